/*
 * Serializable holder of three Strings, sys_time, last_prize_time and interval; none is parsed
 * here, so any time arithmetic must convert them in the caller first.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class BoxPrizeData implements Serializable {

    private String sys_time;
    private String last_prize_time;
    private String interval;

    /**
     * Accessor names are camelCase while the fields keep underscores, as in BoxOpenData.
     */
    public String getSysTime() {
        return sys_time;
    }

    public void setSysTime(String sysTime) {
        this.sys_time = sysTime;
    }

    public String getLastPrizeTime() {
        return last_prize_time;
    }

    public void setLastPrizeTime(String lastPrizeTime) {
        this.last_prize_time = lastPrizeTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

}
