/*
 * Serializable holder for int total, prize_type and prize_count. It has the same fields as
 * BindPhoneInfo except that prize_count is an int here rather than a String.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class SendInviteInfo implements Serializable{

    private int total;
    private int prize_type;
    private int prize_count;

    public int getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(int prize_count) {
        this.prize_count = prize_count;
    }

    public int getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
