/*
 * Serializable holder for one task row: id, title, goal, prize count and type, completion flag,
 * click type, go url and go type, share types and a TaskExtraInfo. All accessors are plain getters
 * and setters with no checks, so the flag values listed in the field comments are not enforced.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class TaskDataInfo implements Serializable{

    // 1 新手任务 2 日常任务
    private int share_type;

    // 任务id
    private String task_id;
    // 任务标题
    private String task_title;
    // 完成标志 0 未完成 1 已完成
    private int complete_flag;
    // 奖品数量
    private String prize_count;
    // 奖品类型
    private String prize_type;
    //任务目标
    private String task_goal;
    // 任务的类型
    private int task_click_type;
    // 任务去完成跳转的url
    private String task_go_url;

    /**
     * task_go_type is declared below its accessors, which changes nothing for access; like
     * task_go_url, it is a String that may be null until set.
     */
    public String getTask_go_type() {
        return task_go_type;
    }

    public void setTask_go_type(String task_go_type) {
        this.task_go_type = task_go_type;
    }

    //任务去完成跳转的类型
    private String task_go_type;

    /**
     * An int that reads 0 until set, so a supplied 0 cannot be told apart from a missing value.
     */
    private int share_weixin_type;

    /**
     * Serializing this object throws NotSerializableException if extra_info is set to an instance
     * whose class is not serializable.
     */
    private TaskExtraInfo extra_info;

    public int getShare_weixin_type() {
        return share_weixin_type;
    }

    public void setShare_weixin_type(int share_weixin_type) {
        this.share_weixin_type = share_weixin_type;
    }

    public TaskExtraInfo getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(TaskExtraInfo extra_info) {
        this.extra_info = extra_info;
    }

    public int getComplete_flag() {
        return complete_flag;
    }

    public void setComplete_flag(int complete_flag) {
        this.complete_flag = complete_flag;
    }

    public String getPrize_count() {
        return prize_count;
    }

    public void setPrize_count(String prize_count) {
        this.prize_count = prize_count;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public int getTask_click_type() {
        return task_click_type;
    }

    public void setTask_click_type(int task_click_type) {
        this.task_click_type = task_click_type;
    }

    public String getTask_go_url() {
        return task_go_url;
    }

    public void setTask_go_url(String task_go_url) {
        this.task_go_url = task_go_url;
    }

    public String getTask_goal() {
        return task_goal;
    }

    public void setTask_goal(String task_goal) {
        this.task_goal = task_goal;
    }

    /**
     * task_id is a String here although TaskData's TASK_ constants are ints, so comparing them
     * needs Integer.parseInt or String.valueOf on one side.
     */
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }
}
