package com.ixletor.base.api.subscribers;

/**
 * 错误监听
 */
public interface SubscriberOnErrorListener {
    /**
     * Return false to handle the error alone, or true to also run the default toasts.
     */
    boolean onError(Throwable e);
}
