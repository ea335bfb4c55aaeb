/*
 * Serializable holder for the text and prize shown when a round opens: a rich message, a prize
 * message, a prize amount and a prize type.
 */
package com.ixletor.qupei.module.game.model;

import java.io.Serializable;

public class OpenContestInfo implements Serializable {

    private String rich_mgs;
    private String prize_msg;
    /**
     * Stored as a double here, whereas ContestData.TeamBean keeps prize_number as an int.
     */
    private double prize_number;
    private int prize_type;

    public String getRich_mgs() {
        return rich_mgs;
    }

    public void setRich_mgs(String rich_mgs) {
        this.rich_mgs = rich_mgs;
    }

    public String getPrize_msg() {
        return prize_msg;
    }

    public void setPrize_msg(String prize_msg) {
        this.prize_msg = prize_msg;
    }

    public double getPrize_number() {
        return prize_number;
    }

    public void setPrize_number(double prize_number) {
        this.prize_number = prize_number;
    }

    public int getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }
}
