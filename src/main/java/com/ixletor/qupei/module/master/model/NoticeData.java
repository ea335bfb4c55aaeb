/*
 * Serializable container for a list of invite notices. Each NoticeBean pairs a user's nickname
 * with an inviter's nickname, a contributed amount and a creation time, all held as Strings.
 */
package com.ixletor.qupei.module.master.model;

import java.io.Serializable;
import java.util.List;

public class NoticeData implements Serializable {

    /**
     * Stays null until setInvite_list is called, so callers that iterate it must handle that case.
     */
    private List<NoticeBean> invite_list;

    public List<NoticeBean> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<NoticeBean> invite_list) {
        this.invite_list = invite_list;
    }

    /**
     * Static, nested and Serializable so the outer list can be serialized with its entries. No
     * field is parsed, so the amount and time keep whatever text they were given.
     */
    public static class NoticeBean implements Serializable{

        private String contribute_amount;
        private String user_nick_name;
        private String inviter_nick_name;
        private String create_time;

        public String getUser_nick_name() {
            return user_nick_name;
        }

        public void setUser_nick_name(String user_nick_name) {
            this.user_nick_name = user_nick_name;
        }

        public String getInviter_nick_name() {
            return inviter_nick_name;
        }

        public void setInviter_nick_name(String inviter_nick_name) {
            this.inviter_nick_name = inviter_nick_name;
        }

        public String getContribute_amount() {
            return contribute_amount;
        }

        public void setContribute_amount(String contribute_amount) {
            this.contribute_amount = contribute_amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
