package com.ixletor.qupei.module.login.model;

import java.io.Serializable;

/**
 * Answer of the phone login. Same fields as WXLoginInfo, but user_id and new_flag come as text.
 */
public class PhoneLoginData implements Serializable {

    private String header_url;
    private String im_token;
    private String new_flag;
    private String nick_name;
    private String token;
    private String user_id;

    public String getHeader_url() {
        return header_url;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getNew_flag() {
        return new_flag;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }
}
