/*
 * Shows the user's task centre: a seven-day sign-in row, a prize box that opens on a timed
 * interval, and an expandable list of task groups that switches between a new-user tab and a daily
 * tab. init starts three requests through TaskHelper, and the results come back through the
 * TaskView callbacks, which fill the views and keep the task list in newTaskListData. Clicking the
 * sign, box, claim or share buttons sends further requests whose results redraw the affected part
 * and show a reward dialog. A Timer on a background thread posts a message every second to
 * MyHandler on the main thread to draw the box countdown. Share flows first store a callback and
 * popup type in fields, then ask ShareInfoHelper for share data, and getShareInfoResult builds the
 * popup from those fields.
 */
package com.ixletor.qupei.module.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.DialogUtils;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.mine.model.BattleTaskData;
import com.ixletor.qupei.module.mine.model.NewTaskListData;
import com.ixletor.qupei.module.mine.model.SignData;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.model.TaskDataInfo;
import com.ixletor.qupei.module.mine.model.TaskSubInfo;
import com.ixletor.qupei.module.mine.present.ShareInfoHelper;
import com.ixletor.qupei.module.mine.present.TaskHelper;
import com.ixletor.qupei.module.mine.view.ShareInfoView;
import com.ixletor.qupei.module.mine.view.TaskView;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.DialogRewardPromptView;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TaskActivity extends BaseActivity implements View.OnClickListener,TaskView,ShareInfoView{
    private RelativeLayout back;
    // 小组每日签到
    private SignRewardLayout[] signRewardLayouts=new SignRewardLayout[7];
    // 立即签到
    private TextView btnSign;
    // 任务列表的总分组
    private ExpandableListView taskListView;
    private NewBuddyAdapter newAdapter;
    // 宝箱
    private LinearLayout btnBoxReward;
    private ImageView picOpenBoxIcon;
    private TextView lblOpenNextBoxTime;
    private ImageView picNewUserBg;
    private ImageView picDayBg;
    // 新手任务和每日任务切换按钮
    private TextView btnNewUserTask;
    private TextView btnDayTask;
    // 领取完奖品dialog
    private DialogRewardPromptView dialogRewardPromptView;
    private Dialog dialog;
    // 宝箱开启间隔提示语
    private TextView lblPrizeInterval;

    private SharePicPopup shareTemp=null;
    /**
     * Callback handed to the next share popup; newShareFunction and rewardShare overwrite it just
     * before requesting share data, so the latest click decides what happens after a share.
     */
    private ICallBack shareCallback;
    /**
     * Popup style for the next share popup, set together with shareCallback and read only in
     * getShareInfoResult when the share data arrives.
     */
    private int shareViewType;

    /**
     * Last task list from the server; it holds both the new-user lists and the daily lists, and
     * battleTaskResult edits its entries in place.
     */
    private NewTaskListData newTaskListData;
    private TaskHelper taskHelper;
    private ShareInfoHelper shareInfoHelper;
    private int nextOpenBoxTime;    //距下次开宝箱的剩余秒数
    private static final int  REFRESH_NEXT_OPEN_BOX_TIME =1001;
    /**
     * Tab currently shown; null until the first task list arrives or a tab is clicked.
     */
    private TaskData.TaskType taskType;
    /**
     * Created as a field initializer, so its Looper is the thread that builds the activity and
     * messages sent from the timer thread are handled there; onDestroy sets it to null.
     */
    private MyHandler handler=new MyHandler(this);
    /**
     * Countdown timer created in getBoxPrizeInfoResult when the box is not yet open, and cancelled
     * when the count reaches zero or in onDestroy.
     */
    private Timer refreshNextOpenBoxTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }
    @Override
    protected void readIntent() {
        // Pads the view with id top so it sits below the status bar, then builds the screen.
        ImmersionBar.setTitleBar(this,findViewById(R.id.top));
        init();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        signRewardLayouts=null;
        taskListView=null;
        shareTemp=null;
        if(refreshNextOpenBoxTimer!=null){
            refreshNextOpenBoxTimer.cancel();
            refreshNextOpenBoxTimer=null;
        }
        // Clears ticks already queued, then drops the field so a timer task still running on its
        // thread finds null and sends nothing more.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        shareCallback=null;
        super.onDestroy();
    }

    /**
     * Helpers are created before the requests, and views are found and wired before it, because
     * each request's callback writes straight into those views.
     */
    private void init() {
        taskHelper=new TaskHelper(this,this);
        shareInfoHelper=new ShareInfoHelper(this,this);
        initView();
        registerEvent();
        // The three requests are independent; each result has its own callback and none depends on
        // the order in which they return.
        taskHelper.getTaskList();
        taskHelper.getSignInfo();    //查询签到详情
        taskHelper.getBoxPrizeInfo();    //查询开宝箱详细信息
    }

    private void initView(){
        back=(RelativeLayout)findViewById(R.id.title_left);
        taskListView = (ExpandableListView) findViewById(R.id.task_list_view);
        taskListView.setGroupIndicator(null);   //去掉展开图标
        signRewardLayouts[0]=new SignRewardLayout(R.id.task_sign_reward_gold_num_1,R.id.task_image_sign_already_reward_icon_1,R.id.task_text_sign_reward_day_1,R.id.task_sign_reward_type_1,R.id.task_image_sign_reward_icon_1);
        signRewardLayouts[1]=new SignRewardLayout(R.id.task_sign_reward_gold_num_2,R.id.task_image_sign_already_reward_icon_2,R.id.task_text_sign_reward_day_2,R.id.task_sign_reward_type_2,R.id.task_image_sign_reward_icon_2);
        signRewardLayouts[2]=new SignRewardLayout(R.id.task_sign_reward_gold_num_3,R.id.task_image_sign_already_reward_icon_3,R.id.task_text_sign_reward_day_3,R.id.task_sign_reward_type_3,R.id.task_image_sign_reward_icon_3);
        signRewardLayouts[3]=new SignRewardLayout(R.id.task_sign_reward_gold_num_4,R.id.task_image_sign_already_reward_icon_4,R.id.task_text_sign_reward_day_4,R.id.task_sign_reward_type_4,R.id.task_image_sign_reward_icon_4);
        signRewardLayouts[4]=new SignRewardLayout(R.id.task_sign_reward_gold_num_5,R.id.task_image_sign_already_reward_icon_5,R.id.task_text_sign_reward_day_5,R.id.task_sign_reward_type_5,R.id.task_image_sign_reward_icon_5);
        signRewardLayouts[5]=new SignRewardLayout(R.id.task_sign_reward_gold_num_6,R.id.task_image_sign_already_reward_icon_6,R.id.task_text_sign_reward_day_6,R.id.task_sign_reward_type_6,R.id.task_image_sign_reward_icon_6);
        signRewardLayouts[6]=new SignRewardLayout(R.id.task_sign_reward_gold_num_7,R.id.task_image_sign_already_reward_icon_7,R.id.task_text_sign_reward_day_7,R.id.task_sign_reward_type_7,R.id.task_image_sign_reward_icon_7);
        btnBoxReward=(LinearLayout)findViewById(R.id.task_btn_box_reward);
        picOpenBoxIcon=(ImageView)findViewById(R.id.task_image_open_box_icon);
        lblOpenNextBoxTime=(TextView)findViewById(R.id.task_text_next_open_time);
        btnNewUserTask=(TextView)findViewById(R.id.task_btn_new_user_type);
        btnDayTask=(TextView)findViewById(R.id.task_btn_day_type);
        picDayBg=(ImageView)findViewById(R.id.task_btn_day_type_bg);
        picNewUserBg=(ImageView)findViewById(R.id.task_btn_new_user_type_bg);
        btnSign=(TextView)findViewById(R.id.task_btn_sign);
        lblPrizeInterval=(TextView)findViewById(R.id.task_text_prize_interval);
        // Stays disabled until getSignInfo reports that today's sign-in is still open.
        btnSign.setEnabled(false);
    }

    private void registerEvent(){
        back.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnDayTask.setOnClickListener(this);
        btnNewUserTask.setOnClickListener(this);
        btnBoxReward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left: {
                finish();
            }
            break;
            case R.id.task_btn_sign: {
                // signFlg is the last sign_flg from getSignInfo and starts at 1, so a tap only
                // requests a sign-in while the server says one is due.
                if(signFlg==1){
                    taskHelper.userSign();
                }

            }
            break;
            case R.id.task_btn_new_user_type: {
                refreshTaskGroupForType(TaskData.TaskType.NEW_USER);
            }
            break;
            case R.id.task_btn_day_type: {
                refreshTaskGroupForType(TaskData.TaskType.DAY);
            }
            break;
            case R.id.task_btn_box_reward:{
                taskHelper.openPrizeBox();
            }
            break;
        }
    }

    /**
     * 根据不同状态刷新界面签到信息
     * @param signDay  签到天数
     */
    private void refreshSignInfo(int signDay){
        // Clears all seven cells, then marks the first signDay as already claimed; signDay must be
        // between 0 and 7, for example 3 marks cells 0, 1 and 2.
        for(int i=0;i<signRewardLayouts.length;i++){
            signRewardLayouts[i].setIsAlready(false);
        }
        for(int i=0;i<signDay;i++){
            signRewardLayouts[i].setIsAlready(true);
        }
    }

    /**
     * Passing true highlights the daily tab and dims the new-user tab; false does the opposite.
     */
    private void tableStateChange(boolean isSelectDay) {
        picDayBg.setImageResource(isSelectDay ? R.drawable.task_table_type_select_bg : R.drawable.task_table_type_bg);
        btnDayTask.setTextColor(isSelectDay ? getResources().getColor(R.color.task_select) : getResources().getColor(R.color.task_normal));
        picNewUserBg.setImageResource(isSelectDay ? R.drawable.task_table_type_bg : R.drawable.task_table_type_select_bg);
        btnNewUserTask.setTextColor(isSelectDay ? getResources().getColor(R.color.task_normal) : getResources().getColor(R.color.task_select));
    }

    /**
     *  分享接口返回结果
     * @param data  领取任务结果
     */
    @Override
    public void shareTaskResult(BattleTaskData data){
        // Result of reporting a finished share task; shows the reward in a dialog whose only
        // button closes it.
        int prize_type=data.getPrize_type();
        String prize_count=data.getPrize_count();
        // prize_type counts from 1, so type 1 maps to the first TaskRewardType constant; it must
        // lie between 1 and the number of constants.
        TaskData.TaskRewardType prizeType=TaskData.TaskRewardType.values()[prize_type-1];
        String prizeTypeStr=TaskData.getTaskTypeStr(prizeType);
        String count= prize_count+prizeTypeStr;
        // The dialog field is overwritten here, so the OK listener dismisses this newest dialog.
        dialogRewardPromptView=DialogRewardPromptView.newInstance(TaskActivity.this);
        View dialogView=dialogRewardPromptView.create();
        dialogRewardPromptView.setRewardStr(count)
                .setButtonText("确定")
                .setTrueClickEvent(new DialogRewardPromptView.onTrueClickEventListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog = DialogUtils.showCustomDialog(TaskActivity.this,dialogView,true);
    }

    /**
     *  领取任务接口返回结果
     */
    @Override
    public void battleTaskResult(BattleTaskData data) {
        // Result of claiming a task reward: marks the claimed task as done in the stored list,
        // redraws the list and shows the reward.
        int task_id=data.getTask_id();
        int prize_type=data.getPrize_type();
        String prize_count=data.getPrize_count();
        // Both the new-user groups and the daily groups are searched, since only the task id comes
        // back and it may sit in either list; matches get complete_flag 3, which setBattleClick
        // draws as finished.
        for(TaskSubInfo subInfo : newTaskListData.getTask_list().get_$1().getList()){
            for(TaskDataInfo taskDataInfo : subInfo.getTask_sub_list() ){
                if(taskDataInfo.getTask_id().equals(String.valueOf(task_id))){
                    taskDataInfo.setComplete_flag(3);
                }
            }
        }
        for(TaskSubInfo subInfo : newTaskListData.getTask_list().get_$2().getList()){
            for(TaskDataInfo taskDataInfo : subInfo.getTask_sub_list() ){
                if(taskDataInfo.getTask_id().equals(String.valueOf(task_id))){
                    taskDataInfo.setComplete_flag(3);
                }
            }
        }

        // Only the list of the visible tab is handed to the adapter; the other tab picks up the
        // edited data when it is next selected.
        if(taskType== TaskData.TaskType.NEW_USER){
            newAdapter.updateData(newTaskListData.getTask_list().get_$1().getList());
        }else if(taskType== TaskData.TaskType.DAY){
            newAdapter.updateData(newTaskListData.getTask_list().get_$2().getList());
        }

        dialogRewardPromptView=DialogRewardPromptView.newInstance(TaskActivity.this);
        View dialogView=dialogRewardPromptView.create();
        // Type 1 is diamonds, 2 gold coins and 3 cash; any other type leaves the reward text
        // empty.
        String count="";
        if(prize_type==1){
            count=String.format("%s钻石",prize_count);
        }else if(prize_type==2){
            count=String.format("%s金币",prize_count);
        }else if(prize_type==3){
            count=String.format("%s现金",prize_count);
        }
        dialogRewardPromptView.setRewardStr(count)
                .setButtonText("确定")
                .setTrueClickEvent(new DialogRewardPromptView.onTrueClickEventListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog = DialogUtils.showCustomDialog(TaskActivity.this,dialogView,true);
    }
    //当前签到位置和签到信息
    private int signFlg=1;  // 签到标志位

    /**
     * Result of the sign-in query: sign_time is how many days are already signed, weekinfo holds
     * up to seven day cells, and sign_flg 1 means today can still be signed.
     */
    @Override
    public void getSignInfo(int sign_time, String last_sign_date, int sign_flg, List<SignData> weekinfo) {
        refreshSignInfo(sign_time);
        // weekinfo must not have more than seven entries, one per cell in signRewardLayouts.
        for(int i=0;i<weekinfo.size();i++){
            signRewardLayouts[i].setRewardInfo(weekinfo.get(i));
        }
        if(sign_flg==1){
            btnSign.setEnabled(true);
            btnSign.setText("签到");
            btnSign.setTextColor(getResources().getColor(R.color.black));
            btnSign.setBackgroundResource(R.drawable.corner_mid_main);
        }else{
            btnSign.setEnabled(false);
            btnSign.setText("已签到");
            btnSign.setTextColor(getResources().getColor(R.color.divider));
            btnSign.setBackgroundResource(R.drawable.btn_disable);
        }
        // Saved for onClick, which checks it before sending a sign-in request.
        signFlg=sign_flg;
    }

    // 一天的签到奖励格子
    class SignRewardLayout{
        /**
         * Views of one day cell; the constructor looks them up on the activity, so it must run
         * after the content view is set.
         */
        private TextView lblRewardDay;
        private TextView lblRewardGoldNum;
        private ImageView picAlreadyRewardTag;
        private TextView lblRewardType;
        private ImageView picRewardIcon;

        public SignRewardLayout(int goldNumId,int alreadyRewardId,int rewardDayId,int rewardTypeId,int rewardIconId){
            lblRewardDay=(TextView)findViewById(rewardDayId);
            lblRewardGoldNum=(TextView)findViewById(goldNumId);
            picAlreadyRewardTag=(ImageView)findViewById(alreadyRewardId);
            lblRewardType=(TextView)findViewById(rewardTypeId);
            picRewardIcon=(ImageView)findViewById(rewardIconId);
        }

        /**
         * Fills the reward type and amount; the amount is turned into text so it is not read as a
         * resource id.
         */
        public void setRewardInfo(SignData signData){
            lblRewardType.setText(signData.getPrize_type());
            lblRewardGoldNum.setText(signData.getPrize_count()+"");
        }

        /**
         * Claimed days show the claimed mark, the greyed icon and the greyed day label; unclaimed
         * days hide the mark and use the normal icon and main colour.
         */
        public void setIsAlready(boolean isAlready){
            if(isAlready){
                picAlreadyRewardTag.setVisibility(View.VISIBLE);
                picRewardIcon.setImageResource(R.drawable.task_sign_icon_gold_disable);
                lblRewardDay.setTextColor(getResources().getColor(R.color.sign_day_disable_color));
            }else{
                picAlreadyRewardTag.setVisibility(View.GONE);
                picRewardIcon.setImageResource(R.drawable.task_gold_reward_bg);
                lblRewardDay.setTextColor(getResources().getColor(R.color.main_color));
            }
        }

    }


    @Override
    public void getBoxPrizeInfoResult(long sys_time, long last_open_time, int prize_interval) {
        String timeStr;
        // Intervals of one hour or more are shown in whole hours and shorter ones in whole
        // minutes; for example 5400 seconds gives 1 hour and 1800 seconds gives 30 minutes.
        if(prize_interval >= 60 * 60){
            timeStr = prize_interval / 3600 + "小时";
        }else{
            timeStr = prize_interval / 60 + "分钟";
        }

        lblPrizeInterval.setText("宝箱每"+timeStr+"开一次，不要错过哦\n收的徒弟越多，开宝箱获得的奖励越多");

        // All times are in seconds and cast to int; the box can be opened once the server time
        // reaches the last opening time plus the interval.
        int openBoxTime= (int) (last_open_time +prize_interval);
        if((int) sys_time>=openBoxTime){
            btnBoxReward.setEnabled(true);
            picOpenBoxIcon.setImageResource(R.drawable.task_box_icon);
            btnBoxReward.setBackgroundResource(R.drawable.task_btn_open_box_normal);
            lblOpenNextBoxTime.setText("开宝箱");
        }else{
            btnBoxReward.setEnabled(false);
            picOpenBoxIcon.setImageResource(R.drawable.task_image_open_box_icon_disable);
            btnBoxReward.setBackgroundResource(R.drawable.task_btn_open_box_disable);
            // Seconds left until the box opens. The handler shows this value and then decrements
            // it once per tick, down to zero.
            nextOpenBoxTime= openBoxTime-(int) sys_time;
            // The task runs on the Timer's own thread, so it does not touch views; it only posts a
            // message for the main thread to handle.
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=REFRESH_NEXT_OPEN_BOX_TIME;
                    // Reads the field once into a local so the null check and the send use the
                    // same reference, even if onDestroy clears the field meanwhile.
                    MyHandler myHandler=handler;
                    if(myHandler!=null){
                        myHandler.sendMessage(message);
                    }

                }
            };
            refreshNextOpenBoxTimer=new Timer();
            // First tick fires at once, so the countdown text appears straight away, then once
            // every second.
            refreshNextOpenBoxTimer.schedule(task,0,1000);
        }

    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * closed activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<TaskActivity> weakReference;
        public MyHandler(TaskActivity view){
            weakReference=new WeakReference<TaskActivity>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskActivity act=weakReference.get();
            switch (msg.what) {
                case REFRESH_NEXT_OPEN_BOX_TIME: {
                    // Splits the remaining seconds into hours, minutes and seconds, each padded to
                    // two digits; for example 3725 seconds is shown as 01:02:05.
                    int timeSize = act.nextOpenBoxTime;
                    int hour = timeSize/60/60;
                    int minues = timeSize/60%60;
                    int scends = timeSize%60;
                    String hourStr = "";
                    String minuesStr = "";
                    String scendsStr = "";

                    if(hour>9){
                        hourStr = hour+"";
                    }else{
                        hourStr = "0"+hour;
                    }

                    if(minues>9){
                        minuesStr = minues+"";
                    }else{
                        minuesStr = "0"+minues;
                    }

                    if(scends>9){
                        scendsStr = scends+"";
                    }else{
                        scendsStr = "0"+scends;
                    }
                    act.lblOpenNextBoxTime.setText(hourStr+":"+minuesStr+":"+scendsStr);
                    // At zero the countdown stops and the box info is asked for again, which
                    // enables the box once the server time has reached it.
                    if(act.nextOpenBoxTime--==0){
                        act.refreshNextOpenBoxTimer.cancel();
                        act.taskHelper.getBoxPrizeInfo();
                    }
                }
                break;
            }
        }
    }

    /**
     *刷新任务列表数据
     * @param newTaskListData 任务列表总数据
     */
    @Override
    public void getNewTaskListResult(NewTaskListData newTaskListData){
        this.newTaskListData=newTaskListData;
        // The first task list shows the new-user tab; later results keep the current tab and only
        // swap the adapter's data.
        if(taskType==null){
            taskType=TaskData.TaskType.NEW_USER;
        }
        if(newAdapter!=null){
            if(taskType== TaskData.TaskType.NEW_USER){
                newAdapter.updateData(newTaskListData.getTask_list().get_$1().getList());
            }else if(taskType== TaskData.TaskType.DAY){
                newAdapter.updateData(newTaskListData.getTask_list().get_$2().getList());
            }
        }else{
            // No adapter exists yet on the first result, so the tab switch builds one and attaches
            // it to the list view.
            refreshTaskGroupForType(TaskData.TaskType.NEW_USER);
        }
    }

    /**
     * Groups come from the list of the current tab; each group's children are its task_sub_list
     * entries.
     */
    class NewBuddyAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        private List<TaskSubInfo> groupDataList;
        private Context context;

        public NewBuddyAdapter(List<TaskSubInfo> groupDataList, Context _context) {
            super();
            this.groupDataList = groupDataList;
            this.context = _context;
            inflater = LayoutInflater.from(_context);
        }

        /**
         * Replaces the list and redraws; a null list shows no groups.
         */
        public void updateData(List<TaskSubInfo> groupDataList){
            this.groupDataList=groupDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groupDataList==null?0:groupDataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupDataList.get(groupPosition).getTask_sub_list()==null?0:groupDataList.get(groupPosition).getTask_sub_list().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupDataList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupDataList.get(groupPosition).getTask_sub_list().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * A fresh row is inflated on each call, so nothing from a previous group is carried over.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


            View view = inflater.inflate(R.layout.task_group_layout, null);
            ImageView groupIcon = (ImageView) view.findViewById(R.id.task_group_item_image_icon);
            TextView groupName = (TextView) view.findViewById(R.id.task_group_item_text_name);
            TextView groupReward = (TextView) view.findViewById(R.id.task_group_item_text_reward);
            ImageView arrow = (ImageView) view.findViewById(R.id.task_group_item_image_go);
            View task_group_item_circle=view.findViewById(R.id.task_group_item_circle);

            TaskSubInfo groupData = groupDataList.get(groupPosition);
            if (groupData != null) {
                GlideUtils.load(context, groupData.getUrl_icon_big() , groupIcon);
                groupName.setText(groupData.getTask_sub_title());

                // The group reward is the sum of its tasks' prize counts, labelled with the first
                // nonzero prize type found; for example tasks of type 2 worth 10 and 20 show 30
                // gold coins.
                int number = 0;
                int prize_type = 0;
                boolean isComplete = false;
                for (TaskDataInfo taskDataInfo : groupData.getTask_sub_list()) {
                    number = number + Integer.valueOf(taskDataInfo.getPrize_count());
                    if (prize_type == 0) {
                        prize_type = Integer.valueOf(taskDataInfo.getPrize_type());
                    }
                    // complete_flag 2 marks a task whose reward can be claimed; one such task is
                    // enough to show the dot on its group.
                    if (taskDataInfo.getComplete_flag() == 2) {
                        isComplete = true;
                    }
                }

                if (isComplete) {
                    task_group_item_circle.setVisibility(View.VISIBLE);
                } else {
                    task_group_item_circle.setVisibility(View.GONE);
                }

                if (prize_type == 1) {
                    groupReward.setText(String.format("%s钻石", String.valueOf(number)));
                } else if (prize_type == 2) {
                    groupReward.setText(String.format("%s金币", String.valueOf(number)));
                } else if (prize_type == 3) {
                    groupReward.setText(String.format("%s元现金", String.valueOf(number)));
                }

            }
            // The arrow points down for an open group and sideways for a closed one.
            if (isExpanded) {
                arrow.setImageResource(R.drawable.arrow_down);
            } else {
                arrow.setImageResource(R.drawable.player_info_go);
            }
            AutoUtils.auto(view);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.task_child_layout, null);
            TextView taskInfo = (TextView) view.findViewById(R.id.task_child_item_text_info);
            TextView taskReward = (TextView) view.findViewById(R.id.task_child_item_text_reward);
            Button btnBattle = (Button) view.findViewById(R.id.task_child_item_btn_battle);
            // Each child is one task; its label comes from task_click_type, and setBattleClick may
            // then replace it with the claim or finished label.
            final TaskDataInfo childData = groupDataList.get(groupPosition).getTask_sub_list().get(childPosition);
            if (childData != null) {
                taskInfo.setText(childData.getTask_title());
                if (Integer.valueOf(childData.getPrize_type()) == 1) {
                    taskReward.setText(String.format("%s钻石", String.valueOf(childData.getPrize_count())));
                } else if (Integer.valueOf(childData.getPrize_type()) == 2) {
                    taskReward.setText(String.format("%s金币", String.valueOf(childData.getPrize_count())));
                } else if (Integer.valueOf(childData.getPrize_type()) == 3) {
                    taskReward.setText(String.format("%s元现金", String.valueOf(childData.getPrize_count())));
                }
            }

            if (childData != null) {
                switch (childData.getTask_click_type()) {
                    case 1: {
                        btnBattle.setText("绑定");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                    case 2: {
                        btnBattle.setText("输入");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                    case 3: {
                        btnBattle.setText("收徒");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                    case 4: {
                        btnBattle.setText("约战");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                    // Type 5 is a share task, so the button starts the share flow instead of the
                    // complete and claim flow.
                    case 5: {
                        btnBattle.setText("分享");
                        newShareFunction(btnBattle, childData);
                    }
                    break;
                    case 6: {
                        btnBattle.setText("去完成");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                    default: {
                        btnBattle.setText("未完成");
                        setBattleClick(btnBattle,childData);
                    }
                    break;
                }
            }

            AutoUtils.auto(view);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Action by complete_flag: 1 runs the task's go action, 2 claims the reward through
     * battleTask, 3 shows the task as finished with no listener. Any other flag keeps the label
     * and adds no listener.
     */
    private void setBattleClick(Button btnBattle,final TaskDataInfo childData){
        if(childData.getComplete_flag()==1){
            btnBattle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go type 1 opens task_go_url in the web view screen; type 2 posts the url as
                    // an event on the default EventBus and closes this screen; other types do
                    // nothing on click.
                    if("1".equals(childData.getTask_go_type())){
                        startActivity(new Intent(getBaseContext(), ContentWebViewActivity.class).putExtra("url",childData.getTask_go_url()));
                    }else if("2".equals(childData.getTask_go_type())){
                        EventBus.getDefault().post(childData.getTask_go_url());
                        finish();
                    }
                }
            });
        }else if(childData.getComplete_flag()==2){
            btnBattle.setText("领奖");
            btnBattle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskHelper.battleTask( Integer.valueOf(childData.getTask_id()));
                }
            });
        }else if(childData.getComplete_flag()==3){
            btnBattle.setText("已完成");
            btnBattle.setOnClickListener(null);
        }
    }

    /**
     * Each tap sets up the callback and popup style, then requests share data; getShareInfoResult
     * builds the popup once that data arrives.
     */
    private void newShareFunction(Button button, final TaskDataInfo taskDataInfo){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCallback=new ICallBack() {
                    @Override
                    public void handle(Object result) {
                        if(shareTemp!=null){
                            shareTemp.dismiss();
                        }
                        // Only a Boolean true result reports the share to the server; the answer
                        // comes back through shareTaskResult.
                        if(result!=null && (Boolean)result){
                            taskHelper.shareTask(Integer.valueOf(taskDataInfo.getTask_id()));
                        }
                    }
                    @Override
                    public void shareType(int type) {
                        if(shareTemp!=null){
                            shareTemp.dismiss();
                        }
                    }
                };
                // Share type 1 gives the chat popup, 2 the moments popup and 3 the popup with no
                // preset target; other values keep the previous shareViewType.
                if (taskDataInfo.getShare_weixin_type()==1){
                    shareViewType=ShareTempView.SHARE_TYPE_WECHAT;
                }else if(taskDataInfo.getShare_weixin_type()==2){
                    shareViewType=ShareTempView.SHARE_TYPE_CIRCLE;
                }else if(taskDataInfo.getShare_weixin_type()==3){
                    shareViewType=ShareTempView.SHARE_TYPE_NONE;
                }
                shareInfoHelper.getShareInfoData(taskDataInfo.getShare_type());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Result of signing in: the button is locked, the cells up to sign_time are marked, and the
     * reward is shown with a share button.
     */
    @Override
    public void userSignResult(int reward_gold_num,int reward_type, int sign_time) {
        btnSign.setEnabled(false);
        btnSign.setText("已签到");
        btnSign.setBackgroundResource(R.drawable.btn_disable);
        // reward_type counts from 1, the same mapping used in shareTaskResult.
        TaskData.TaskRewardType prizeType=TaskData.TaskRewardType.values()[reward_type-1];
        String prizeTypeStr=TaskData.getTaskTypeStr(prizeType,reward_gold_num);
        refreshSignInfo(sign_time);
        rewardShare(prizeTypeStr);
    }

    /**
     * Shows the reward with a button that closes the dialog and opens a share popup for the share
     * record group.
     */
    private void rewardShare(String reward) {
        dialogRewardPromptView=DialogRewardPromptView.newInstance(TaskActivity.this);
        View dialogView=dialogRewardPromptView.create();
        dialogRewardPromptView.setRewardStr(reward)
                .setButtonText("分享朋友圈")
                .setTrueClickEvent(new DialogRewardPromptView.onTrueClickEventListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // This callback only closes the popup and reports nothing back to the
                        // server.
                        shareCallback=new ICallBack() {
                            @Override
                            public void handle(Object result) {
                                if(shareTemp!=null){
                                    shareTemp.dismiss();
                                }
                            }
                            @Override
                            public void shareType(int type) {
                                if(shareTemp!=null){
                                    shareTemp.dismiss();
                                }
                            }
                        };
                        shareViewType=ShareTempView.SHARE_TYPE_CIRCLE;
                        shareInfoHelper.getShareInfoData(TaskData.TaskGroupType.SHARE_RECODE.value());
                    }
                });
        dialog = DialogUtils.showCustomDialog(TaskActivity.this,dialogView,true);
    }
    /**
     * 开宝箱接口返回数据
     */
    @Override
    public void openPrizeBoxResult(String time, int prize_type, int prize_count) {
        // The box info is fetched again first, so the box is locked and the countdown starts from
        // the new opening time.
        taskHelper.getBoxPrizeInfo();
        TaskData.TaskRewardType prizeType=TaskData.TaskRewardType.values()[prize_type-1];
        String prizeTypeStr=TaskData.getTaskTypeStr(prizeType,prize_count);
        rewardShare(prizeTypeStr);
    }



    /**
     * Marks the tab as current, restyles the tab buttons and attaches a new adapter for that tab's
     * list.
     */
    private void refreshTaskGroupForType(TaskData.TaskType type){
        if(taskType==null){
            taskType=TaskData.TaskType.NEW_USER;
        }
        taskType=type;
        //更新table状态
        tableStateChange(type == TaskData.TaskType.DAY);

        // Before any task list has arrived, data stays null and the adapter shows an empty list.
        List<TaskSubInfo> data = null;
        if(newTaskListData!=null){
            if (type == TaskData.TaskType.NEW_USER) {
                data = newTaskListData.getTask_list().get_$1().getList();
            } else if (type == TaskData.TaskType.DAY) {
                data = newTaskListData.getTask_list().get_$2().getList();
            }
        }
        newAdapter = new NewBuddyAdapter(data, TaskActivity.this);

        taskListView.setAdapter(newAdapter);
    }

    @Override
    public void getShareInfoResult(ShareData shareData) {
        // Uses the shareViewType and shareCallback stored by whichever share click ran last, and
        // keeps the popup in shareTemp so the callback can close it.
        shareTemp=new SharePicPopup(TaskActivity.this,shareViewType,shareCallback);
        shareTemp.setData(shareData);
        shareTemp.showAtBottom(findViewById(R.id.draw));
    }

}
