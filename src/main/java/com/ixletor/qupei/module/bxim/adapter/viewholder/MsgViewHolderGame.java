/*
 * Draws a chat message that carries a game invitation and moves it through the START, GAMING and
 * FINISH states. The state, the finish type and the ids from an accepted contest live in the
 * message's local extension map. Each change writes that map, saves the message with
 * updateIMMessage, redraws through refressh, and sends a P2P custom notification carrying the
 * message uuid so the other side can update its copy. In START the holder counts down from the
 * message time and ends the invitation as TIMEOUT once 59 seconds have passed. A receiver can
 * accept, which calls acceptContest over HTTP and opens GameActivity, or reject. Finished
 * invitations can be sent again through GameAction.
 */
package com.ixletor.qupei.module.bxim.adapter.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.constant.GameFinishType;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.event.GameTimerEvent;
import com.ixletor.qupei.module.bxim.session.action.GameAction;
import com.ixletor.qupei.module.bxim.session.extension.GameAttachment;
import com.ixletor.qupei.module.game.GameActivity;
import com.ixletor.qupei.module.game.model.AcceptContestInfo;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderGame extends MsgViewHolderBase implements View.OnClickListener {
    private String TAG = MsgViewHolderGame.class.getSimpleName();
    private ImageView gameIcon;
    private TextView gameName;
    private TextView textTimer;
    private TextView btnReject;
    private TextView btnAccept;
    private TextView btnCancel;
    private ImageView imgWinBk;
    private TextView btn_recovery;
    private HeadImageView winResult;
    private FrameLayout win_group;
    private TextView tips;
    private LinearLayout tip_group;
    /**
     * Set from the message attachment at the start of each redraw or action, so recovery reuses
     * whichever invitation was last drawn in this holder.
     */
    private GameAttachment gameAttachment;
    /**
     * Holds the accept and reject buttons; it is shown for a received START invitation and for a
     * REJECT result.
     */
    private LinearLayout recieverActionBar;

    public MsgViewHolderGame(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.custom_game;
    }

    @Override
    protected void inflateContentView() {
        gameIcon = (ImageView) view.findViewById(R.id.msg_game_icon);
        gameName = (TextView) view.findViewById(R.id.game_name);
        textTimer = (TextView) view.findViewById(R.id.text_timer);
        btnReject = (TextView) view.findViewById(R.id.btn_reject);
        btnAccept = (TextView) view.findViewById(R.id.btn_accept);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_recovery = (TextView) view.findViewById(R.id.btn_recovery);
        win_group = (FrameLayout) view.findViewById(R.id.win_group);
        winResult = (HeadImageView) view.findViewById(R.id.winresult);
        imgWinBk = (ImageView) view.findViewById(R.id.img_win_bk);
        tips = (TextView) view.findViewById(R.id.text_msg_game_tip);
        tip_group = (LinearLayout) view.findViewById(R.id.tip_group);
        recieverActionBar = (LinearLayout) view.findViewById(R.id.reciever_action_bar);

        // Cancel, reject, accept and recovery all route into onClick, which tells them apart by
        // view id.
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btn_recovery.setOnClickListener(this);

    }

    /**
     * Expects the message to already have a local extension; refressh saves one while the
     * invitation is in START. The map is saved before the redraw so that refressh reads FINISH and
     * the finish type. The peer is notified last.
     */
    private void finishGame(GameFinishType finishType) {
        this.gameAttachment = (GameAttachment) message.getAttachment();

        Map<String, Object> ext = message.getLocalExtension();

        ext.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
        ext.put(GameNotifyKey.finish_type, finishType.getValue());
        // The uuid lets the other side match the notification to its own copy of this message.
        ext.put(GameNotifyKey.msg_uuid, message.getUuid());

        message.setLocalExtension(ext);
        NIMClient.getService(MsgService.class).updateIMMessage(message);

        refressh();
        notifyFinish(finishType);
    }


    private void notifyFinish(GameFinishType finishType) {
        CustomNotification command = new CustomNotification();

        // 设置接收方账号
        if (isReceivedMessage()) {
            command.setSessionId(message.getFromAccount());
        } else {
            command.setSessionId(message.getSessionId());
        }

        // 设置消息发送类型
        command.setSessionType(SessionTypeEnum.P2P);
        // 设置消息配置
        CustomNotificationConfig config = new CustomNotificationConfig();
        // 是否需要推送
        config.enablePush = false;
        // 是否计入消息未读数
        config.enableUnreadCount = false;

        command.setConfig(config);
        // 是否只发在线
        command.setSendToOnlineUserOnly(false);

        // Content carries the FINISH status, the uuid and the finish type, the same keys written
        // to the local extension.
        JSONObject json = new JSONObject();
        // content
        try {
            json.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
            json.put(GameNotifyKey.msg_uuid, message.getUuid());
            json.put(GameNotifyKey.finish_type, finishType.getValue());

            command.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the server accepts the contest. It stores GAMING with the conversation and
     * contest ids, then redraws and tells the inviter.
     */
    public void acceptLocal(String sessionId, String game_contest_id) {
        this.gameAttachment = (GameAttachment) message.getAttachment();
        Map<String, Object> ext = message.getLocalExtension();

        ext.put(GameNotifyKey.status_key, GameStatus.GAMING.getValue());
        ext.put(GameNotifyKey.game_conversion_id, sessionId);
        ext.put(GameNotifyKey.game_contest_id, game_contest_id);

        message.setLocalExtension(ext);
        NIMClient.getService(MsgService.class).updateIMMessage(message);

        refressh();
        notifyFriendAccept(sessionId, game_contest_id);
    }

    private void notifyFriendAccept(String sessionId, String game_contest_id) {
        // Always addressed to this message's sender, the inviter, since only a received invitation
        // shows the accept button.
        CustomNotification command = new CustomNotification();
        // 设置接收方账号
        command.setSessionId(message.getFromAccount());

        // 设置消息发送类型
        command.setSessionType(SessionTypeEnum.P2P);
        // 设置消息配置
        CustomNotificationConfig config = new CustomNotificationConfig();
        // 是否需要推送
        config.enablePush = false;
        // 是否计入消息未读数
        config.enableUnreadCount = false;

        command.setConfig(config);
        // 是否只发在线
        command.setSendToOnlineUserOnly(false);

        JSONObject json = new JSONObject();
        // content
        try {
            json.put(GameNotifyKey.status_key, GameStatus.GAMING.getValue());
            json.put(GameNotifyKey.msg_uuid, message.getUuid());

            // Sends the same ids that were stored locally, so both sides share one conversation
            // and one contest.
            json.put(GameNotifyKey.game_conversion_id, sessionId);
            json.put(GameNotifyKey.game_contest_id, game_contest_id);

            command.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindContentView() {
        // All drawing is done by refressh, which also runs after each state change.
        refressh();
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * The local extension (or, for a received invitation, the remote one) must hold status_key,
     * and finish_type once finished, as Integers. The int casts fail if either is missing.
     */
    private void refressh() {
        // A message without an attachment leaves the views as the previous bind left them.
        if (message.getAttachment() != null) {
            this.gameAttachment = (GameAttachment) message.getAttachment();
            this.gameName.setText(gameAttachment.getValue().getName());

            Map<String, Object> ext = message.getLocalExtension();
            // A received invitation has its status only in the remote extension GameAction set;
            // it becomes the local one (saved below in the START branch).
            if (ext == null) {
                ext = new HashMap<>(message.getRemoteExtension());
            }

            int iStatus = (int) ext.get(GameNotifyKey.status_key);
            GameStatus eStatus = GameStatus.enumOfValue(iStatus);
            // Holders are reused, so every state-specific view and the timer style are reset
            // before the switch picks what to show.
            recieverActionBar.setVisibility(View.GONE);
            tip_group.setVisibility(View.GONE);
            btn_recovery.setVisibility(View.GONE);
            win_group.setVisibility(View.INVISIBLE);
            winResult.setVisibility(View.INVISIBLE);
            textTimer.setBackgroundResource(R.drawable.corner_mid_grey_with_stroke);
            textTimer.setTextColor(context.getResources().getColor(R.color.game_na));

            switch (eStatus) {
                case START: {
                    textTimer.setBackgroundResource(R.drawable.corner_mid_main_with_stroke);
                    textTimer.setTextColor(context.getResources().getColor(R.color.black));
                    // Clears any grey filter that a FINISH bind may have left on a reused holder.
                    this.gameIcon.setColorFilter(null);

                    if (isReceivedMessage()) {
                        recieverActionBar.setVisibility(View.VISIBLE);

                        this.btnReject.setEnabled(true);
                        this.btnAccept.setEnabled(true);

                        this.btnReject.setVisibility(View.VISIBLE);
                        this.btnAccept.setVisibility(View.VISIBLE);
                        this.btnReject.setText("拒绝");
                        this.btnAccept.setText("接受");
                        this.btnReject.setTextColor(context.getResources().getColor(R.color.game_na));
                        this.btnAccept.setTextColor(context.getResources().getColor(R.color.btn_blue));
                    } else {
                        //发起邀请成功
                        tip_group.setVisibility(View.VISIBLE);
                        tips.setText("等待对方接收...");
                        // The sender stays marked as waiting until a FINISH bind clears the flag.
                        MySelfInfo.getInstance(context).setWaiting(true);
                    }
                    //计时
                    long receTime = message.getTime();
                    // Remaining seconds are recomputed from the message time on each bind. Sent
                    // 12,000 ms ago gives 59 - 12 = 47 and shows "47s". Sent 70,000 ms ago gives
                    // 59 - 70 = -11, which ends the invitation.
                    long currTime = System.currentTimeMillis();

                    int dur = 59 - (int) ((currTime - receTime) / 1000);
                    if (dur <= 0) {
                        // Writing FINISH and TIMEOUT into this map as well keeps the save after
                        // the branch from writing START back over what finishGame stored.
                        // finishGame's own refressh then takes the FINISH branch, so the recursion
                        // stops after one level.
                        ext.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
                        ext.put(GameNotifyKey.finish_type, GameFinishType.TIMEOUT.getValue());
                        finishGame(GameFinishType.TIMEOUT);
                    } else {
                        this.textTimer.setText("" + dur + "s");
                        // The remaining seconds are stored with the message, and the posted event
                        // carries this holder's adapter position.
                        ext.put(GameNotifyKey.game_time_out, dur);

                        EventBus.getDefault().post(new GameTimerEvent("startTime", position));
                    }
                    // Runs on every START bind, so the message is rewritten even when only the
                    // countdown changed.
                    message.setLocalExtension(ext);
                    NIMClient.getService(MsgService.class).updateIMMessage(message);

                }
                break;
                case GAMING:
                    this.gameIcon.setColorFilter(null);
                    // GAMING shows only the label; the action bar, tips and recovery button stay
                    // hidden from the reset above.
                    this.textTimer.setText("游戏中");
                    break;
                case FINISH: {
                    // Saturation 0 turns the game icon greyscale for any finished invitation.
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
                    this.gameIcon.setColorFilter(grayColorFilter);

                    MySelfInfo.getInstance(context).setWaiting(false);

                    int finishType = (int) ext.get(GameNotifyKey.finish_type);
                    // The label and buttons below depend on how the invitation ended.
                    GameFinishType eFinishType = GameFinishType.enumOfValue(finishType);

                    switch (eFinishType) {
                        case TIMEOUT:
                            this.textTimer.setText("已超时");
                            // Timed-out and cancelled invitations offer recovery, which sends a
                            // new invitation.
                            btn_recovery.setVisibility(View.VISIBLE);
                            break;
                        case CANCEL:
                            this.textTimer.setText("已取消");
                            btn_recovery.setVisibility(View.VISIBLE);
                            break;
                        case REJECT:
                            // Both buttons stay visible but are disabled and greyed, so the row
                            // still shows the choice that was made.
                            recieverActionBar.setVisibility(View.VISIBLE);

                            this.btnReject.setEnabled(false);
                            this.btnAccept.setEnabled(false);
                            this.btnReject.setText("拒绝");
                            this.btnAccept.setText("接受");

                            this.btnReject.setTextColor(context.getResources().getColor(R.color.game_na));
                            this.btnAccept.setTextColor(context.getResources().getColor(R.color.game_na));

                            this.textTimer.setText("已拒绝");
                            // On the inviter's side the reject button becomes a status label and
                            // accept is hidden. A later START bind makes accept visible again when
                            // the holder is reused.
                            if (!isReceivedMessage()) {
                                this.btnReject.setText("对方已拒绝");
                                this.btnAccept.setVisibility(View.GONE);
                            }
                            break;
                        case FINISH_FROM_GAME: {
                            this.textTimer.setText("已完成");
                            btn_recovery.setVisibility(View.VISIBLE);
                            // game_winner is optional; without it the win area stays hidden from
                            // the reset.
                            Object object = ext.get(GameNotifyKey.game_winner);
                            if (object != null) {
                                int winner = (int) object;
                                //谁胜谁负
                                win_group.setVisibility(View.VISIBLE);
                                winResult.setVisibility(View.VISIBLE);

                                // Value 1 shows the current user's avatar and 2 shows the session
                                // peer's, both on the win background. Value 3 hides the avatar and
                                // shows the draw image. Any other value hides the whole group.
                                switch (winner) {
                                    case 1://我方
                                        winResult.loadBuddyAvatar("" + MySelfInfo.getInstance(context).getUserId());
                                        imgWinBk.setImageResource(R.drawable.win_head);
                                        break;
                                    case 2://敌方
                                        winResult.loadBuddyAvatar(message.getSessionId());
                                        imgWinBk.setImageResource(R.drawable.win_head);
                                        break;
                                    case 3:
                                        winResult.setVisibility(View.INVISIBLE);
                                        imgWinBk.setImageResource(R.drawable.game_draw);
                                        break;
                                    default:
                                        win_group.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }

            //绑定图标
            RequestOptions options = new RequestOptions()
                    .override(600, 400)
                    .fitCenter()
                    .placeholder(R.drawable.nim_image_default)  //占位符
                    .error(R.drawable.nim_image_default);

            String url = gameAttachment.getValue().getPic();
            // Glide.with(context) ties the request to the lifecycle of that context.
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().apply(options).load(url);
            builder.into(gameIcon);
        }
    }

    @Override
    protected void onItemClick() {
        Log.d("AA", "aa");
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finishGame(GameFinishType.CANCEL);
                break;
            case R.id.btn_accept:
                this.gameAttachment = (GameAttachment) message.getAttachment();
                // The button is disabled before the request so a second tap cannot send another
                // accept while the first is pending.
                this.btnAccept.setEnabled(false);

                // Arguments are the inviter's account, the attachment's game and battle ids, and
                // the message uuid.
                HttpMethods.getInstance().acceptContest(
                        new ProgressSubscriber<>(new SubscriberOnNextListener<AcceptContestInfo>() {
                                                     @Override
                                                     public void onNext(AcceptContestInfo acceptContestInfo) {
                                                         // A null reply or a team id of -1 counts as failure.
                                                         // The invitation is then finished as CANCEL and the
                                                         // peer is told.
                                                         if (acceptContestInfo != null && acceptContestInfo.getGame_team_id() != -1) {
                                                             String sessionId = String.valueOf(acceptContestInfo.getGame_conversation_id());
                                                             String game_contest_id = String.valueOf(acceptContestInfo.getGame_contest_id());
                                                             // Local state and the inviter's notice come before
                                                             // the game opens, so the chat row already reads
                                                             // GAMING.
                                                             acceptLocal(sessionId, game_contest_id);

                                                             MatchDataInfo matchDataInfo = initMatchInfo(acceptContestInfo);

                                                             //启动界面跳转
                                                             Intent intent = new Intent(context, GameActivity.class);
                                                             // GameActivity receives the invitation's uuid and
                                                             // the match built from the reply.
                                                             intent.putExtra("messageid", message.getUuid());
                                                             intent.putExtra("gameinfo", matchDataInfo);
                                                             context.startActivity(intent);
                                                         } else {
                                                             ToastUtils.showLong("游戏异常，已取消");
                                                             finishGame(GameFinishType.CANCEL);
                                                         }
                                                     }
                                                 }, context), String.valueOf(message.getFromAccount()),
                        gameAttachment.getValue().getGameId(),
                        gameAttachment.getValue().getBattleId(), message.getUuid());
                break;
            case R.id.btn_reject: //邀请关闭
                finishGame(GameFinishType.REJECT);
                break;
            case R.id.btn_recovery: //回复
                // Sends a new invitation with the same attachment to the other party: the sender
                // for a received message, the session id for a sent one.
                GameAction action = new GameAction(context, gameAttachment);
                if (isReceivedMessage()) {
                    action.sendGame(message.getFromAccount(), message.getSessionType());
                } else {
                    action.sendGame(message.getSessionId(), message.getSessionType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the match from the accept reply: its ids, the team, the user count and this player's
     * index, then each team member and round.
     */
    private MatchDataInfo initMatchInfo(AcceptContestInfo acceptContestInfo) {
        MatchDataInfo matchDataInfo = new MatchDataInfo();
        matchDataInfo.setGameConversionId(acceptContestInfo.getGame_conversation_id());
        matchDataInfo.setGameContestId(acceptContestInfo.getGame_contest_id());

        matchDataInfo.setTeamId(acceptContestInfo.getGame_team_id());
        matchDataInfo.setUserCount(acceptContestInfo.getTotal_user_count());
        matchDataInfo.setPlayerIndex(acceptContestInfo.getPlayer_index());

        for (MatchDataInfo.MatchPlayer matchPlayer : acceptContestInfo.getTeam_member()) {
            // Each member's game_team_id is copied into team_id before the member is added.
            matchPlayer.setTeam_id(matchPlayer.getGame_team_id());
            matchDataInfo.addPlayer(matchPlayer);
        }
        List<MatchDataInfo.MatchGame> round_list = acceptContestInfo.getRound_list();
        if (round_list != null && round_list.size() > 0) {
            int nCount = round_list.size();
            for (int i = 0; i < nCount; i++) {
                MatchDataInfo.MatchGame gameInfo = round_list.get(i);
                // Rounds are keyed by their round_index. With three rounds the total count becomes
                // 3 and play starts at index 0. A null or empty round list leaves both values
                // unset.
                matchDataInfo.addGame(gameInfo.getRound_index(), gameInfo);
            }
            matchDataInfo.setTotalContestCount(nCount);
            matchDataInfo.setnCurContestIndex(0);
        }
        return matchDataInfo;
    }

    /**
     * While a finger moves, this asks the parent not to intercept, so the touched view keeps the
     * gesture; UP and CANCEL hand control back. Returning false lets the view's own touch handling
     * run as well.
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
            return false;
        }
    };


}
