/*
 * Groups a titled, typed sub-list of TaskDataInfo entries with big and small icon URLs as a
 * Serializable bean whose accessors store and return values unchanged.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskSubInfo implements Serializable {


    /**
     * The setter keeps the caller's list object rather than a copy, so later changes to that list
     * show through the getter; serializing this bean also needs every TaskDataInfo in it to be
     * serializable.
     */
    private ArrayList<TaskDataInfo> task_sub_list;
    private String task_sub_title;
    private int task_sub_type;
    private String url_icon_big;
    private String url_icon_small;

    public ArrayList<TaskDataInfo> getTask_sub_list() {
        return task_sub_list;
    }

    public void setTask_sub_list(ArrayList<TaskDataInfo> task_sub_list) {
        this.task_sub_list = task_sub_list;
    }

    public String getTask_sub_title() {
        return task_sub_title;
    }

    public void setTask_sub_title(String task_sub_title) {
        this.task_sub_title = task_sub_title;
    }

    public int getTask_sub_type() {
        return task_sub_type;
    }

    public void setTask_sub_type(int task_sub_type) {
        this.task_sub_type = task_sub_type;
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
