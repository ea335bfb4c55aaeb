/*
 * Shows the end-of-match result screen for one contest and drives everything the player can do
 * from it. `getGameResultData` stores the match and, after 500 ms, fetches the server result. That
 * result is copied into the players' `GameResult`, drawn with level and experience, and marked as
 * finished on the matching IM message. A red-packet animation then flies in and keeps shaking
 * until it is tapped; tapping opens the packet on the server and runs a chain of `Handler`-delayed
 * animations that end in a prize counter. The buttons send rematch, accept, refuse or leave
 * requests and pass JSON messages for the opponent to the host through `OnSendCommandListener`.
 * `backGame` asks the host to close this view and then tears down its timers, subscriptions and
 * handler.
 */
package com.ixletor.qupei.module.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.constant.GameFinishType;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.NumberUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.HttpConstants;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.event.GameTimerEvent;
import com.ixletor.qupei.module.game.model.AcceptContestInfo;
import com.ixletor.qupei.module.game.model.BattleResultData;
import com.ixletor.qupei.module.game.model.ContestData;
import com.ixletor.qupei.module.game.model.OpenContestInfo;
import com.ixletor.qupei.module.game.view.IGameResultView;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.utils.animation.SpringScaleInterpolator;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 对战结算界面View
 */
public class GameResultView extends RelativeLayout implements View.OnClickListener, IGameResultView, ModuleProxy {

    /**
     * Key under which the game id is carried in every JSON message this view hands to
     * `listener.sendMsg`.
     */
    public static final String LastGameID = "gameId";

    /**
     * Message-type values written under `GameActivity.IM_MESSAGE_TYPE`. A leave message also
     * carries the invitation id under its own type name, a rematch message carries the server's
     * invitation id the same way, and an accept message carries the new conversation and contest
     * ids.
     */
    public static final String ResultMessageType_OpponentOffLine = "ResultMessageType_OpponentOffLine";
    public static final String ResultMessageType_LastGame = "ResultMessageType_LastGame";
    public static final String ResultMessageType_AcceptBattle = "ResultMessageType_AcceptBattle";

    /**
     * Inflated root of the result layout, added as this view's child at index 0.
     */
    protected View layoutView = null;
    // 图片
    private ImageView picGameResultTitle;
    private CircleImageView picPlayerHead;
    private CircleImageView picOtherPlayerHead;

    // 等级、金币加值、经验加值
    private TextView lblPlayerLevel, lblGameResultAddGoldNum, lblGameResultAddExpNum;

    // 名字
    private TextView lblPlayerName, lblOtherPlayerName;

    // 性别
    private ImageView picPlayerSex, picOtherPlayerSex;

    // 邀请对战提示、自动返回提示
    private TextView lblAutoBackPrompt, lblInviteBattlePrompt;

    private ProgressBar progressBarExp;
    // 添加好友
    private RelativeLayout btnAddFriend;
    // 返回、再来一局、接受对战
    private Button btnBack, btnLastGame, btnAcceptBattle;

    private ImageView image;
    private RelativeLayout game_result_anim_layout;
    private ImageView game_result_money_package, game_result_money_bg, game_result_anim_bg, game_result_bg_rotation, game_result_money, game_result_money_flash;
    private TextView game_result_money_prize;

    private TextView game_result_text_lable;
    private TextView game_result_text_lable2;

    /**
     * Host callback. `onDestroy` sets it to null, so every send and close checks it first.
     */
    private OnSendCommandListener listener;

    /**
     * When false, `getGameResultDataBack` starts the auto-exit countdown at once through
     * `opponentOffLine`.
     */
    private boolean isWaitOpponent;

    /**
     * True only while an incoming rematch invitation is shown; the accept button acts on it and
     * the back button refuses the invitation first.
     */
    private boolean isGetInviteGame = false;
    /**
     * Once true, both accepting and sending a rematch are blocked.
     */
    private boolean isOpponentOffLine = false;
    /**
     * Set when this side sends a rematch. From then on `receivedInviteGame` ignores incoming
     * invitations, and nothing in this class clears it.
     */
    private boolean isSendGame = false;
    /**
     * Invitation id used in accept, refuse and leave requests. It stays "" until an invitation
     * arrives, and `opponentOffLine` overwrites it with whatever it is given.
     */
    private String battleInvitationId = "";

    private MatchDataInfo matchDataInfo;
    /**
     * Filled by `refreshPlayerInfo`. The accept, back, rematch and add-friend paths read its user
     * id.
     */
    private MatchDataInfo.MatchPlayer opponentPlayer = null;

    private TimerTask timerTask;
    /**
     * Main-thread handler for every delayed step. `onDestroy` nulls it, and each post checks it
     * first so nothing new is scheduled after teardown.
     */
    private Handler myHandler = new Handler();
    private static final int BACK_TIME = 1001;
    /**
     * Seconds left on the auto-exit countdown. Only `opponentOffLine` reads it and the timer ticks
     * count it down; nothing resets it, so a second countdown resumes from the current value.
     */
    private int backTime = 20;

    /**
     * Background timer for the countdown. It is replaced on every `opponentOffLine` call and
     * cancelled in `onDestroy`.
     */
    private Timer backTimer = null;


    private ImageView game_result_text_lable_below;
    private ImageView game_result_anim_alpha;
    private TextView game_result_prize_type;
    private ImageView game_result_image_gold_icon;

    /**
     * Red-packet background frames, kept in a field so `onDestroy` can stop them and detach their
     * callbacks.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Shake animator built by `startDeltaAnimation` and restarted by the `animSubscribe` ticker.
     */
    private ObjectAnimator shakeAnimator;


    /**
     * Contest whose result is fetched and whose red packet is opened.
     */
    private int gameContestId;
    /**
     * Game id placed under `LastGameID` in outgoing messages. It is set by `receivedInviteGame`
     * from the invitation and by `sendGame` from the current round.
     */
    private int lastGameId;
    /**
     * Index into `matchDataInfo.getGameList()` of the round just played; the rematch and accept
     * requests take their game id from it.
     */
    private int roundIndex;

    /**
     * Ticker driving the prize counter in `addMoneyAnimation`.
     */
    private Subscription subscribe;
    /**
     * Ticker restarting the red-packet shake. It is unsubscribed as soon as the packet is tapped.
     */
    private Subscription animSubscribe;

    /**
     * Every constructor chains down to the three-argument one, so `init` runs exactly once per
     * instance.
     */
    public GameResultView(Context context) {
        this(context, null);
    }

