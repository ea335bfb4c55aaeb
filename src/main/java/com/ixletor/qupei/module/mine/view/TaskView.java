/*
 * Callbacks that TaskHelper drives. Each request's success lands in one method here. By then the
 * sign-in prize types have been turned into display strings and the sign list sorted. Prize-box
 * values arrive already parsed into numbers, except the open-box sysTime, which stays a string.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.BattleTaskData;
import com.ixletor.qupei.module.mine.model.NewTaskListData;
import com.ixletor.qupei.module.mine.model.SignData;

import java.util.List;

public interface TaskView {
    /**
     * 任务分享完成
     *
     * @param data BattleTaskData
     */
    void shareTaskResult(BattleTaskData data);

    /**
     * 新任务完成
     *
     * @param data BattleTaskData
     */
    void battleTaskResult(BattleTaskData data);

    /**
     * 获取新的任务列表
     *
     * @param data NewTaskListData
     */
    void getNewTaskListResult(NewTaskListData data);

    /**
     * 获取连续登录信息
     */
    void getSignInfo(int signInLevel, String lastSignInDate, int signInFlag, List<SignData> signDataList);

    /**
     * 签到
     */
    void userSignResult(int prizeCount, int prizeType, int signInLevel);

    /**
     * 开启宝箱
     */
    void openPrizeBoxResult(String sysTime, int prizeType, int prizeCount);

    /**
     * 获取宝箱信息
     */
    void getBoxPrizeInfoResult(long sysTime, long lastPrizeTime, int interval);
}
