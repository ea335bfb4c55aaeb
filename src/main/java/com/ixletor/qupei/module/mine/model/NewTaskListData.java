/*
 * Gson model of the task-list response, where the two task groups arrive under the JSON keys "1"
 * and "2". @SerializedName maps those numeric keys, which cannot be Java names, onto the fields
 * _$1 and _$2.
 */
package com.ixletor.qupei.module.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The task list: group "1" holds the new-user tasks, group "2" the daily ones.
 */
public class NewTaskListData implements Serializable {

    private TaskListBean task_list;

    public TaskListBean getTask_list() {
        return task_list;
    }

    public static class TaskListBean implements Serializable {
        @SerializedName("1")
        private TaskGroupBean _$1;
        @SerializedName("2")
        private TaskGroupBean _$2;

        public TaskGroupBean get_$1() {
            return _$1;
        }

        public TaskGroupBean get_$2() {
            return _$2;
        }
    }

    public static class TaskGroupBean implements Serializable {
        /**
         * Gson leaves a group or its list null when the response omits it, so callers must check
         * both.
         */
        private List<TaskSubInfo> list;

        public List<TaskSubInfo> getList() {
            return list;
        }
    }
}
