/*
 * An input-panel action that invites the other side of a chat session to a game. It is built
 * either from an existing game attachment or from raw game fields. A click uses the action's
 * current session as the target, while the public sendGame takes an explicit account and session
 * type. Both paths first check the shared waiting flag in MySelfInfo, then ask the server to
 * launch a contest. Only after the server answers does the callback build and send a custom
 * message carrying the game and its battle invitation id, post that message on EventBus, and set
 * waiting to true, which blocks further invites.
 */
package com.ixletor.qupei.module.bxim.session.action;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.session.extension.GameAttachment;
import com.ixletor.qupei.module.game.model.BattleResultData;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <b>功能描述：</b> 游戏选择item <br> <br>
 */
public class GameAction extends BaseAction {

    /**
     * Held for the MySelfInfo lookups and for the progress subscriber that the contest request
     * shows.
     */
    private Context mContext;
    private String icon;
    private String name;
    private String gameId;
    private String pic;

    /**
     * Only the second constructor sets this, so actions built from an attachment pass a null url
     * into the new GameAttachment.
     */
    private String url;
    /**
     * True when the send comes through the public sendGame(account, type), false when it comes
     * through onClick; it picks both the send call and the refresh_key value.
     */
    private boolean isSel = false;
    /**
     * Target of the invite, stored just before each request so the asynchronous callback reads the
     * right session.
     */
    private String account;
    private SessionTypeEnum sessionTypeEnum;

    /**
     * Copies the game fields out of an attachment's item; the icon URL flag is set true even when
     * the icon is null.
     */
    public GameAction(Context context, GameAttachment gameAttachment) {
        super(R.drawable.game_more, R.string.input_panel_game);
        GameAttachment.GameItem item = gameAttachment.getValue();
        this.mContext = context;
        this.gameId = item.getGameId();
        this.name = item.getName();
        this.icon = item.getIcon();
        this.pic = item.getPic();
        // The inherited title and icon fields are filled from the game's name and icon URL, with
        // their flags switched on.
        bTitleString = true;
        titleString = name;
        bIconUrl = true;
        iconUrl = icon;
    }

    public GameAction(Context context, String gameid, String name, String icon, String pic, String url) {
        super(R.drawable.game_more, R.string.input_panel_game);
        this.mContext = context;
        this.gameId = gameid;
        this.name = name;
        this.icon = icon;
        this.pic = pic;
        this.url = url;
        bTitleString = true;
        titleString = name;
        // Unlike the attachment constructor, the icon URL flag here follows whether an icon was
        // actually given.
        if (null != icon) {
            bIconUrl = true;
        } else {
            bIconUrl = false;
        }
        iconUrl = icon;
    }

    @Override
    public void onClick() {
        // With a null gameId a click does nothing at all, and no analytics event or request is
        // sent.
        if (gameId != null) {
            // One analytics event per game; for gameId "12" the event id is QP_YW_LT_YZ_ID_12.
            MobclickAgent.onEvent(AppCache.getContext(), String.format("QP_YW_LT_YZ_ID_%s", gameId));
            // Set at the end of a successful send, so a second invite is refused with a toast
            // while one is still pending.
            if (MySelfInfo.getInstance(mContext).isWaiting()) {
                ToastUtils.showLong("请等待好友接受邀请");
            } else {
                isSel = false;
                // On the click path the target comes from the session the inherited getters
                // report.
                account = getAccount();
                sessionTypeEnum = getSessionType();
                sendGame();
            }
        }
    }

    /**
     * Entry point for callers that pick the target themselves; it follows the same waiting check
     * as onClick.
     */
    public void sendGame(String account, SessionTypeEnum sessionTypeEnum) {
        if (MySelfInfo.getInstance(mContext).isWaiting()) {
            ToastUtils.showLong("请等待好友接受邀请");
        } else {
            isSel = true;
            this.account = account;
            this.sessionTypeEnum = sessionTypeEnum;
            sendGame();
        }
    }


    /**
     * Nothing is sent and waiting stays unset unless the contest request reaches onNext with
     * battle data.
     */
    private void sendGame() {
        HttpMethods.getInstance().lanchContest(new ProgressSubscriber<BattleResultData>(new SubscriberOnNextListener<BattleResultData>() {
            @Override
            public void onNext(BattleResultData data) {
                GameAttachment attachment = new GameAttachment(gameId, name, icon, pic, url, data.getBattle_invitation_id());
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableHistory = true;
                config.enableRoaming = false;
                config.enableSelfSync = false;
                IMMessage customMessage = MessageBuilder.createCustomMessage(account, sessionTypeEnum, "hi，一起来玩[" + name + "]吧!", attachment, config);
                Map<String, Object> localExtension = new HashMap<>();
                // The local extension stays on this device and is the only one given refresh_key:
                // 1 for the explicit-target path, 2 for the click path.
                localExtension.put(GameNotifyKey.status_key, GameStatus.START.getValue());
                localExtension.put(GameNotifyKey.game_time_out, 59);
                if (isSel) {
                    localExtension.put(GameNotifyKey.refresh_key, 1);
                } else {
                    localExtension.put(GameNotifyKey.refresh_key, 2);
                }
                customMessage.setLocalExtension(localExtension);
                // The remote extension travels with the message and carries the same START status
                // and 59 timeout, without refresh_key.
                Map<String, Object> remoteExtension = new HashMap<>();
                remoteExtension.put(GameNotifyKey.status_key, GameStatus.START.getValue());
                remoteExtension.put(GameNotifyKey.game_time_out, 59);
                customMessage.setRemoteExtension(remoteExtension);
                // The explicit-target path calls the SDK's MsgService directly, while the click
                // path goes through the inherited sendMessage.
                if (isSel) {
                    NIMClient.getService(MsgService.class).sendMessage(customMessage, true);
                } else {
                    sendMessage(customMessage);
                }
                // The built message is posted on EventBus after sending, so subscribers see it on
                // both paths.
                EventBus.getDefault().post(customMessage);
                MySelfInfo.getInstance(mContext).setWaiting(true);
            }
        }, mContext, false), account, gameId);


    }

}
