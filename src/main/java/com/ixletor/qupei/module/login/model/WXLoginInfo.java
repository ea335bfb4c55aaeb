/*
 * Serializable holder for the WeChat login response: display name, avatar URL, session token, IM
 * token, signature, an integer user id and two integer flags. Each field has a plain getter and
 * setter. LoginHelepr.onLogin reads the values and copies them into MySelfInfo.
 */
package com.ixletor.qupei.module.login.model;

import java.io.Serializable;

public class WXLoginInfo implements Serializable {

    private int host_flag;
    /**
     * LoginHelepr.onLogin stores this as the user signature through setUserSig.
     */
    private String tencent_sign;
    private String header_url;
    private String im_token;
    /**
     * Passed unchanged to MySelfInfo.setNewUser by LoginHelepr.onLogin.
     */
    private int new_flag;
    private String nick_name;
    private String token;
    /**
     * Kept as an int here, but onLogin stores it as text with String.valueOf, so 42 becomes "42".
     */
    private int user_id;

    public int getHost_flag() {
        return host_flag;
    }

    public void setHost_flag(int host_flag) {
        this.host_flag = host_flag;
    }

    public String getTencent_sign() {
        return tencent_sign;
    }

    public void setTencent_sign(String tencent_sign) {
        this.tencent_sign = tencent_sign;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public int getNew_flag() {
        return new_flag;
    }

    public void setNew_flag(int new_flag) {
        this.new_flag = new_flag;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
