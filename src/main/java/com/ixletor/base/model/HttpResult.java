/*
 * Exposes the envelope read-only through getters; toString lists all three fields and prints data
 * through its own toString.
 */
package com.ixletor.base.model;

/**
 * Server answer envelope {errno, msg, data}; errno 0 means success.
 */
public class HttpResult<T> {
    private int errno;
    private String msg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult{errno=" + errno + ", msg='" + msg + "', data=" + data + "}";
    }
}
