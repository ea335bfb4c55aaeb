/*
 * Serializable row for one apprentice, listed by ListApprenticeAdapter. Every value except rank is
 * a String and is shown as received.
 */
package com.ixletor.qupei.module.master.model;

import java.io.Serializable;

public class ApprenticeData implements Serializable{

    /**
     * Amounts are text, so no rounding or formatting is applied, and the adapter's String.valueOf
     * renders a null value as "null".
     */
    private String expect_amount;

    private String invite_time;

    private String contribute_amount;

    /**
     * This is the only numeric field. It defaults to 0 when unset, and ListApprenticeAdapter shows
     * it as given rather than computing a rank the way ListProfitAdapter does.
     */
    private int rank;

    private String nick_name;

    private String user_id;

    public String getExpect_amount() {
        return expect_amount;
    }

    public void setExpect_amount(String expect_amount) {
        this.expect_amount = expect_amount;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(String invite_time) {
        this.invite_time = invite_time;
    }

    public String getContribute_amount() {
        return contribute_amount;
    }

    public void setContribute_amount(String contribute_amount) {
        this.contribute_amount = contribute_amount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
