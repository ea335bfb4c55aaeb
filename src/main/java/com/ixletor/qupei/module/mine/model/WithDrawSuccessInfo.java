/*
 * Serializable bean carrying one message String after a withdrawal succeeds, stored and returned
 * unchanged.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class WithDrawSuccessInfo implements Serializable {

    private String success_msg;

    public String getSuccess_msg() {
        return success_msg;
    }

    public void setSuccess_msg(String success_msg) {
        this.success_msg = success_msg;
    }
}
