/*
 * Serializable holder of seven int settings: login_flag, phone_login_flag, weixin_login_flag,
 * weixin_withdraw_flag, weixin_pay_flag, apprentice_display_flag and send_message_diamond. Each is
 * a plain field with a getter and setter and no range check, so any int is accepted.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class GlobalConfData implements Serializable {

    /**
     * Fields left unset read as 0, so a caller cannot tell a supplied 0 from a value that was
     * never set.
     */
    private int login_flag;

    private int phone_login_flag;

    private int weixin_login_flag;

    private int weixin_withdraw_flag;

    private int weixin_pay_flag;

    private int apprentice_display_flag;

    /**
     * This one is not named as a flag, but it is an int like the others, and nothing here limits
     * it to 0 or 1 or keeps it non-negative.
     */
    private int send_message_diamond;

    public int getSend_message_diamond() {
        return send_message_diamond;
    }

    public void setSend_message_diamond(int send_message_diamond) {
        this.send_message_diamond = send_message_diamond;
    }

    public int getWeixin_pay_flag() {
        return weixin_pay_flag;
    }

    public void setWeixin_pay_flag(int weixin_pay_flag) {
        this.weixin_pay_flag = weixin_pay_flag;
    }

    public int getWeixin_withdraw_flag() {
        return weixin_withdraw_flag;
    }

    public void setWeixin_withdraw_flag(int weixin_withdraw_flag) {
        this.weixin_withdraw_flag = weixin_withdraw_flag;
    }

    public int getWeixin_login_flag() {
        return weixin_login_flag;
    }

    public void setWeixin_login_flag(int weixin_login_flag) {
        this.weixin_login_flag = weixin_login_flag;
    }

    public int getPhone_login_flag() {
        return phone_login_flag;
    }

    public void setPhone_login_flag(int phone_login_flag) {
        this.phone_login_flag = phone_login_flag;
    }

    public int getLogin_flag() {
        return login_flag;
    }

    public void setLogin_flag(int login_flag) {
        this.login_flag = login_flag;
    }

    public int getApprentice_display_flag() {
        return apprentice_display_flag;
    }

    public void setApprentice_display_flag(int apprentice_display_flag) {
        this.apprentice_display_flag = apprentice_display_flag;
    }

}
