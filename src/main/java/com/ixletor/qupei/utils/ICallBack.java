/*
 * Callback contract: handle receives an arbitrary object, and shareType receives an integer type.
 */
package com.ixletor.qupei.utils;

public interface ICallBack {
    /**
     * 处理回调
     */
    void handle(Object object);
    void shareType(int type);
}
