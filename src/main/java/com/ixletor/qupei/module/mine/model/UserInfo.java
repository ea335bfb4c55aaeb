/*
 * Plain Gson data holder for the user profile: fields are filled by reflection from JSON keys of
 * the same names and read only through getters, with no setters or logic.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

/**
 * The logged-in user's profile from getbaseinfo. MySelfInfo keeps it as Gson JSON, so it needs
 * the no-argument constructor.
 */
public class UserInfo implements Serializable {

    /**
     * Every field is private and has only a getter, so the rest of the app can only read a parsed
     * object.
     */
    private String user_id;
    private String nick_name;
    private String header_url;
    /**
     * sex, experience, game_level, new_task_flag and inviter are ints; a key missing from the JSON
     * leaves them 0 and the string fields null.
     */
    private int sex;
    private String phone;
    private String im_token;
    private int experience;
    private String birthday;
    private String city;
    private String mood_sig;
    private String constellation;
    private int game_level;
    /**
     * total_amount and total_diamond are strings, not numbers, so callers must parse them before
     * doing arithmetic.
     */
    private String total_amount;
    private String total_diamond;
    private int new_task_flag;
    private int inviter;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getIm_token() {
        return im_token;
    }

    public int getExperience() {
        return experience;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getMood_sig() {
        return mood_sig;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getGame_level() {
        return game_level;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTotal_diamond() {
        return total_diamond;
    }

    public int getNew_task_flag() {
        return new_task_flag;
    }

    public int getInviter() {
        return inviter;
    }
}
