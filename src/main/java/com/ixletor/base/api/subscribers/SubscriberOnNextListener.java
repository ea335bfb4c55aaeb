package com.ixletor.base.api.subscribers;

/**
 * 数据返回回调接口
 */
public interface SubscriberOnNextListener<T> {
    /**
     * ProgressSubscriber holds this listener raw, so t is not type-checked against its T.
     */
    void onNext(T t);
}
