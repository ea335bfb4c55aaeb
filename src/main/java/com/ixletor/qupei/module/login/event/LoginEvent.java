package com.ixletor.qupei.module.login.event;

/**
 * WeChat authorization answer (code and state), posted by WXEntryActivity for LoginActivity.
 */
public class LoginEvent {
    private String code;
    private String state;

    public LoginEvent(String code, String state) {
        this.code = code;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
