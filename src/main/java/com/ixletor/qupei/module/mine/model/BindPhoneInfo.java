/*
 * Serializable holder for an int total, an int prize_type and a String prize_count with plain
 * getters and setters; the ints default to 0 and the count to null until set.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class BindPhoneInfo implements Serializable{

    private int total;
    private int prize_type;
    private String prize_count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }

    public String getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(String prize_count) {
        this.prize_count = prize_count;
    }
}
