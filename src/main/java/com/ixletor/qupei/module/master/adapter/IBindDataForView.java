/*
 * Binds one item, at its list position, onto a View.
 */
package com.ixletor.qupei.module.master.adapter;

import android.view.View;

public interface IBindDataForView<T> {
    /**
     * 绑定数据到视图
     */
    public void bindDataForView(int position, T item, View view);
}
