/*
 * Match home screen: shows the user's avatar, a start-match button, seven twinkling stars and a
 * danmaku overlay fed by a server message list and by the user's own messages. Two java.util.Timer
 * objects drive it. The star timer posts STARTS_TWINKLE_ANIMATION to MyHandler every 500 ms, and
 * MyHandler may replay one random star. The danmu timer ticks each second, sometimes moves a
 * message from danmuList into DanmuControl, and asks MyHandler to refetch when fewer than three
 * remain. setMatchSwitch starts and stops both timers on visibility and resume/pause changes.
 */
package com.ixletor.qupei.module.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.BaseFragment;
import com.ixletor.base.utils.BitmapUtil;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.HttpConstants;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.BxUserProfileActivity;
import com.ixletor.qupei.module.match.model.DanmuData;
import com.ixletor.qupei.module.match.widget.SendDanmakuPopup;
import com.ixletor.qupei.module.match.widget.danmaview.Danmu;
import com.ixletor.qupei.module.match.widget.danmaview.DanmuControl;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;

public class MatchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code for star ticks; it must stay different from 2, which MyHandler treats as a
     * request to reload the danmaku list.
     */
    private static final int STARTS_TWINKLE_ANIMATION = 100004;//定时器触发星星闪烁（每间隔0.5秒触发一次）

    private TextView btnStartMatch;

    private CircleImageView picPlayerHead;

    private TextView btnSendDanmu;

    private DanmakuView mDanmakuView;

    private DanmuControl mDanmuControl;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment; timer threads post here to reach that thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * One animation per star, at the same index as picStars; MyHandler replays entries from here.
     */
    public AnimationDrawable[] starsTwinkleAnimation = new AnimationDrawable[7];

    /**
     * Stops the same star from twinkling twice in a row; it starts at 0, so star 0 is skipped
     * until another star has twinkled.
     */
    public int LastTwinkleID = 0;//上一个闪烁的星星ID

    private ImageView[] picStars = new ImageView[7];

    /**
     * Current star tick task; each setMatchSwitch(true) replaces it.
     */
    private MyTimerTask myTimerTask;

    private Timer danmuTimer;//弹幕定时器
    private TimerTask danmuTask;

    /**
     * Counts the messages shown and is taken modulo the list size to choose which pending entry to
     * show next.
     */
    private int index = 0;

    /**
     * Pending server messages; showDanmu removes each one once it is shown and getBarrageList
     * appends new ones.
     */
    private List<DanmuData.DanmuBean> danmuList = new ArrayList<>();

    /**
     * Read by MyHandler, so star ticks already queued when the switch turns off are ignored.
     */
    private boolean matchSwitch = true;

    private Timer starAniTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match;
    }

    @Override
    protected void readIntent() {
        // DanmuControl must exist before initView, which hands it the danmaku view.
        mDanmuControl = new DanmuControl(activity);
        initView();
        refreshPlayer();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Unregistering first lets this run again without a duplicate-registration error from
        // EventBus.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshPlayer();
        // Turning visible restarts the star and danmaku timers and reloads the avatar, which may
        // have changed while hidden.
        setMatchSwitch(true);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        setMatchSwitch(false);
    }

    private void initView() {
        btnStartMatch = (TextView) rootView.findViewById(R.id.match_btn_start_match);
        picPlayerHead = (CircleImageView) rootView.findViewById(R.id.match_image_player_head);
        btnSendDanmu = (TextView) rootView.findViewById(R.id.match_btn_send_danmu);
        mDanmakuView = (DanmakuView) rootView.findViewById(R.id.match_view_danmaku);
        picStars[0] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_1);
        picStars[1] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_2);
        picStars[2] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_3);
        picStars[3] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_4);
        picStars[4] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_5);
        picStars[5] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_6);
        picStars[6] = (ImageView) rootView.findViewById(R.id.match_image_stars_twinkle_7);
        // The start button is made square, with both sides taken from this one converted size.
        int size = ScreenUtil.getRealWidth(activity, 140);
        //设置开始匹配按钮大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnStartMatch.getLayoutParams();
        params.width = size;
        params.height = size;
        btnStartMatch.setLayoutParams(params);

        for (int i = 0; i < picStars.length; i++) {
            picStars[i].setVisibility(View.INVISIBLE);
        }
        initStarsAnimation();
        mDanmuControl.setDanmakuView(mDanmakuView);
        registerEvent();
    }

    /**
     * Each star gets its own one-shot AnimationDrawable, because a drawable keeps its own playback
     * state. There are 24 frames at 50 ms each, so one twinkle lasts 1.2 s and then holds its last
     * frame.
     */
    private void initStarsAnimation() {
        for (int i = 0; i < picStars.length; i++) {
            starsTwinkleAnimation[i] = new AnimationDrawable();
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_01), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_03), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_04), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_05), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_06), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_07), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_08), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_09), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_10), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_11), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_12), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_13), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_14), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_15), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_16), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_17), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_18), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_19), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_20), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_21), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_22), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_23), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_24), 50);
            starsTwinkleAnimation[i].addFrame(getResources().getDrawable(R.drawable.stars_25), 50);
            starsTwinkleAnimation[i].setOneShot(true);
            picStars[i].setVisibility(View.VISIBLE);
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                picStars[i].setBackground(starsTwinkleAnimation[i]);
            } else {
                picStars[i].setBackgroundDrawable(starsTwinkleAnimation[i]);
            }
        }
    }

    private void registerEvent() {
        picPlayerHead.setOnClickListener(this);
        btnSendDanmu.setOnClickListener(this);
        btnStartMatch.setOnClickListener(this);
        // On ACTION_DOWN, the raw screen coordinates are checked against the avatar's area. A hit
        // opens MatchingActivity and consumes the touch. Any other touch returns false, so the
        // danmaku view still gets it for message clicks.
        mDanmakuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean hasHandle = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        int touchX = (int) event.getRawX();
                        int touchY = (int) event.getRawY();
                        if (ScreenUtil.isTouchPointInView(picPlayerHead, touchX, touchY)) {

                            Intent MatchingIntent = new Intent(activity, MatchingActivity.class);
                            activity.startActivity(MatchingIntent);
                            activity.overridePendingTransition(0, 0);//去掉切换动画
                            hasHandle = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
                return hasHandle;
            }
        });
        //弹幕单击
        mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                // first() is null when no message was under the tap, so empty taps do nothing.
                if (danmakus.first() != null) {

                    // An analytics event is recorded for each tapped message.
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_SY_DM");

                    // The sender's numeric id is passed as a string account, together with
                    // isDanMaKu set to 1.
                    Intent intent = new Intent(activity, BxUserProfileActivity.class);
                    intent.putExtra("account", "" + danmakus.first().userId);
                    intent.putExtra("isDanMaKu",1);
                    // CLEAR_TOP with SINGLE_TOP reuses a profile screen already in the task
                    // instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
                return false;
            }

            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }
        });
    }

    /**
     * isAdded and the null check cover calls from onVisible before the fragment is attached or
     * before initView has found the avatar view; user_head_normal is passed as the default image.
     */
    public void refreshPlayer() {
        if (isAdded()) {
            if (picPlayerHead != null)
                GlideUtils.load(this, MySelfInfo.getInstance(AppCache.getContext()).getUserHeadUrl(), R.drawable.user_head_normal, picPlayerHead);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_btn_send_danmu:
                // The soft keyboard is forced open before the send popup is shown.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                SendDanmakuPopup danmakuPopup = new SendDanmakuPopup(activity);
                danmakuPopup.setOnSendDanmuCallback(new SendDanmakuPopup.OnSendDanmuCallback() {
                    @Override
                    public void onCallback(final String info) {
                        // The local diamond balance drops by the per-message price; for example, a
                        // balance of 100 with a price of 10 becomes 90.
                        MySelfInfo.getInstance(getContext()).setDiamondNumber(MySelfInfo.getInstance(getContext()).getDiamondNumber() - MySelfInfo.getInstance(getContext()).getSendDanmuNumber());
                        final String headUrl = MySelfInfo.getInstance(activity).getUserHeadUrl();//弹幕头像
                        // The cached user id must be numeric, or Integer.parseInt throws
                        // NumberFormatException.
                        final int userId = Integer.parseInt(MySelfInfo.getInstance(activity).getUserId());//弹幕用户ID
                        // The user's own message appears only after the avatar has loaded. Glide
                        // calls onResourceReady only on success, so a failed load adds nothing.
                        // The bitmap conversion and addDanmu run on a new background thread.
                        GlideUtils.loadFilmBackground(MatchFragment.this, headUrl, new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Bitmap head = BitmapUtil.drawable2Bitmap(resource);
                                        Danmu danmu = new Danmu(userId, "Comment", head, info);
                                        mDanmuControl.addDanmu(danmu, 0);
                                    }
                                }.start();

                            }
                        });
                    }
                });
                danmakuPopup.showAtBottom(getView());
                break;
            case R.id.match_btn_start_match:
                Intent MatchingIntent = new Intent(activity, MatchingActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MatchingActivity instead of
                // opening a second one.
                MatchingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(MatchingIntent);
                activity.overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Runs on the Timer's thread and only forwards its code to the handler, so the animation work
     * happens on the handler's thread.
     */
    class MyTimerTask extends TimerTask {

        private int taskType = 0;

        public MyTimerTask(int what) {
            this.taskType = what;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = taskType;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetched messages are appended to danmuList, not swapped in, and null data is ignored.
     */
    public void getBarrageList() {
        //弹幕列表
        HttpMethods.getInstance().getBarrageList(new ProgressSubscriber<DanmuData>(new SubscriberOnNextListener<DanmuData>() {
            @Override
            public void onNext(DanmuData data) {

                if (data != null) {
                    danmuList.addAll(data.getMessage_list());
                }
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                return false;
            }
        }, activity, false));
    }

    /**
     * Any earlier timer and task are cancelled first, so only one danmu timer ever runs. Each tick
     * moves to the UI thread, where danmuList is read and changed.
     */
    private void showDanmu() {
        if (danmuTimer != null) danmuTimer.cancel();
        if (danmuTask != null) danmuTask.cancel();
        danmuTimer = null;
        danmuTask = null;
        danmuTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While fewer than three messages remain, every tick sends message 2,
                        // which starts another fetch.
                        if (danmuList == null || danmuList.size() < 3) {
                            handler.sendEmptyMessage(2);
                        } else {
                            int size = danmuList.size();
                            Random random = new Random();
                            // Only one tick in three shows a message, so on average a message
                            // appears every 3 s.
                            if (random.nextInt(3) == 0) {
                                // For example, with index 7 and 5 messages left, entry 2 is
                                // removed; removal shrinks the list, so the same entry is never
                                // shown twice.
                                final int danmuIndex = index % size;
                                final DanmuData.DanmuBean bean = danmuList.remove(danmuIndex);
                                final int userID = bean.getUser_id();
                                final String messageInfo = bean.getMessage();
                                final String headUrl = bean.getHeader_url();
                                GlideUtils.loadFilmBackground(MatchFragment.this, headUrl, new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Bitmap head = BitmapUtil.drawable2Bitmap(resource);
                                                Danmu danmu = new Danmu(userID, "Comment", head, messageInfo);
                                                mDanmuControl.addDanmu(danmu, 0);
                                            }
                                        }.start();
                                    }
                                });
                                // index only advances when a message is actually taken.
                                index++;
                            }
                        }
                    }
                });
            }
        };
        danmuTimer = new Timer();
        // First tick after 1 s, then one tick every second.
        danmuTimer.schedule(danmuTask, 1 * 1000, 1 * 1000);
    }

    //设置星星动画和弹幕的开关
    public void setMatchSwitch(boolean matchSwitch) {
        this.matchSwitch = matchSwitch;
        if (matchSwitch) {
            if (myTimerTask != null)
                myTimerTask.cancel();
            if (starAniTimer != null)
                starAniTimer.cancel();
            myTimerTask = new MyTimerTask(STARTS_TWINKLE_ANIMATION);
            starAniTimer = new Timer();
            starAniTimer.schedule(myTimerTask, 1 * 1000, 500);//延迟1秒后每隔0.5秒执行一次
            // showDanmu needs the activity and a fragment that Glide can use, so it starts only
            // while the fragment is attached.
            if (isAdded()) showDanmu();
        } else {
            if (starAniTimer != null)
                starAniTimer.cancel();
            if (danmuTimer != null) {
                danmuTimer.cancel();
            }
            if (danmuTask != null) {
                danmuTask.cancel();
            }
            danmuTimer = null;
            danmuTask = null;
        }
    }

    /**
     * After the timers restart, the danmaku control resumes. When HttpConstants.isTaskDebug is
     * set, MatchingActivity also opens on its own after 1 s.
     */
    @Override
    public void onResume() {
        super.onResume();
        setMatchSwitch(true);
        if (mDanmuControl != null) mDanmuControl.resume();
        if(HttpConstants.isTaskDebug) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent MatchingIntent = new Intent(activity, MatchingActivity.class);
                    MatchingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(MatchingIntent);
                    activity.overridePendingTransition(0, 0);
                }
            }, 1*1000);
        }
    }

    /**
     * Stops both timers, pauses the danmaku control and clears the messages already on screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        setMatchSwitch(false);
        if (mDanmuControl != null) mDanmuControl.pause();
        mDanmakuView.removeAllLiveDanmakus();
    }

    @Override
    public void onDestroy() {
        // Drops the EventBus registration made in initControls and releases the danmaku control.
        EventBus.getDefault().unregister(this);
        if (mDanmuControl != null) mDanmuControl.destroy();
        super.onDestroy();

    }

    /**
     * Static, with a weak reference, so queued timer messages do not keep the fragment alive.
     */
    static class MyHandler extends Handler {
        WeakReference<MatchFragment> mFragment;

        public MyHandler(MatchFragment fragment) {
            mFragment = new WeakReference<MatchFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MatchFragment matchFragment = mFragment.get();
            switch (msg.what) {
                case STARTS_TWINKLE_ANIMATION: {
                    //执行星光随机闪烁动画
                    Random rnd = new Random();
                    int index = rnd.nextInt(7);//生产0-6的随机数
                    // Ticks that arrive after the switch turned off are dropped here.
                    if(matchFragment.matchSwitch) {
                        if (index != matchFragment.LastTwinkleID) {//判断一下上次触发的索引动画
                            if (rnd.nextInt(3) == 0) { //三分之一的机率出现星星闪烁
                                // stop() comes first so that start() replays from the first frame,
                                // even when this star's one-shot animation has finished or is
                                // still running.
                                matchFragment.starsTwinkleAnimation[index].stop();
                                matchFragment.starsTwinkleAnimation[index].start();
                                matchFragment.LastTwinkleID = index;
                            }
                        }
                    }
                    break;
                }
                // Sent by the danmu tick when fewer than three messages remain; it fetches more
                // from the server.
                case 2:
                    matchFragment.getBarrageList();
                default:
                    break;
            }
        }
    }
}
