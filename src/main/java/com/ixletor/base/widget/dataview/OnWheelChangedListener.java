/*
 * Callback contract for a wheel whose value changes from old to new.
 */
package com.ixletor.base.widget.dataview;

/**
 * 轮盘滚动监听接口
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
