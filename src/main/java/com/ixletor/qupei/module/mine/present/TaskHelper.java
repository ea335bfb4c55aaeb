/*
 * Presenter for the task screen. Each public method sends one HttpMethods request, wraps a
 * listener in a ProgressSubscriber bound to the stored Context, and on success forwards the
 * response to the matching TaskView callback. Some handlers reshape the data first: sign-in prize
 * types are mapped to display strings and the list is sorted, and prize-box fields that arrive as
 * strings are parsed to numbers. No state passes between calls beyond the view and context given
 * to the constructor.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.BattleTaskData;
import com.ixletor.qupei.module.mine.model.BoxOpenData;
import com.ixletor.qupei.module.mine.model.BoxPrizeData;
import com.ixletor.qupei.module.mine.model.NewTaskListData;
import com.ixletor.qupei.module.mine.model.SignData;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.model.UserSignData;
import com.ixletor.qupei.module.mine.model.UserSignListData;
import com.ixletor.qupei.module.mine.view.TaskView;

import java.util.Collections;
import java.util.List;

public class TaskHelper {
    private TaskView taskView;
    private Context context;

    public TaskHelper(Context context, TaskView taskView) {
        this.context = context;
        this.taskView = taskView;
    }

    /**
     * 获取任务列表
     */
    public void getTaskList() {
        HttpMethods.getInstance().getNewTaskList(new ProgressSubscriber<>(new SubscriberOnNextListener<NewTaskListData>() {
            @Override
            public void onNext(NewTaskListData newTaskListData) {
                taskView.getNewTaskListResult(newTaskListData);
            }
        }, context));
    }


    /**
     * 任务分享完成
     *
     * @param taskId 任务id
     */
    public void shareTask(int taskId) {
        HttpMethods.getInstance().shareTask(new ProgressSubscriber<>(new SubscriberOnNextListener<BattleTaskData>() {
            @Override
            public void onNext(BattleTaskData data) {
                taskView.shareTaskResult(data);
            }
        }, context), taskId);
    }

    /**
     * 新的任务完成
     *
     * @param taskId 任务id
     */
    public void battleTask(int taskId) {
        // The response type is the same as in shareTask, but the endpoint and the view callback
        // differ, so the view can tell which of the two actions finished.
        HttpMethods.getInstance().newBattleTask(new ProgressSubscriber<>(new SubscriberOnNextListener<BattleTaskData>() {
            @Override
            public void onNext(BattleTaskData data) {
                taskView.battleTaskResult(data);
            }
        }, context), taskId);
    }


    /**
     * 获取连续登录信息
     */
    public void getSignInfo() {
        HttpMethods.getInstance().getSignInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<UserSignListData>() {
            @Override
            public void onNext(UserSignListData data) {
                // Each prize_type arrives as a 1-based numeric string and is rewritten in place to
                // its display string before the view sees the list.
                List<SignData> signList = data.getSign_level_list();
                for (SignData bean : signList) {
                    // Example: prize_type "2" selects values()[1]. A value of 0 or one above the
                    // enum size throws ArrayIndexOutOfBoundsException, and non-numeric text throws
                    // NumberFormatException, so onNext stops before the view is called.
                    TaskData.TaskRewardType type = TaskData.TaskRewardType.values()[Integer.valueOf(bean.getPrize_type()) - 1];
                    bean.setPrize_type(TaskData.getTaskTypeStr(type));
                }
                // The order comes from SignData's natural ordering, and the sort runs after the
                // rewrite. The list passed to the view is the same object held in data.
                Collections.sort(signList);
                taskView.getSignInfo(data.getSign_in_level(), data.getLast_sign_in_date(), data.getSign_in_flag(), signList);
            }
        }, context));
    }


    /**
     * 签到
     */
    public void userSign() {
        HttpMethods.getInstance().userSign(new ProgressSubscriber<>(new SubscriberOnNextListener<UserSignData>() {
            @Override
            public void onNext(UserSignData data) {
                taskView.userSignResult(data.getPrize_count(), data.getPrize_type(), data.getSign_in_level());
            }
        }, context));
    }


    /**
     * 开启宝箱
     */
    public void openPrizeBox() {
        HttpMethods.getInstance().openPrizeBox(new ProgressSubscriber<>(new SubscriberOnNextListener<BoxOpenData>() {
            @Override
            public void onNext(BoxOpenData data) {
                // sysTime is passed on as the raw string, while prize type and count are parsed to
                // int. A non-numeric value throws NumberFormatException before the view is called.
                String time = data.getSysTime();
                int rewardType = Integer.valueOf(data.getPrize_type());
                int rewardValue = Integer.valueOf(data.getPrize_count());
                taskView.openPrizeBoxResult(time, rewardType, rewardValue);
            }
        }, context));
    }

    /**
     * 获取宝箱开启信息
     */
    public void getBoxPrizeInfo() {
        HttpMethods.getInstance().getBoxPrizeInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<BoxPrizeData>() {
            @Override
            public void onNext(BoxPrizeData data) {
                // All three fields are parsed from strings with the wrapper valueOf calls, so a
                // null or non-numeric value throws NumberFormatException and getBoxPrizeInfoResult
                // is not reached.
                long time = Long.valueOf(data.getSysTime());
                long lastOpenTime = Long.valueOf(data.getLastPrizeTime());
                int prizeInterval = Integer.valueOf(data.getInterval());
                taskView.getBoxPrizeInfoResult(time, lastOpenTime, prizeInterval);
            }
        }, context));
    }
}
