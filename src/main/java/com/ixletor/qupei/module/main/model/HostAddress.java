package com.ixletor.qupei.module.main.model;

import java.io.Serializable;

/**
 * Answer of the fallback host look-up; data is the host URL.
 */
public class HostAddress implements Serializable {

    private String data;

    public String getData() {
        return data;
    }
}
