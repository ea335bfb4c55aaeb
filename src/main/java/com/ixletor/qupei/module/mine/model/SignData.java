/*
 * Serializable holder of prize_count, prize_type and sign_level that orders itself by sign_level,
 * so sorting a list of these puts lower levels first.
 */
package com.ixletor.qupei.module.mine.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 签到数据
 */
public class SignData implements Serializable, Comparable<SignData> {

    /**
     * 签到的数量
     */
    private int prize_count;

    /**
     * 奖品类型
     */
    private String prize_type;

    /**
     * 签到等级
     */
    private int sign_level;

    public int getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(int prize_count) {
        this.prize_count = prize_count;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }

    public int getSign_level() {
        return sign_level;
    }

    public void setSign_level(int sign_level) {
        this.sign_level = sign_level;
    }

    @Override
    public int compareTo(@NonNull SignData o) {
        // Subtracting the levels gives ascending order. Levels 3 and 1 give 2, a positive result,
        // so the level 1 entry sorts first; a null argument throws NullPointerException.
        return getSign_level() - o.getSign_level();
    }
}
