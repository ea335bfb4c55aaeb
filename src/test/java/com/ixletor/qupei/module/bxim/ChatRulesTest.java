/*
 * Robolectric tests, run against a test server, that check the chat rules: how a game-invitation
 * card renders for each status, how the game attachment round-trips through JSON, which profile
 * buttons show for a stranger, an already-liked user or a friend, and how contact search and
 * multi-select behave. setUp creates two new users. It signs in b first, to register a
 * custom-notification observer that fills toB, and then signs in a, so every test acts as a and
 * reads what reaches b through toB. Helpers from ChatJobsTest open screens, read texts and check
 * toasts, and tearDown resets the static Contacts.extra count that one test raises.
 */
package com.ixletor.qupei.module.bxim;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.base.constant.GameFinishType;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.adapter.viewholder.MsgViewHolderGame;
import com.ixletor.qupei.module.bxim.session.extension.GameAttachment;
import com.ixletor.qupei.module.mine.PhoneAdressActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.pointAtServer;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.contact;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.id;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.newUser;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.open;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.signIn;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.text;
import static com.ixletor.qupei.module.bxim.ChatJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the chat jobs: invitation cards, the attachment format, likes and friends, contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * User ids of the two new accounts; a is the signed-in user during each test and b is the
     * peer.
     */
    private String a;
    private String b;
    /**
     * A bare activity that supplies the context the card views are inflated with.
     */
    private Activity host;
    /** What b receives as custom notifications. */
    private final List<JSONObject> toB = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        pointAtServer();
        a = id(newUser("阿甲"));
        b = id(newUser("阿乙"));
        signIn(b);
        // Registered while b is the signed-in user, so toB collects the notifications sent to b,
        // each content string parsed as JSON.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(
                (Observer<CustomNotification>) n -> toB.add(JSON.parseObject(n.getContent())), true);
        // a is signed in last, so every message and click in the tests comes from a.
        signIn(a);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Contacts.extra is static and shared with other tests, so it goes back to zero after each
        // one.
        ChatJobsTest.Contacts.extra = 0;
    }

    /** An invitation from a to b, stored for both, with this status. */
    private IMMessage invitation(int status, Integer finishType) {
        // The three middle arguments stay null here; customAttachmentPacksAndParses fills them and
        // reads one back.
        GameAttachment game = new GameAttachment("1", "五子棋", null, null, null, "9001");
        IMMessage m = MessageBuilder.createCustomMessage(b, SessionTypeEnum.P2P, "hi", game, new CustomMessageConfig());
        Map<String, Object> ext = new HashMap<>();
        // The status, the 59-second time-out and an optional finish type travel in the extension;
        // the late card below is built to cross that time-out.
        ext.put(GameNotifyKey.status_key, status);
        ext.put(GameNotifyKey.game_time_out, 59);
        if (finishType != null) {
            ext.put(GameNotifyKey.finish_type, finishType);
        }
        // The local extension gets its own copy, so later puts on it, such as game_winner in the
        // result checks, leave the remote map untouched.
        m.setLocalExtension(new HashMap<>(ext));
        m.setRemoteExtension(ext);
        // After sending, the receiver's copy is found below through NimServer.messages(b, a).
        NIMClient.getService(MsgService.class).sendMessage(m, false);
        return m;
    }

    /** The card of the message as the list shows it. */
    private View card(IMMessage m) {
        // A new holder on an empty adapter each call, so every call renders the message's current
        // extensions from scratch.
        MsgViewHolderGame holder = new MsgViewHolderGame(new BaseMultiItemFetchLoadAdapter(new ArrayList<>()));
        View v = holder.create(new FrameLayout(host));
        holder.bind(m, 0);
        return v;
    }

    @Test
    public void invitationCardStatesAndTimeOut() throws Exception {
        // waiting, on the sender's side
        IMMessage sent = invitation(GameStatus.START.getValue(), null);
        View card = card(sent);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tip_group).getVisibility());
        assertEquals("等待对方接收...", text(card, R.id.text_msg_game_tip));
        // The countdown reads 0s to 59s: the pattern allows an optional digit 1-5 before one digit
        // and the s, matching the 59-second time-out.
        assertTrue(text(card, R.id.text_timer).matches("[1-5]?\\ds"));
        // Sending an invitation marks the local user as waiting; the cancel below clears it.
        assertTrue(MySelfInfo.getInstance(host).isWaiting());

        // the same invitation on the receiver's side: status from the remote extension
        IMMessage received = NimServer.messages(b, a).get(0);
        View theirs = card(received);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.reciever_action_bar).getVisibility());
        assertEquals("接受", text(theirs, R.id.btn_accept));
        // The receiver's local extension holds START as well, taken from the remote extension the
        // message arrived with.
        assertEquals(GameStatus.START.getValue(), received.getLocalExtension().get(GameNotifyKey.status_key));

        // the sender cancels: the card and the peer both learn it
        card.findViewById(R.id.btn_cancel).performClick();
        assertEquals("已取消", text(card, R.id.text_timer));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_recovery).getVisibility());
        assertFalse(MySelfInfo.getInstance(host).isWaiting());
        // The cancel reaches b asynchronously, so the test idles until the first notification; it
        // carries the CANCEL finish type and the cancelled message's uuid.
        idleUntil(() -> toB.size() == 1);
        assertEquals(GameFinishType.CANCEL.getValue(), (int) toB.get(0).getInteger(GameNotifyKey.finish_type));
        assertEquals(sent.getUuid(), toB.get(0).getString(GameNotifyKey.msg_uuid));

        // 59 s after it was sent, an invitation times out
        IMMessage old = invitation(GameStatus.START.getValue(), null);
        // The send time is a private field, so reflection moves it 60000 ms back: 60 s is past the
        // 59 s time-out, so binding shows the timed-out text, writes TIMEOUT into the local
        // extension and notifies b, the second entry in toB.
        Field time = IMMessage.class.getDeclaredField("time");
        time.setAccessible(true);
        time.set(old, System.currentTimeMillis() - 60000);
        View late = card(old);
        assertEquals("已超时", text(late, R.id.text_timer));
        assertEquals(GameFinishType.TIMEOUT.getValue(), old.getLocalExtension().get(GameNotifyKey.finish_type));
        idleUntil(() -> toB.size() == 2);

        // in game, refused, and the result
        assertEquals("游戏中", text(card(invitation(GameStatus.GAMING.getValue(), null)), R.id.text_timer));
        View refused = card(invitation(GameStatus.FINISH.getValue(), GameFinishType.REJECT.getValue()));
        assertEquals("对方已拒绝", text(refused, R.id.btn_reject));
        assertEquals(View.GONE, refused.findViewById(R.id.btn_accept).getVisibility());
        IMMessage played = invitation(GameStatus.FINISH.getValue(), GameFinishType.FINISH_FROM_GAME.getValue());
        // game_winner 1 shows the win-result view; 3 makes it INVISIBLE and sets the draw
        // background, checked through the resource id the drawable was created from.
        played.getLocalExtension().put(GameNotifyKey.game_winner, 1);
        View won = card(played);
        assertEquals("已完成", text(won, R.id.text_timer));
        assertEquals(View.VISIBLE, won.findViewById(R.id.winresult).getVisibility());
        played.getLocalExtension().put(GameNotifyKey.game_winner, 3);
        View draw = card(played);
        assertEquals(View.INVISIBLE, draw.findViewById(R.id.winresult).getVisibility());
        assertEquals(R.drawable.game_draw,
                shadowOf(((ImageView) draw.findViewById(R.id.img_win_bk)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customAttachmentPacksAndParses() {
        GameAttachment game = new GameAttachment("2", "台球", "icon.png", "pic.png", "index.html", "9002");
        JSONObject json = JSON.parseObject(game.toJson(false));
        // toJson(false) gives type 7 with the fields under data, and fromJson takes only that data
        // object, so the ids, picture and battle id come back.
        assertEquals(7, json.getIntValue("type"));
        assertEquals("台球", json.getJSONObject("data").getString("name"));
        GameAttachment back = new GameAttachment();
        back.fromJson(json.getJSONObject("data"));
        assertEquals("2", back.getValue().getGameId());
        assertEquals("pic.png", back.getValue().getPic());
        assertEquals("9002", back.getValue().getBattleId());
        // An empty data object parses without an exception and leaves the name null.
        GameAttachment empty = new GameAttachment();
        empty.fromJson(new JSONObject());
        assertEquals(null, empty.getValue().getName());
    }

    @Test
    public void likeAndFriendBranches() throws Exception {
        // a stranger: add only, no settings
        BxUserProfileActivity stranger = open(BxUserProfileActivity.class, b);
        // The profile fills in asynchronously; waiting for b's name means the buttons reflect the
        // fetched state.
        idleUntil(() -> "阿乙".equals(text(stranger, R.id.user_name)));
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(View.INVISIBLE, stranger.findViewById(R.id.btn_setting).getVisibility());
        stranger.findViewById(R.id.btn_like).performClick();
        toast("已点赞");

        // liked before: shown as liked, and a second like is refused on the spot
        BxUserProfileActivity again = open(BxUserProfileActivity.class, b);
        idleUntil(() -> "1赞".equals(text(again, R.id.text_like_count)));
        assertEquals(R.drawable.like_pre,
                shadowOf(((ImageView) again.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.btn_like).performClick();
        toast("已经点过赞了，不能再点了哦");

        // a friend: chat and settings
        NimServer.makeFriends(a, b);
        BxUserProfileActivity friend = open(BxUserProfileActivity.class, b);
        assertEquals(View.GONE, friend.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.btn_del_friend).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.btn_setting).getVisibility());

        // a missing user cannot be added
        BxUserProfileActivity missing = open(BxUserProfileActivity.class, "99999999");
        missing.findViewById(R.id.btn_add_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        toast("用户不存在");
    }

    @Test
    @Config(shadows = ChatJobsTest.LaterQueryHandler.class)
    public void contactSearchAndChoice() throws Exception {
        // Nine extra contacts on top of the base ones give the full list of 12 checked below,
        // enough to pass the ten-contact limit.
        ChatJobsTest.Contacts.extra = 9;
        PhoneAdressActivity act = ChatJobsTest.openContacts();
        ListView lv = act.findViewById(R.id.phoneadress_list);

        // Searching 李 narrows the list to two matches.
        act.<android.widget.EditText>findViewById(R.id.phone_address_input_search).setText("李");
        act.findViewById(R.id.phone_address_btn_search).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        // no match keeps the list as it is
        act.<android.widget.EditText>findViewById(R.id.phone_address_input_search).setText("lei");
        act.findViewById(R.id.phone_address_btn_search).performClick();
        toast("该联系人不存在！");
        assertEquals(2, lv.getAdapter().getCount());
        // An empty search restores all 12 contacts.
        act.<android.widget.EditText>findViewById(R.id.phone_address_input_search).setText("");
        act.findViewById(R.id.phone_address_btn_search).performClick();
        assertEquals(12, lv.getAdapter().getCount());

        // at most ten are chosen; a second tap takes one back; leaving the mode forgets them
        act.findViewById(R.id.title_view_btn_right).performClick();
        assertEquals("单选", text(act, R.id.title_view_text_title_right));
        // Eleven taps on contacts 0 to 10: the eleventh is refused, so the counter stops at 10/10.
        for (int i = 0; i < 11; i++) {
            contact(act, i).performClick();
        }
        assertEquals("发送（10/10）", text(act, R.id.text_multi_select_send_num));
        // Tapping contact 0 again takes it back: 10 - 1 = 9.
        contact(act, 0).performClick();
        assertEquals("发送（9/10）", text(act, R.id.text_multi_select_send_num));
        // Leaving and re-entering multi-select drops every choice, so the counter reads 0/10.
        act.findViewById(R.id.title_view_btn_right).performClick();
        act.findViewById(R.id.title_view_btn_right).performClick();
        assertEquals("发送（0/10）", text(act, R.id.text_multi_select_send_num));
    }
}
