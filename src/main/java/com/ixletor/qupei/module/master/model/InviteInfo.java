package com.ixletor.qupei.module.master.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own invite code and link, whether an inviter is bound (is_invited) and the invited users.
 */
public class InviteInfo implements Serializable {

    private String invite_code;
    private String invite_url;
    private int is_invited;
    private List<ApprenticeData> invited_user_info;

    public String getInvite_code() {
        return invite_code;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public int getIs_invited() {
        return is_invited;
    }

    public List<ApprenticeData> getInvited_user_info() {
        return invited_user_info;
    }
}
