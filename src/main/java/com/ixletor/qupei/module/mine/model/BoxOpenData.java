/*
 * Serializable holder of three Strings, sys_time, prize_type and prize_count, none parsed or
 * checked here.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class BoxOpenData implements Serializable {

    private String sys_time;
    private String prize_type;
    private String prize_count;


    /**
     * The accessors use the camelCase name SysTime while the field keeps its underscore, so
     * anything mapping properties by getter name sees sysTime rather than sys_time.
     */
    public String getSysTime() {
        return sys_time;
    }

    public void setSysTime(String sysTime) {
        this.sys_time = sysTime;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }

    public String getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(String prize_count) {
        this.prize_count = prize_count;
    }

}
