/*
 * Holds extra attributes of a task as a Serializable bean: two int fields and two String icon
 * URLs, each with a plain getter and setter that store and return values without checks.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class TaskExtraInfo implements Serializable {

    /**
     * Java serialization covers every field here because int and String are both serializable; an
     * unset int reads as 0 and an unset String as null.
     */
    private int comrade_count;
    private int task_rule_type;
    private String url_icon_big;
    private String url_icon_small;

    public int getComrade_count() {
        return comrade_count;
    }

    public void setComrade_count(int comrade_count) {
        this.comrade_count = comrade_count;
    }

    public int getTask_rule_type() {
        return task_rule_type;
    }

    public void setTask_rule_type(int task_rule_type) {
        this.task_rule_type = task_rule_type;
    }

    public String getUrl_icon_big() {
        return url_icon_big;
    }

    public void setUrl_icon_big(String url_icon_big) {
        this.url_icon_big = url_icon_big;
    }

    public String getUrl_icon_small() {
        return url_icon_small;
    }

    public void setUrl_icon_small(String url_icon_small) {
        this.url_icon_small = url_icon_small;
    }
}
