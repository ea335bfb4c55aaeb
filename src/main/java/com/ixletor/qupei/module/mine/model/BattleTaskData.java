/*
 * Serializable holder for an int task_id, an int prize_type and a String prize_count, each with a
 * plain getter and setter; the ints read 0 and the count null until set.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class BattleTaskData implements Serializable {

    private int task_id;
    private int prize_type;
    private String prize_count;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }

    public String getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(String prize_count) {
        this.prize_count = prize_count;
    }
}