    public GameResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called only from `backGame`, after the host has been told to close. Nulling `myHandler`
     * stops every later guarded `postDelayed` from scheduling work.
     */
    private void onDestroy() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (backTimer != null) {
            backTimer.cancel();
        }

        listener = null;
        myHandler = null;

        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }

        if (animSubscribe != null && !animSubscribe.isUnsubscribed()) {
            animSubscribe.unsubscribe();
        }

        // The frames come from resources and share their cached bitmaps, so they are detached but
        // not recycled.
        if (animationDrawable != null) {
            animationDrawable.stop();
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }

    }

    /**
     * `initView` must run first, because `registerEvent` attaches listeners to the views it looks
     * up.
     */
    private void init(AttributeSet attr) {
        initView(attr);
        registerEvent();
    }

    /**
     * Inflates the layout without a parent, caches every child view, and adds the root as this
     * view's first child.
     */
    private void initView(AttributeSet attr) {
        layoutView = View.inflate(getContext(), R.layout.activity_game_result, null);
        // A clickable layout consumes touches, so taps on the result screen do not reach views
        // underneath it.
        setClickable(true);
        // 胜负标志
        picGameResultTitle = (ImageView) layoutView.findViewById(R.id.game_result_image_result_title);

        // 等级、金币
        lblPlayerLevel = (TextView) layoutView.findViewById(R.id.game_result_text_player_level);
        lblGameResultAddGoldNum = (TextView) layoutView.findViewById(R.id.game_result_add_gold_value);
        lblGameResultAddExpNum = (TextView) layoutView.findViewById(R.id.game_result_text_add_exp_value);

        // 玩家头像
        picPlayerHead = (CircleImageView) layoutView.findViewById(R.id.game_result_image_player_head);

        // 昵称
        lblPlayerName = (TextView) layoutView.findViewById(R.id.game_result_image_player_name);

        // 性别
        picPlayerSex = (ImageView) layoutView.findViewById(R.id.game_result_image_player_sex);

        // 添加好友
        btnAddFriend= (RelativeLayout) layoutView.findViewById(R.id.game_result_btn_add_friend);

        // 经验进度条
        progressBarExp = (ProgressBar) layoutView.findViewById(R.id.game_result_progress_bar_exp);

        // “返回”按钮
        btnBack = (Button) layoutView.findViewById(R.id.game_result_btn_back);
        btnAcceptBattle = (Button) layoutView.findViewById(R.id.game_result_btn_accept_battle);

        // 对手昵称
        lblOtherPlayerName = (TextView) layoutView.findViewById(R.id.game_result_image_other_player_name);

        // 邀请对战提示
        lblInviteBattlePrompt = (TextView) layoutView.findViewById(R.id.game_result_text_invite_battle_prompt);

        // 对手头像
        picOtherPlayerHead = (CircleImageView) layoutView.findViewById(R.id.game_result_image_other_player_head);

        // 对手性别
        picOtherPlayerSex = (ImageView) layoutView.findViewById(R.id.game_result_image_other_player_sex);

        // “再来一局”按钮
        btnLastGame = (Button) layoutView.findViewById(R.id.game_result_btn_last_game);

        // 自动返回提示
        lblAutoBackPrompt = (TextView) layoutView.findViewById(R.id.game_result_text_auto_back_prompt);

        game_result_prize_type = (TextView) layoutView.findViewById(R.id.game_result_prize_type);

        game_result_image_gold_icon = (ImageView) layoutView.findViewById(R.id.game_result_image_gold_icon);



        game_result_anim_layout = (RelativeLayout) layoutView.findViewById(R.id.game_result_anim_layout);
        game_result_money_package = (ImageView) layoutView.findViewById(R.id.game_result_money_package);
        game_result_money_bg = (ImageView) layoutView.findViewById(R.id.game_result_money_bg);
        game_result_anim_bg = (ImageView) layoutView.findViewById(R.id.game_result_anim_bg);
        game_result_bg_rotation = (ImageView) layoutView.findViewById(R.id.game_result_bg_rotation);
        game_result_money = (ImageView) layoutView.findViewById(R.id.game_result_money);
        image = (ImageView) layoutView.findViewById(R.id.image);
        game_result_money_flash = (ImageView) layoutView.findViewById(R.id.game_result_money_flash);

        game_result_money_prize = (TextView) layoutView.findViewById(R.id.game_result_money_prize);

        game_result_text_lable_below = (ImageView) layoutView.findViewById(R.id.game_result_text_lable_below);
        game_result_text_lable = (TextView) layoutView.findViewById(R.id.game_result_text_lable);
        game_result_anim_alpha = (ImageView) layoutView.findViewById(R.id.game_result_anim_alpha);

        game_result_text_lable2 = (TextView) layoutView.findViewById(R.id.game_result_text_lable2);

        // The add-friend button starts visible; `refreshPlayerInfo` hides it when the opponent is
        // already a friend.
        btnAddFriend.setVisibility(View.VISIBLE);

        addView(layoutView, 0);
    }

    /**
     * This view is the single click handler for all five interactive views; `onClick` tells them
     * apart by id.
     */
    private void registerEvent() {
        btnAddFriend.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnLastGame.setOnClickListener(this);
        btnAcceptBattle.setOnClickListener(this);
        game_result_money_package.setOnClickListener(this);
    }

    /**
     * Entry point called by the host once a match ends. It stores the match, the contest id, the
     * round index and the waiting flag, then schedules the result fetch. With a null handler,
     * after teardown, it does nothing beyond storing the fields.
     */
    public void getGameResultData(final MatchDataInfo matchDataInfo, final int gameContestId, final int roundIndex, boolean isWaitOpponent) {
        this.matchDataInfo = matchDataInfo;
        this.roundIndex = roundIndex;
        this.isWaitOpponent = isWaitOpponent;
        this.gameContestId = gameContestId;

        if(myHandler != null) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The request runs 500 ms later on the main handler. Its success and failure
                    // listeners both end in `getGameResultDataBack`, with `true` or `false`.
                    HttpMethods.getInstance().getGameResultData(new ProgressSubscriber<>(new SubscriberOnNextListener<ContestData>() {
                        @Override
                        public void onNext(ContestData contestData) {
                            try {
                                // The typed response is converted to a fastjson `JSONObject` so
                                // its fields are read by key name. A `JSONException` while reading
                                // skips the whole result update and leaves the screen unrefreshed.
                                JSONObject data = (JSONObject) JSON.toJSON(contestData);
                                int game_contest_id = data.getInteger("game_contest_id");
                                String msgUuid = data.getString("msg_uuid");
                                int game_level = data.getInteger("game_level");
                                int level_experience = data.getInteger("level_experience");
                                int netx_level_experience = data.getInteger("netx_level_experience");
                                //存储等级
                                MySelfInfo.getInstance(AppCache.getContext()).setLevel(game_level);
                                MySelfInfo.getInstance(AppCache.getContext()).setNowExpValue(level_experience);
                                MySelfInfo.getInstance(AppCache.getContext()).setNowMaxExpValue(netx_level_experience);

                                // Each team entry is copied into the player whose team id matches.
                                // Entries with no matching player are skipped, and the same
                                // `msg_uuid` goes to every matched player.
                                JSONArray team = data.getJSONArray("team");

                                for (int i = 0; i < team.size(); i++) {
                                    int game_team_id = team.getJSONObject(i).getInteger("game_team_id");
                                    int score = team.getJSONObject(i).getInteger("score");
                                    int win_status = team.getJSONObject(i).getInteger("win_status");
                                    int experience = team.getJSONObject(i).getInteger("experience");
                                    int win_coin = team.getJSONObject(i).getInteger("win_coin");
                                    int prize_number = team.getJSONObject(i).getInteger("prize_number");
                                    int prize_type = team.getJSONObject(i).getInteger("prize_type");
                                    MatchDataInfo.MatchPlayer matchPlayer = matchDataInfo.getPlayerByTeam(game_team_id);
                                    if (matchPlayer != null) {
                                        // The result holder is created on first use, so later
                                        // rounds reuse and overwrite the same object.
                                        if (matchPlayer.getGameResult() == null) {
                                            matchPlayer.setGameResult(new MatchDataInfo.GameResult());
                                        }
                                        matchPlayer.getGameResult().result = win_status;
                                        matchPlayer.getGameResult().score = score;
                                        matchPlayer.getGameResult().addExpValue = experience;
                                        matchPlayer.getGameResult().addGoldNum = win_coin;
                                        matchPlayer.getGameResult().msgUuid = msgUuid;
                                        matchPlayer.getGameResult().prize_number = prize_number;
                                        matchPlayer.getGameResult().prize_type = prize_type;
                                    }
                                }

                                getGameResultDataBack(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new SubscriberOnErrorListener() {

                        @Override
                        public boolean onError(Throwable e) {
                            // On failure the screen still refreshes, using whatever results the
                            // players already hold, and the IM message is marked with winner 0.
                            getGameResultDataBack(false);
                            return true;
                        }
                    }, AppCache.getContext(), false), gameContestId);
                }
            }, 500);

            // Flags and player info are set immediately, before the delayed request, so
            // `opponentPlayer` is available to any button tapped while the result is loading.
            isGetInviteGame = false;
            isOpponentOffLine = false;
            refreshPlayerInfo();
        }

    }

    @Override
    public void getGameResultDataBack(final boolean result) {
        refreshGameResultInfo(result);
        initView();

        if (!isWaitOpponent) {
            // The empty invitation id means a later back tap sends "" as the invitation.
            opponentOffLine("");
        }
    }


    /**
     * 初始化UI
     */
    private void initView() {
        // Resets the prompts and buttons to the plain "rematch available" state.
        // `receivedInviteGame` and `opponentOffLine` both start from this and then change only
        // what differs.
        lblInviteBattlePrompt.setVisibility(View.GONE);
        lblAutoBackPrompt.setVisibility(View.GONE);
        btnAcceptBattle.setVisibility(View.GONE);

        btnLastGame.setVisibility(View.VISIBLE);
        btnLastGame.setEnabled(true);
    }

    /**
     * Shows an incoming rematch invitation: the accept button and the invite prompt replace the
     * rematch button. It is ignored once this side has sent its own rematch request.
     */
    public void receivedInviteGame(final String invitationId, int gameId) {

        if (!isSendGame) {
            initView();
            battleInvitationId = invitationId;
            lastGameId = gameId;
            isGetInviteGame = true;
            // An invitation implies the opponent is present, so the offline block is lifted and
            // the accept button can act.
            isOpponentOffLine = false;

            btnLastGame.setVisibility(View.GONE);
            btnAcceptBattle.setVisibility(View.VISIBLE);

            lblInviteBattlePrompt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches to the opponent-gone state. Rematch is disabled and restyled, and a countdown
     * closes the screen when it runs out. Calling it again cancels the previous timer and starts a
     * new one from the current `backTime`.
     */
    public void opponentOffLine(final String invitationId) {

        initView();
        battleInvitationId = invitationId;
        isGetInviteGame = false;
        isOpponentOffLine = true;

        lblAutoBackPrompt.setVisibility(View.VISIBLE);
        // The first text uses no spaces; the tick handler later writes two spaces before the
        // number.
        lblAutoBackPrompt.setText(String.format("自动退出%s", String.valueOf(backTime)));

        btnLastGame.setEnabled(false);

        if (backTimer != null) {
            backTimer.cancel();
        }
        // Every tick hops to the main thread, because both `backTime` and the label are touched
        // there.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts to the main thread, and posts nothing once
                // `onDestroy` has cleared `myHandler`. The field is read once, as it is cleared on
                // the main thread.
                Handler handler = myHandler;
                if(handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With `backTime` at 20, ticks 1 to 19 show 19 down to 1. Tick 20 sees
                            // 1 and closes the screen, about 20 seconds after the call.
                            if (backTime == 1) {
                                //执行自动返回
                                backGame(null, false);
                            }
                            backTime--;
                            lblAutoBackPrompt.setText("自动退出  " + backTime);
                        }
                    });
                }
            }
        };

        backTimer = new Timer();
        // First run after one second, then once a second until cancelled.
        backTimer.schedule(timerTask, 1000, 1000);
        btnLastGame.setBackgroundResource(R.drawable.game_result_image_other_off_line);
    }

    /**
     * Public path for accepting a contest from outside the result buttons. It fetches the contest
     * by conversation and contest id, builds the next match, and asks the host to close with a
     * restart.
     */
    public void acceptBattle(String game_conversation_id, String game_contest_id) {

        HttpMethods.getInstance().getContestInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<AcceptContestInfo>() {
            @Override
            public void onNext(AcceptContestInfo acceptContestInfo) {
                // A null response or a team id of -1 counts as failure; a toast is shown and the
                // screen stays open.
                if (acceptContestInfo == null || acceptContestInfo.getGame_team_id() == -1) {
                    ToastUtils.showLong("数据异常，稍后重试");
                    return;
                }
                MatchDataInfo matchDataInfo = initMatchInfo(acceptContestInfo);

                backGame(matchDataInfo, true);
            }
        }, getContext()), game_conversation_id, game_contest_id);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.game_result_btn_accept_battle:

                // The accept button is disabled before the checks, so when they fail it simply
                // stays disabled.
                btnAcceptBattle.setEnabled(false);

                // Accepting needs a live invitation and an opponent still present; otherwise the
                // tap only disables the button.
                if (!isOpponentOffLine && isGetInviteGame) {
                    // The game id sent with the accept is taken from the round just played.
                    MatchDataInfo.MatchGame gameData = matchDataInfo.getGameList().get(roundIndex);
                    HttpMethods.getInstance().acceptContest(new ProgressSubscriber<>(new SubscriberOnNextListener<AcceptContestInfo>() {
                        @Override
                        public void onNext(AcceptContestInfo acceptContestInfo) {
                            if (acceptContestInfo == null || acceptContestInfo.getGame_team_id() == -1) {
                                // A failed accept leaves the screen open and the button disabled.
                                btnAcceptBattle.setEnabled(false);
                                return;
                            }
                            MatchDataInfo matchDataInfo = initMatchInfo(acceptContestInfo);

                            // The opponent is told the new conversation and contest ids, so both
                            // sides can enter the same next match.
                            org.json.JSONObject json = new org.json.JSONObject();
                            try {
                                json.put(GameActivity.IM_MESSAGE_TYPE, ResultMessageType_AcceptBattle);
                                json.put("game_conversation_id", acceptContestInfo.getGame_conversation_id());
                                json.put("game_contest_id", acceptContestInfo.getGame_contest_id());
                                json.put(LastGameID, lastGameId);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                            if (listener != null) {
                                listener.sendMsg(json);
                            }

                            // Closing with restart hands the freshly built match to the host.
                            backGame(matchDataInfo, true);
                        }
                    }, getContext()), String.valueOf(opponentPlayer.getUser_id()), String.valueOf(gameData.getGame_id()), battleInvitationId, "");
                }

                break;
            case R.id.game_result_btn_add_friend:
                // Analytics events are recorded under the event ids as they stand.
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YXJG_TJHY");
                addFriend();
                break;
            case R.id.game_result_btn_back:
                // Disabled at once so a second tap cannot send another leave message.
                btnBack.setEnabled(false);
                // 收到邀请时先拒绝，再通知对方自己已离开

                if (isGetInviteGame) {

                    // The refusal's result is ignored. The error listener returns false, handing
                    // the error back to `ProgressSubscriber`.
                    HttpMethods.getInstance().refusecontest(new ProgressSubscriber<>(new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                        }
                    }, new SubscriberOnErrorListener() {
                        @Override
                        public boolean onError(Throwable e) {
                            return false;
                        }
                    }, getContext(), false), battleInvitationId, String.valueOf(opponentPlayer.getUser_id()));
                }

                // The leave message is sent on every back tap, with or without a pending
                // invitation, and `battleInvitationId` may still be "".
                org.json.JSONObject json = new org.json.JSONObject();
                try {
                    json.put(GameActivity.IM_MESSAGE_TYPE, ResultMessageType_OpponentOffLine);
                    json.put(ResultMessageType_OpponentOffLine, battleInvitationId);
                    json.put(LastGameID, lastGameId);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.sendMsg(json);
                }

                // Plain close: no next match, no restart.
                backGame(null, false);
                break;
            case R.id.game_result_btn_last_game:
                // Disabled on every tap; it is re-enabled only by `initView` or by the end of the
                // red-packet fade.
                btnLastGame.setEnabled(false);
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YXJG_ZLYJ");
                // 向对方发起再来一局的邀请
                if (opponentPlayer != null && !isOpponentOffLine) {
                    isSendGame = true;
                    MatchDataInfo.MatchGame gameData = matchDataInfo.getGameList().get(roundIndex);
                    // Both ids are sent as strings built by concatenation with "".
                    sendGame("" + opponentPlayer.getUser_id(), "" + gameData.getGame_id());
                }
                break;
            case R.id.game_result_money_package:

                // Every button is locked during the red-packet sequence. `initMoneyAnimation`
                // unlocks back, rematch and accept, while the packet itself stays disabled after a
                // successful open.
                btnBack.setEnabled(false);
                btnLastGame.setEnabled(false);
                btnAcceptBattle.setEnabled(false);
                game_result_money_package.setEnabled(false);
                if (animSubscribe != null) {
                    // Stopping the ticker keeps the shake from restarting while the packet opens.
                    animSubscribe.unsubscribe();
                }
                // Opens the packet for this contest on the server and receives the prize type and
                // amount.
                HttpMethods.getInstance().opencontestredpackage(new ProgressSubscriber<>(new SubscriberOnNextListener<OpenContestInfo>() {
                    @Override
                    public void onNext(final OpenContestInfo openContestInfo) {
                        // Prize type 1 shows the diamond image; every other type shows the money
                        // image.
                        if (openContestInfo.getPrize_type() == 1) {
                            game_result_money.setImageResource(R.mipmap.game_result_diamond);
                        } else {
                            game_result_money.setImageResource(R.mipmap.game_result_money);
                        }
                        if (myHandler != null) {
                            // After 500 ms the spin and the frame background start together.
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initRotationAnimation(openContestInfo);
                                    setBackgroundAnimation();
                                }
                            }, 500);
                        }
                    }
                }, new SubscriberOnErrorListener() {
                    @Override
                    public boolean onError(Throwable e) {
                        // On failure all four controls are unlocked so the player can retry or
                        // leave. The shake ticker is not restarted.
                        btnBack.setEnabled(true);
                        btnLastGame.setEnabled(true);
                        btnAcceptBattle.setEnabled(true);
                        game_result_money_package.setEnabled(true);
                        return true;
                    }
                }, getContext(), false), gameContestId);
                break;
            default:
                break;
        }

    }

    /**
     * Red-packet entrance. The packet grows from 1x to 5x, moves from the gold icon's position to
     * the `image` anchor, and turns two full circles, all in one 1000 ms decelerating set; the
     * shake starts when it ends.
     */
    private void startAnimation() {
        game_result_anim_layout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSetsuofang = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(game_result_money_package, "scaleX", 1.0f, 5.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(game_result_money_package, "scaleY", 1.0f, 5.0f);

        int[] location = new int[2];
        image.getLocationInWindow(location);
        int[] startLocation = new int[2];
        game_result_money_package.getLocationInWindow(startLocation);
        int[] iconLocation = new int[2];
        game_result_image_gold_icon.getLocationInWindow(iconLocation);

        // Translations are relative to the packet's own window position. For example, icon (100,
        // 50), packet (300, 400) and anchor (500, 600) give X from -200 to 200 and Y from -350 to
        // 200.
        int startX = iconLocation[0] - startLocation[0];
        int stopX = location[0] - startLocation[0];
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(game_result_money_package, "translationX", startX, stopX);


        int startY = iconLocation[1] - startLocation[1];
        int stopY = location[1] - startLocation[1];
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(game_result_money_package, "translationY", startY, stopY);


        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(game_result_money_package, "rotation", 0f, 360 * 2f);


        animatorSetsuofang.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The packet appears only when the set starts, so it is never seen at its layout
                // position.
                game_result_money_package.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startDeltaAnimation();
            }
        });
        animatorSetsuofang.setDuration(1000);
        animatorSetsuofang.setInterpolator(new DecelerateInterpolator());
        animatorSetsuofang.play(scaleX).with(scaleY).with(translationXAnimator).with(translationYAnimator).with(rotationAnim);
        animatorSetsuofang.start();
    }

    /**
     * Shakes the packet by rotation and keeps restarting the shake on a ticker until the packet is
     * tapped or the screen closes.
     */
    private void startDeltaAnimation() {

        int delta = 10;
        // Rotation swings between -10 and +10 degrees at evenly spaced fractions of the 1000 ms
        // run, returning to 0 at both ends.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.9f, delta),
                Keyframe.ofFloat(1f, 0f));

        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(game_result_money_package, pvhRotation);

        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // In task-debug builds, each finished shake run taps back one second later, so a
                // debug run leaves the screen by itself.
                if (HttpConstants.isTaskDebug) {
                    if (myHandler != null) {
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnBack.performClick();
                            }
                        }, 1000);
                    }
                }

            }
        });
        shakeAnimator.setDuration(1000);
        shakeAnimator.start();

        // Restarts the shake at 0, 2500, … 22500 ms, which is 10 times. The first restart lands
        // right after the start() above. Each tick passes on its own count, so `prizeNumber`, the
        // field `addMoneyAnimation` counts from, stays at its start.
        animSubscribe = Observable.interval(0, 2500, TimeUnit.MILLISECONDS)
                .take(10)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return aLong.intValue();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        shakeAnimator.start();
                    }
                });
    }

    /**
     * Spin phase after the packet opens. The background rotates three times one way and the flash
     * three times the other way over 3000 ms. Its start listener schedules the prize reveal, and
     * its end hands over to the fly-to-label phase.
     */
    private void initRotationAnimation(final OpenContestInfo openContestInfo) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(game_result_bg_rotation, "rotation", 0f, 360 * 3f);

        ObjectAnimator flashAnim = ObjectAnimator.ofFloat(game_result_money_flash, "rotation", 360 * 3f, 0f);

        AnimatorSet rotationAnimatorSet = new AnimatorSet();
        rotationAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The opened-packet backdrop replaces the packet and is hidden again 500 ms later.
                game_result_money_bg.setVisibility(View.VISIBLE);
                game_result_money_package.setVisibility(View.GONE);
                AppCache.playSound("reward");
                // With a null handler, none of the delayed steps and none of the money, rotation
                // or flash views are shown.
                if(myHandler != null) {
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (game_result_money_bg != null) {
                                game_result_money_bg.setVisibility(View.GONE);
                            }
                        }
                    }, 500);

                    game_result_money.setVisibility(View.VISIBLE);
                    game_result_bg_rotation.setVisibility(View.VISIBLE);
                    game_result_money_flash.setVisibility(View.VISIBLE);
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The prize text pops in 500 ms into the 3000 ms spin.
                            showPrizeAnination(openContestInfo);
                        }
                    }, 500);
                    super.onAnimationStart(animation);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // Spinning layers are made invisible rather than gone, so the layout does not
                // shift.
                game_result_bg_rotation.setVisibility(View.INVISIBLE);
                game_result_money_flash.setVisibility(View.INVISIBLE);
                initMoneyAnimation(openContestInfo);
                super.onAnimationEnd(animation);
            }
        });
        rotationAnimatorSet.setDuration(3000);
        rotationAnimatorSet.setInterpolator(new DecelerateInterpolator());
        rotationAnimatorSet.play(rotationAnim).with(flashAnim);
        rotationAnimatorSet.start();
    }

    /**
     * Reveals the prize. The amount text springs from 0 to full scale, the optional rich message
     * scales in, and 500 ms later the prize message and its backing image spring in. The amount
     * text is set when the overlay fade starts.
     */
    private void showPrizeAnination(final OpenContestInfo openContestInfo) {
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(game_result_money_prize, "scaleX", 0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(game_result_money_prize, "scaleY", 0f, 1.0f);

        scaleAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        scaleAnimatorSet.play(scaleX).with(scaleY);
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.start();
        // The second label is shown only when the server sent a non-empty rich message.
        if(!TextUtils.isEmpty(openContestInfo.getRich_mgs())){
            game_result_text_lable2.setVisibility(View.VISIBLE);
            AnimatorSet lableAnimatorSet = new AnimatorSet();
            ObjectAnimator game_result_text_lable2ScaleX = ObjectAnimator.ofFloat(game_result_text_lable2, "scaleX", 0f, 1.0f);
            ObjectAnimator game_result_text_lable2ScaleY = ObjectAnimator.ofFloat(game_result_text_lable2, "scaleY", 0f, 1.0f);
            lableAnimatorSet.play(game_result_text_lable2ScaleX).with(game_result_text_lable2ScaleY);
            lableAnimatorSet.setDuration(1000);
            lableAnimatorSet.start();
        }
        if(myHandler != null) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check protects the delayed step if the view references are gone.
                    if(game_result_text_lable_below != null) {
                        game_result_text_lable_below.setVisibility(View.VISIBLE);
                        game_result_text_lable.setVisibility(View.VISIBLE);
                        game_result_text_lable.setText(openContestInfo.getPrize_msg());


                        AnimatorSet lableAnimatorSet = new AnimatorSet();
                        ObjectAnimator lableScaleX = ObjectAnimator.ofFloat(game_result_text_lable, "scaleX", 0f, 1.0f);
                        ObjectAnimator lableScaleY = ObjectAnimator.ofFloat(game_result_text_lable, "scaleY", 0f, 1.0f);
                        ObjectAnimator belowScaleX = ObjectAnimator.ofFloat(game_result_text_lable_below, "scaleX", 0f, 1.0f);
                        ObjectAnimator belowScaleY = ObjectAnimator.ofFloat(game_result_text_lable_below, "scaleY", 0f, 1.0f);
                        lableAnimatorSet.play(lableScaleX).with(lableScaleY).with(belowScaleX).with(belowScaleY);
                        lableAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));

                        lableAnimatorSet.setDuration(1000);
                        lableAnimatorSet.start();
                    }
                }
            }, 500);

            // The overlay fades in over 500 ms, and the amount text is filled in at the start of
            // that fade.
            ObjectAnimator game_result_anim_alphaAlphaAnim = ObjectAnimator.ofFloat(game_result_anim_alpha, "alpha", 0.0f, 1.0f);

            game_result_anim_alphaAlphaAnim.setDuration(500);
            game_result_anim_alphaAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    game_result_anim_alpha.setVisibility(View.VISIBLE);
                    // Types 1 and 2 show a whole number of diamonds or coins. Any other type
                    // leaves the text as it was.
                    if (openContestInfo.getPrize_type() == 1) {
                        game_result_money_prize.setText(String.format("%s钻石", String.valueOf((int)openContestInfo.getPrize_number())));
                    }else if(openContestInfo.getPrize_type() == 2) {
                        game_result_money_prize.setText(String.format("%s金币", String.valueOf((int)openContestInfo.getPrize_number())));
                    }else if(openContestInfo.getPrize_type() == 3){
                        // Cash whose string form is shorter than four characters gets a trailing
                        // "0": 1.5 becomes "1.50", while 12.5, already four characters, stays
                        // "12.5".
                        game_result_money_prize.setText(String.format("%s元现金", String.valueOf(openContestInfo.getPrize_number()).length() < 4 ? String.valueOf(openContestInfo.getPrize_number()) + "0" : String.valueOf(openContestInfo.getPrize_number())));
                    }
                    game_result_money_prize.setVisibility(View.VISIBLE);
                }


                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            game_result_anim_alphaAlphaAnim.setInterpolator(new DecelerateInterpolator());
            game_result_anim_alphaAlphaAnim.start();
        }
    }

    /**
     * Final phase, started when the spin ends. The prize caption is set and the money image flies
     * toward the gold label, and 100 ms later the overlay and the prize texts fade out over 1000
     * ms. Their fade starts the counter and its end unlocks the buttons.
     */
    private void initMoneyAnimation(final OpenContestInfo openContestInfo) {
        if(myHandler != null) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorAlphaSet = new AnimatorSet();
                    // All five fade-outs share one set, so they finish together and the end
                    // listener runs once.
                    ObjectAnimator game_result_money_alphaAnim = ObjectAnimator.ofFloat(game_result_anim_alpha, "alpha", 1.0f, 0.0f);
                    ObjectAnimator game_result_money_prizeAlphaAnim = ObjectAnimator.ofFloat(game_result_money_prize, "alpha", 1.0f, 0.0f);
                    ObjectAnimator game_result_text_lable_belowAlphaAnim = ObjectAnimator.ofFloat(game_result_text_lable_below, "alpha", 1.0f, 0.0f);
                    ObjectAnimator game_result_text_lableAlphaAnim = ObjectAnimator.ofFloat(game_result_text_lable, "alpha", 1.0f, 0.0f);
                    ObjectAnimator game_result_text_lable2AlphaAnim = ObjectAnimator.ofFloat(game_result_text_lable2, "alpha", 1.0f, 0.0f);
                    animatorAlphaSet.play(game_result_money_prizeAlphaAnim).with(game_result_text_lable_belowAlphaAnim).with(game_result_text_lableAlphaAnim).with(game_result_money_alphaAnim).with(game_result_text_lable2AlphaAnim);
                    animatorAlphaSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if(myHandler != null) {
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The counter starts 300 ms into the fade.
                                        addMoneyAnimation(openContestInfo);
                                    }
                                }, 300);
                                super.onAnimationStart(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Back, rematch and accept are unlocked only here, at the very end of
                            // the red-packet sequence.
                            btnBack.setEnabled(true);
                            btnLastGame.setEnabled(true);
                            btnAcceptBattle.setEnabled(true);
                            game_result_anim_alpha.setVisibility(View.GONE);
                            super.onAnimationEnd(animation);

                        }
                    });
                    animatorAlphaSet.setInterpolator(new DecelerateInterpolator());

                    animatorAlphaSet.setDuration(1000);
                    animatorAlphaSet.start();
                }
            }, 100);


            // Caption by prize type: 1 diamond, 2 coin, 3 cash. Any other type leaves it
            // unchanged.
            if (openContestInfo.getPrize_type() == 1) {
                game_result_prize_type.setText("获得钻石");
            } else if (openContestInfo.getPrize_type() == 2) {
                game_result_prize_type.setText("获得金币");
            } else if (openContestInfo.getPrize_type() == 3) {
                game_result_prize_type.setText("获得现金");
            }

            AnimatorSet animatorSetsuofang = new AnimatorSet();

            int[] goldNumLocation = new int[2];
            lblGameResultAddGoldNum.getLocationInWindow(goldNumLocation);


            int[] location = new int[2];
            game_result_money.getLocationInWindow(location);
            int height = lblGameResultAddGoldNum.getHeight();
            // The target sits left of the gold label by the label's height and above by half of
            // it. For example, label at (600, 100) with height 40 and money at (300, 500) give dx
            // 260 and dy -420.
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(game_result_money, "translationX", 0, goldNumLocation[0] - location[0] - height);


            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(game_result_money, "translationY", 0, goldNumLocation[1] - location[1] - height / 2);


            ObjectAnimator scaleX = ObjectAnimator.ofFloat(game_result_money, "scaleX", 1.0f, 0.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(game_result_money, "scaleY", 1.0f, 0.0f);
            // The money shrinks and fades while it moves, so it vanishes at the label.
            ObjectAnimator anim = ObjectAnimator.ofFloat(game_result_money, "alpha", 1.0f, 0.0f);


            animatorSetsuofang.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animatorSetsuofang.setDuration(1000);
            animatorSetsuofang.setInterpolator(new DecelerateInterpolator());
            animatorSetsuofang.play(translationXAnimator).with(translationYAnimator).with(scaleX).with(scaleY).with(anim);
            animatorSetsuofang.start();
        }
    }

    /**
     * Running value shown by the counter. It starts at 1, and nothing in this class resets it.
     */
    int prizeNumber = 1;
    private void addMoneyAnimation(final OpenContestInfo openContestInfo) {
        // Counts the gold label up one step every 2 ms. Cash counts in hundredths, so 1.5 takes
        // 150 ticks; other types take the prize number, so 30 takes 30 ticks. `onCompleted` then
        // writes the exact final amount.
        subscribe = Observable.interval(0, 2, TimeUnit.MILLISECONDS)
                .take((int)(openContestInfo.getPrize_type() == 3 ? openContestInfo.getPrize_number() * 100.0 : openContestInfo.getPrize_number()))
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // The ticker's own index is ignored; the shared field supplies the value,
                        // so counting continues from wherever it stands.
                        return prizeNumber++;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {
                        // The final cash text comes from `NumberUtils.totalMoney`; other types
                        // show the whole number.
                        if (openContestInfo.getPrize_type() == 3) {
                            lblGameResultAddGoldNum.setText(String.format("+%s元", NumberUtils.totalMoney(openContestInfo.getPrize_number())));
                        }else {
                            lblGameResultAddGoldNum.setText(String.format("+%s", String.valueOf((int)openContestInfo.getPrize_number())));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Hundredths become yuan with the same short-string padding: 10 gives 0.1,
                        // shown as "0.10", while 1 gives "0.01", which is already four characters
                        // and stays as is.
                        if (openContestInfo.getPrize_type() == 3) {
                            lblGameResultAddGoldNum.setText(String.format("+%s元", (String.valueOf(integer / 100.0).length() < 4 ? String.valueOf(integer / 100.0) + "0" : String.valueOf(integer / 100.0))));
                        }else {
                            lblGameResultAddGoldNum.setText(String.format("+%s", String.valueOf(integer)));
                        }
                    }
                });
    }

    /**
     * 开红包背景帧动画
     */
    private void setBackgroundAnimation() {
        // Plays six 80 ms frames once behind the opened packet and hides the view when they are
        // done.
        final Context context = getContext();
        if (context != null) {
            animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10001), 80);
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10002), 80);
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10004), 80);
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10006), 80);
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10008), 80);
            animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.bg_10010), 80);
            // One-shot, so the animation stops on its last frame instead of looping.
            animationDrawable.setOneShot(true);
            game_result_anim_bg.setVisibility(View.VISIBLE);
            // `setBackground` exists from Jelly Bean on; older releases use the earlier method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                game_result_anim_bg.setBackground(animationDrawable);
            } else {
                game_result_anim_bg.setBackgroundDrawable(animationDrawable);
            }
            animationDrawable.start();
            // The frame durations are summed, here 6 × 80 = 480 ms, so the view is hidden right
            // after the last frame.
            int duration = 0;
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                duration += animationDrawable.getDuration(i);
            }
            if(myHandler != null) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game_result_anim_bg.setVisibility(View.INVISIBLE);
                    }
                }, duration);
            }
        }

    }

    /**
     * Single exit path. The host is told first, while `listener` is still set, and then
     * `onDestroy` clears it. Pass null and false for a plain close, or the next match and true for
     * a restart.
     */
    private void backGame(MatchDataInfo matchDataInfo, boolean isRestart) {
        if (listener != null) {
            listener.close(matchDataInfo, isRestart);
        }
        onDestroy();
    }

    /**
     * Sends a friend request needing verification to the opponent. Success hides the button; a 408
     * failure shows the network message, and other codes are shown as they are.
     */
    private void addFriend() {
        if (opponentPlayer != null) {
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData("" + opponentPlayer.getUser_id(), VerifyType.VERIFY_REQUEST, null))
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            DialogMaker.dismissProgressDialog();
                            btnAddFriend.setVisibility(View.INVISIBLE);
                            ToastUtils.showLong("您的好友请求已发出");
                        }

                        @Override
                        public void onFailed(int code) {
                            DialogMaker.dismissProgressDialog();
                            if (code == 408) {
                                ToastUtils.showLong(R.string.network_is_not_available);
                            } else {
                                ToastUtils.showLong("on failed:" + code);
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 刷新玩家对战数据
     */
    private void refreshGameResultInfo(final boolean result) {
        // The local user's id is parsed to an int to find their player, so a non-numeric id throws
        // here.
        MatchDataInfo.MatchPlayer player = matchDataInfo.getPlayerById(Integer.parseInt(MySelfInfo.getInstance(getContext()).getUserId()));
        Log.e("dbg", "player : " + player);
        if (player != null) {
            try {
                // Result codes are 1 win, 2 lose and 3 draw; each sets the title image and plays
                // its sound. Other codes leave the title as it was.
                if (player.getGameResult().result == 1) { // 赢
                    picGameResultTitle.setImageResource(R.drawable.game_result_image_result_win);
                    AppCache.playSound("play_success");
                } else if (player.getGameResult().result == 2) { // 输
                    picGameResultTitle.setImageResource(R.drawable.game_result_image_result_lose);
                    AppCache.playSound("play_fail");
                } else if (player.getGameResult().result == 3) { // 平
                    picGameResultTitle.setImageResource(R.drawable.game_result_image_result_ping);
                    AppCache.playSound("play_draw");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            lblGameResultAddExpNum.setText("+" + player.getGameResult().addExpValue);
            // This round's experience gain is added to the stored experience, which the success
            // path has just set from the server.
            MySelfInfo.getInstance(getContext()).setNowExpValue(MySelfInfo.getInstance(getContext()).getNowExpValue() + player.getGameResult().addExpValue);
            lblPlayerLevel.setText("Lv." + MySelfInfo.getInstance(getContext()).getLevel());
            progressBarExp.setMax(MySelfInfo.getInstance(getContext()).getNowMaxExpValue());
            progressBarExp.setProgress(MySelfInfo.getInstance(getContext()).getNowExpValue());

            // 把对应的对战消息标记为已结束
            if(!TextUtils.isEmpty(player.getGameResult().msgUuid)) {
                // Only messages whose uuid matches the result's `msgUuid` are updated; with no
                // uuid, this step is skipped.
                List<String> uuids = new ArrayList<>();
                uuids.add(player.getGameResult().msgUuid);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                for(IMMessage msgInfo : msgs) {
                    Map<String, Object> ext = msgInfo.getLocalExtension();
                    // Each message's local extension is marked as finished from the game. The
                    // winner field holds the result code, or 0 when the result request failed.
                    ext.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
                    ext.put(GameNotifyKey.finish_type, GameFinishType.FINISH_FROM_GAME.getValue());
                    if(result) {
                        ext.put(GameNotifyKey.game_winner, player.getGameResult().result);
                    }else {
                        ext.put(GameNotifyKey.game_winner, 0); // 未取得结算结果
                    }
                    msgInfo.setLocalExtension(ext);
                    NIMClient.getService(MsgService.class).updateIMMessage(msgInfo);
                    // One reload event is posted per updated message.
                    EventBus.getDefault().post(new GameTimerEvent("reload"));
                }
            }

        }

        // The red-packet entrance starts 500 ms later whether or not the local player was found.
        if(myHandler != null) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(game_result_anim_layout != null) {
                        startAnimation();
                    }
                }
            }, 500);
        }
    }

    /**
     * 刷新玩家个人信息
     */
    public void refreshPlayerInfo() {
        // Fills both player cards. The local user comes from `MySelfInfo`, and the opponent comes
        // from the match and is stored in `opponentPlayer` for later requests.
        GlideUtils.load(getContext(), MySelfInfo.getInstance(getContext()).getUserHeadUrl(), picPlayerHead);
        MySelfInfo.getInstance(getContext()).setSexImage(picPlayerSex);
        lblPlayerName.setText(MySelfInfo.getInstance(getContext()).getUserName());
        opponentPlayer = matchDataInfo.getOpponentPlayer();
        if (opponentPlayer != null) {
            // The add-friend button is shown only when the opponent is not already in the contact
            // list.
            if (NimUIKit.getContactProvider().isMyFriend(String.valueOf(opponentPlayer.getUser_id()))) {
                btnAddFriend.setVisibility(View.GONE);
            } else {
                btnAddFriend.setVisibility(View.VISIBLE);
            }
            lblOtherPlayerName.setText(opponentPlayer.getNick_name());
            opponentPlayer.setSexImage(picOtherPlayerSex);
            GlideUtils.load(getContext(), opponentPlayer.getHeader_url(), picOtherPlayerHead);
        }
    }

    /**
     * The `ModuleProxy` methods below are empty: the panel is not collapsed, messages are not sent
     * through this view, and long click is off.
     */
    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Returning false reports that this view sends no IM message itself.
        return false;
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }

    @Override
    public void onInputPanelExpand() {
    }


    /**
     * 向对方发起再来一局的邀请
     *
     * @param account      对方账号
     * @param gameId 游戏ID
     */
    private void sendGame(final String account, final String gameId) {
        // Asks the server to start a rematch with the opponent for the given game. On success it
        // tells the opponent the new invitation id through the listener and switches the button to
        // the waiting image.
        HttpMethods.getInstance().lanchContest(new ProgressSubscriber<>(new SubscriberOnNextListener<BattleResultData>() {
            @Override
            public void onNext(BattleResultData data) {
                org.json.JSONObject json = new org.json.JSONObject();
                // `lastGameId` is taken from the round just played, so the opponent's accept
                // refers back to the same game.
                MatchDataInfo.MatchGame gameData = matchDataInfo.getGameList().get(roundIndex);
                lastGameId = gameData.getGame_id();
                try {
                    json.put(GameActivity.IM_MESSAGE_TYPE, ResultMessageType_LastGame);
                    json.put(ResultMessageType_LastGame, data.getBattle_invitation_id());
                    json.put(LastGameID, lastGameId);

                    btnLastGame.setEnabled(false);
                    btnLastGame.setBackgroundResource(R.drawable.game_result_image_wait_opponent);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.sendMsg(json);
                }
            }
        }, getContext()), account, gameId);
    }

    /**
     * 根据对战信息构建下一场的匹配数据
     */
    private MatchDataInfo initMatchInfo(AcceptContestInfo acceptContestInfo) {
        // Builds the next match from an accept response. It copies the conversation, contest,
        // team, user count and player index, then adds every member and every round.
        MatchDataInfo matchDataInfo = new MatchDataInfo();
        matchDataInfo.setGameConversionId(acceptContestInfo.getGame_conversation_id());
        matchDataInfo.setGameContestId(acceptContestInfo.getGame_contest_id());
        matchDataInfo.setTeamId(acceptContestInfo.getGame_team_id());
        matchDataInfo.setUserCount(acceptContestInfo.getTotal_user_count());
        matchDataInfo.setPlayerIndex(acceptContestInfo.getPlayer_index());
        for (MatchDataInfo.MatchPlayer matchPlayer : acceptContestInfo.getTeam_member()) {
            // Each member's team id is filled from its `game_team_id`, so team lookups work on the
            // new match.
            matchPlayer.setTeam_id(matchPlayer.getGame_team_id());
            matchDataInfo.addPlayer(matchPlayer);
        }
        //对战回合信息
        List<MatchDataInfo.MatchGame> round_list = acceptContestInfo.getRound_list();
        // Rounds are keyed by their own round index. The total count and the starting index 0 are
        // set only when at least one round exists.
        if (round_list != null && round_list.size() > 0) {
            int nCount = round_list.size();
            for (int i = 0; i < nCount; i++) {
                MatchDataInfo.MatchGame gameInfo = round_list.get(i);
                matchDataInfo.addGame(gameInfo.getRound_index(), gameInfo);
            }
            matchDataInfo.setTotalContestCount(nCount);
            matchDataInfo.setnCurContestIndex(0);
        }

        return matchDataInfo;
    }

    /**
     * Should be set before any button can be used; while it is null, messages are not sent and
     * close does not reach the host.
     */
    public void setOnSendCommandListener(OnSendCommandListener listener) {
        this.listener = listener;
    }

    /**
     * Host side of this view: it delivers messages to the opponent and removes the screen.
     */
    public interface OnSendCommandListener {
        /**
         * Receives the JSON built by the accept, back and rematch paths, including its message
         * type and `LastGameID`.
         */
        void sendMsg(org.json.JSONObject json);

        /**
         * Gets null and false for a plain exit, or the next match and true to restart with it.
         */
        void close(MatchDataInfo matchDataInfo, boolean isRestart);
    }

}
