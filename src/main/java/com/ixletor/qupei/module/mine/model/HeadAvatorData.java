/*
 * Serializable holder for one String, header_url, with a getter and setter; it stays null until
 * set.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class HeadAvatorData implements Serializable {

    private String header_url;

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }
}
