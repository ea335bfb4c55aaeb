/*
 * The loading screen shown before a two-side game starts. It displays both players' heads, the
 * game's picture and name, and a tip line that a Timer rotates every 10 seconds. It reports the
 * local load progress to the listener as JSON LoadGameProgress messages, mapping zip download to
 * 0–80% and later loading to 80–100%, and throttling repeats. Completion marks collected through
 * setProgressOK make it send LoadOver once their count matches the match's player list.
 * initLoadGame must run before any progress reaches 100, since setProgressOK reads its player
 * list, and startGame stops the tip timer.
 */
package com.ixletor.qupei.module.game;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoaingView extends RelativeLayout {
    protected static final String TAG = "StartGameView";

    private View view;

    /**
     * sendMsg receives the JSON messages this view builds, startLoading fires on every local
     * progress report, and animEnd fires when the opponent's slide-in animation finishes.
     */
    public interface OnGameLoadingListener {
        void sendMsg(JSONObject data);

        void startLoading();

        void animEnd();
    }

    private OnGameLoadingListener listener;

    private TextView lblGameName;
    private TextView lblGameInfo;
    private ImageView picGameInfo;
    private CircleImageView picPlayer1Head;
    private CircleImageView picPlayer2Head;
    private RelativeLayout picUser1HeadBg;
    private RelativeLayout picUser2HeadBg;
    private TextView lblUser1Progress;
    private TextView lblUser2Progress;
    private RelativeLayout start_game_image_default_head_bg;
    private CircleImageView start_game_default_cover;


    /**
     * The last zip download percent; once it is nonzero, onLoadingProgress maps into the 80–100
     * band instead of showing raw values.
     */
    private int gameZipUpdateProgress = 0;
    /**
     * The last progress value sent to the listener, with -1 meaning none has been sent yet.
     */
    private int loadcount = -1;
    /**
     * Created on the constructing thread; timer ticks post their label updates back through it.
     */
    private Handler handler = new Handler();

    private MatchDataInfo matchDataInfo;
    /**
     * When the last non-100 progress message went out, used by gameLoad's 250 ms throttle.
     */
    private long sendLoadingTime = 0;
    private int nowListIndex = 0;
    private Timer gameLoadMsgTimer = null;
    /**
     * Maps a player id to its done mark; size is compared with the player count to decide when to
     * send LoadOver.
     */
    private Map<Integer, Boolean> userProgressMap = new HashMap<>();

    public GameLoaingView(Context context) {
        this(context, null);
    }

    public GameLoaingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLoaingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = View.inflate(getContext(), R.layout.activity_start_game, null);
        initView(view);
        addView(view);
        userProgressMap.clear();
    }

    /**
     * Takes the opponent's progress as a string that may end in "%"; "100%" becomes 100 and marks
     * id 1 done, while non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public void setLoadingProgress(String gameProgress) {
        if (null != lblUser2Progress) {
            lblUser2Progress.setText(gameProgress + "%");
        }

        int progress = Integer.valueOf(gameProgress.replace("%", ""));
        if (100 == progress) {
            setProgressOK(1);
        }
    }

    /**
     * Puts the user's own head at the given point, then after 100 ms slides it onto slot 1 and
     * slides slot 2 in from 500 px to the right, firing animEnd when slot 2 stops.
     */
    public void setAnimData(final int head_width, final int head_height, final int head_location_x
            , final int head_location_y) {

        start_game_image_default_head_bg.setX(head_location_x);
        start_game_image_default_head_bg.setY(head_location_y);
        // The same scaled 200 width that initView gives the two player slots.
        int width = ScreenUtil.getRealWidth(getContext(), 200);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, width);
        start_game_image_default_head_bg.setLayoutParams(linearParams);
        String head_pic_url = MySelfInfo.getInstance(AppCache.getContext()).getUserHeadUrl();
        GlideUtils.load(getContext(), head_pic_url, start_game_default_cover);
        start_game_image_default_head_bg.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The location is read inside the delayed run, after the slot has been laid out.
                int[] location = new int[2];
                picUser1HeadBg.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

                TranslateAnimation anim;
                // Moves by the gap between slot and start; a slot at (300, 600) and a start at
                // (100, 200) gives a shift of (200, 400).
                anim = new TranslateAnimation(0, location[0] - head_location_x, 0, location[1] - head_location_y);

                anim.setDuration(1000); //设置动画播放时间
                // 设置动画播放完成时时保持动画完成状态
                anim.setFillAfter(true);
                start_game_image_default_head_bg.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() { //添加动画播放监听器
                    @Override
                    public void onAnimationStart(Animation animation) {
                        start_game_image_default_head_bg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                start_game_image_default_head_bg.startAnimation(anim); //播放动画


                TranslateAnimation anim1;
                anim1 = new TranslateAnimation(500, 0, 0, 0);
                anim1.setDuration(1000); //设置动画播放时间
                // 设置动画播放完成时时保持动画完成状态
                anim1.setFillAfter(true);
                picUser2HeadBg.setAnimation(anim1);
                anim1.setAnimationListener(new Animation.AnimationListener() { //添加动画播放监听器
                    @Override
                    public void onAnimationStart(Animation animation) {
                        picUser2HeadBg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only slot 2's animation reports animEnd; slot 1's head animation has no
                        // end action.
                        if (listener != null) {
                            listener.animEnd();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                picUser2HeadBg.startAnimation(anim1); //播放动画
            }
        }, 100);
    }

    private void initView(View view) {
        lblGameName = (TextView) view.findViewById(R.id.start_game_text_game_name);
        lblGameInfo = (TextView) view.findViewById(R.id.start_game_text_game_info);
        picGameInfo = (ImageView) view.findViewById(R.id.start_game_image_game_info);
        picPlayer1Head = (CircleImageView) view.findViewById(R.id.start_game_image_player1_head);
        picPlayer2Head = (CircleImageView) view.findViewById(R.id.start_game_image_player2_head);
        picUser1HeadBg = (RelativeLayout) view.findViewById(R.id.start_game_image_user1_head_bg);
        picUser2HeadBg = (RelativeLayout) view.findViewById(R.id.start_game_image_user2_head_bg);
        lblUser1Progress = (TextView) view.findViewById(R.id.start_game_text_progress_1);
        lblUser2Progress = (TextView) view.findViewById(R.id.start_game_text_progress_2);
        start_game_default_cover = (CircleImageView) view.findViewById(R.id.start_game_default_cover);
        start_game_image_default_head_bg = (RelativeLayout) view.findViewById(R.id.start_game_image_default_head_bg);

        int width = ScreenUtil.getRealWidth(getContext(), 200);

        // LinearLayout params, so both slots are expected to sit in a LinearLayout in the inflated
        // layout.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
        picUser1HeadBg.setLayoutParams(linearParams);
        picUser2HeadBg.setLayoutParams(linearParams);

    }

    /**
     * Stores the match that setProgressOK later reads the player count from, so it must be called
     * before any completion mark.
     */
    public void initLoadGame(MatchDataInfo matchDataInfo, boolean isMatch) {
        this.matchDataInfo = matchDataInfo;
        refreshPlayerHead(matchDataInfo);
        // With isMatch true, slot visibility is left to the layout and setAnimData.
        if (!isMatch) {
            picUser1HeadBg.setVisibility(View.VISIBLE);
            picUser2HeadBg.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPlayerHead(MatchDataInfo matchDataInfo) {
        String head_pic_url = MySelfInfo.getInstance(AppCache.getContext()).getUserHeadUrl();
        GlideUtils.load(getContext(), head_pic_url, R.drawable.user_head_normal, picPlayer1Head);
        MatchDataInfo.MatchPlayer player = matchDataInfo.getOpponentPlayer();
        if (null != player) {
            GlideUtils.load(getContext(), player.getHeader_url(), R.drawable.user_head_normal, picPlayer2Head);
            // The two background drawables swap by the opponent's player_index: index 0 gives the
            // opponent headbg2 and the local user headbg1.
            if (player.getPlayer_index() == 0) {
                picUser2HeadBg.setBackgroundResource(R.drawable.matching_image_headbg2);
                picUser1HeadBg.setBackgroundResource(R.drawable.matching_image_headbg1);
            } else {
                picUser2HeadBg.setBackgroundResource(R.drawable.matching_image_headbg1);
                picUser1HeadBg.setBackgroundResource(R.drawable.matching_image_headbg2);
            }
        }
    }


    /**
     * Shows the game's picture and name, then rotates tips every 10 seconds starting at once; with
     * three tips the text runs 0, 1, 2, 0.
     */
    public void refreshGameLoadMsg(final GameInfo info) {
        GlideUtils.load(getContext(), info.getPic_url(), picGameInfo);
        lblGameName.setText(info.getGame_name());

        final List<GameInfo.LoadProgressMsgBean> list = info.getLoad_progress_msg();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the label change is posted through the
                // handler.
                handler.post(new Runnable() {
                    public void run() {
                        if (list != null && list.size() > 0) {
                            if (nowListIndex >= list.size()) {
                                nowListIndex = 0;
                            }
                            lblGameInfo.setText(list.get(nowListIndex).getMsg());
                            nowListIndex++;
                        }
                    }
                });
            }
        };
        // Cancels any earlier timer so only one rotation runs at a time.
        if (gameLoadMsgTimer != null) gameLoadMsgTimer.cancel();
        gameLoadMsgTimer = new Timer();
        gameLoadMsgTimer.schedule(timerTask, 0, 10000);
    }

    public void onProgress(float downloadProgress) {

    }

    /**
     * Maps zip download to the 0–80 band: 50 becomes 40, and 100 becomes 80.
     */
    public void onGameZipUpdateProgress(float downloadProgress) {
        gameZipUpdateProgress = (int) downloadProgress;
        if (null != listener) {
            listener.startLoading();
        }
        int loadingProgress = (int) (gameZipUpdateProgress * 0.8);
        lblUser1Progress.setText(loadingProgress + "%");

        gameLoad(loadingProgress);
    }

    public void onGameZipUpdateError() {
    }

    public void onGameZipUpdateSuccess() {
    }

    /**
     * With no zip update the value is shown as is; otherwise it maps to 80 + 20% of it, so 50
     * becomes 90.
     */
    public void onLoadingProgress(float loadingProgress) {
        int shownProgress = (int) loadingProgress;
        if (gameZipUpdateProgress == 0) {
            lblUser1Progress.setText(shownProgress + "%");
        } else {//需要更新
            shownProgress = (int) (80 + shownProgress * 0.2);
            lblUser1Progress.setText(shownProgress + "%");
        }

        if (null != listener) {
            listener.startLoading();
        }
        gameLoad(shownProgress);
    }

    public void refreshOpponentProgress(int progress) {
        lblUser2Progress.setText(progress + "%");
        if (progress == 100) {
            setProgressOK(1);
        }
    }

    /**
     * Each id is added once; when the map holds as many entries as the player list and all are
     * true, LoadOver is sent and the map is cleared for the next round.
     */
    public void setProgressOK(int id) {
        if (!userProgressMap.containsKey(id)) {
            userProgressMap.put(id, true);
        }
        int playerCount = matchDataInfo.getPlayerList().size();
        //人齐了  发送回调
        if (userProgressMap.size() == playerCount) {
            boolean progressOK = true;
            for (Map.Entry<Integer, Boolean> entry : userProgressMap.entrySet()) {
                if (!entry.getValue()) {
                    progressOK = false;
                    break;
                }
            }
            //该加载完成了
            if (progressOK) {
                JSONObject object = new JSONObject();
                try {
                    object.put(GameActivity.IM_MESSAGE_TYPE, GameActivity.LoadOver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != listener) {
                    listener.sendMsg(object);
                }
                userProgressMap.clear();
            }
        }
    }

    /**
     * Stops the tip timer and clears the completion marks.
     */
    public void startGame() {
        destroy();
        userProgressMap.clear();
    }

    /**
     * Sends only values that differ from the last one sent. A non-100 value within 250 ms of the
     * previous send is dropped without updating loadcount, so 40 at t=0 is sent, 41 at t=100 is
     * dropped and 41 at t=300 is sent. 100 skips the throttle.
     */
    private void gameLoad(int loadingProgress) {
        if (loadcount == -1 || loadcount != loadingProgress) {
            long curTime;

            if (100 != loadingProgress) {
                curTime = System.currentTimeMillis();
                if (curTime - sendLoadingTime < 250) {
                    return;
                }
                sendLoadingTime = curTime;
            }

            JSONObject object = new JSONObject();
            try {
                object.put(GameActivity.IM_MESSAGE_TYPE, GameActivity.LoadGameProgress);
                object.put(GameActivity.Progress, loadingProgress);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null != listener) {
                listener.sendMsg(object);
            }
            loadcount = loadingProgress;
        }
    }

    private void destroy() {
        if (null != gameLoadMsgTimer) {
            gameLoadMsgTimer.cancel();
            gameLoadMsgTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the parent handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnGameLoadingListener(OnGameLoadingListener listener) {
        this.listener = listener;
    }
}
