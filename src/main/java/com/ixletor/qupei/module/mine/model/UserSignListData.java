/*
 * Serializable bean for the sign-in overview: the streak length and today's flag as ints, the last
 * sign-in date as a String kept as given, and a list of SignData entries.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class UserSignListData implements Serializable {


    private int sign_in_level;//连续签到天数
    private String last_sign_in_date;//最后一次签到时间
    private int sign_in_flag;//当天是否签到
    /**
     * The setter stores the given list itself, so the bean and the caller share one list; a null
     * list stays null, and serializing the bean needs SignData to be serializable.
     */
    private List<SignData> sign_level_list;

    public int getSign_in_level() {
        return sign_in_level;
    }

    public void setSign_in_level(int sign_in_level) {
        this.sign_in_level = sign_in_level;
    }

    public String getLast_sign_in_date() {
        return last_sign_in_date;
    }

    public void setLast_sign_in_date(String last_sign_in_date) {
        this.last_sign_in_date = last_sign_in_date;
    }

    public int getSign_in_flag() {
        return sign_in_flag;
    }

    public void setSign_in_flag(int sign_in_flag) {
        this.sign_in_flag = sign_in_flag;
    }

    public List<SignData> getSign_level_list() {
        return sign_level_list;
    }

    public void setSign_level_list(List<SignData> sign_level_list) {
        this.sign_level_list = sign_level_list;
    }
}
