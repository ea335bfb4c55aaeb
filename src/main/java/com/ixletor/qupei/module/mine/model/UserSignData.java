/*
 * Serializable bean for a single sign-in outcome with three int fields, each exposed through a
 * getter and setter that store values as given; any field left unset reads as 0.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class UserSignData implements Serializable {

    private int prize_count;//签到奖励数值
    private int prize_type;//签到奖励类型
    private int sign_in_level;//连续签到天数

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

    public int getSign_in_level() {
        return sign_in_level;
    }

    public void setSign_in_level(int sign_in_level) {
        this.sign_in_level = sign_in_level;
    }
}
