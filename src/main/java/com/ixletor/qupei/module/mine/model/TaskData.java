/*
 * Groups int task id constants with three enums and two helpers that turn a TaskRewardType into a
 * display suffix. getTaskTypeStr maps each reward kind to a fixed unit string, and its
 * two-argument form puts the number in front. TaskGroupType ties each group to an int code and
 * maps codes back through valueOf(int).
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

public class TaskData implements Serializable {

    /**
     * TaskDataInfo holds task_id as a String, so matching it against these int constants needs a
     * conversion first.
     */
    public static final int TASK_BIND_PHONE = 10201;
    public static final int TASK_BIND_INVITE_CODE = 10301;
    public static final int TASK_FIRST_APPRENTICE = 10401;
    public static final int TASK_SHARE_APPRENTICE = 20601;
    public static final int TASK_SHARE_RECODE_FRIEND = 20701;
    public static final int TASK_SHARE_RECODE_CIRCLE = 20702;
    public static final int TASK_SHARE_INCOME_FRIEND = 20801;
    public static final int TASK_SHARE_INCOME_CIRCLE = 20802;
    public static final int TASK_SHARE_GAME_FRIEND = 20901;
    public static final int TASK_SHARE_GAME_CIRCLE = 20902;

    /**
     * Every constant has a case, so the empty string is returned only if a constant is added
     * without one; a null type throws NullPointerException at the switch.
     */
    public static String getTaskTypeStr(TaskRewardType type) {
        String str = "";
        switch (type) {
            case Gold:
                str = "金币";
                break;
            case Money:
                str = "元现金";
                break;
            case Diamonds:
                str = "钻石";
                break;
        }
        return str;
    }

    /**
     * Uses the same mapping, but the Money case gives "元" rather than "元现金"; for example, Money
     * with 5 returns "5元".
     */
    public static String getTaskTypeStr(TaskRewardType type, int rewardValue) {
        String str = "";
        switch (type) {
            case Gold:
                str = "金币";
                break;
            case Money:
                str = "元";
                break;
            case Diamonds:
                str = "钻石";
                break;
        }
        return rewardValue + str;
    }

    public static enum TaskType {
        NEW_USER,
        DAY
    }

    public static enum TaskRewardType {
        /**
         * Declared in the same order as their values, so ordinal() and value agree: Diamonds 0,
         * Gold 1, Money 2.
         */
        Diamonds(0),
        Gold(1),
        Money(2);

        private int value;

        TaskRewardType(int value) {
            this.value = value;
        }
    }

    /**
     * 任务类型组
     */
    public static enum TaskGroupType {
        GAME_TASK(101),//游戏任务
        FORMALLY_TASK(105),//正式新手任务
        BIND_PHONE(102),//绑定手机号码
        INVITE_CODE(103),//邀请码
        FIRST_APPRENTICE(104),//收徒奖励
        INVITE_APPRENTICE(5),//邀请收徒
        SHARE_APPRENTICE(6),//分享收徒
        SHARE_RECODE(7),//分享战绩
        SHARE_INCOME(8),//分享收益
        SHARE_GAME(9);//分享游戏

        private int value = 0;

        TaskGroupType(int value) {
            this.value = value;
        }

        /**
         * Overloads the implicit valueOf(String). Unknown codes such as 3 or 100 return null
         * rather than throwing, so callers must check the result.
         */
        public static TaskGroupType valueOf(int value) {
            switch (value) {
                case 101:
                    return GAME_TASK;
                case 105:
                    return FORMALLY_TASK;
                case 102:
                    return BIND_PHONE;
                case 103:
                    return INVITE_CODE;
                case 104:
                    return FIRST_APPRENTICE;
                case 5:
                    return INVITE_APPRENTICE;
                case 6:
                    return SHARE_APPRENTICE;
                case 7:
                    return SHARE_RECODE;
                case 8:
                    return SHARE_INCOME;
                case 9:
                    return SHARE_GAME;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
