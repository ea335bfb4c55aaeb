/*
 * Drives the chat, friend and contact screens as two users of the GameServer, with IM traffic
 * going through NimServer. setUp creates users A and B and signs in B and then A, so every test
 * starts as A. Tests switch sides with signIn and build screens with open. They read results from
 * laid-out RecyclerView rows, toasts, dialogs and started intents, and wait for asynchronous
 * answers with idleUntil. Contacts and LaterQueryHandler supply a contacts provider with fixed
 * rows and a query handler that answers on a later main-loop pass; the SMS invitation test uses
 * both.
 */
package com.ixletor.qupei.module.bxim;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.game.GameActivity;
import com.ixletor.qupei.module.mine.PersonalInfoEditActivity;
import com.ixletor.qupei.module.mine.PhoneAdressActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameRoutes;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.pointAtServer;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat and friends, between two users of the server stand-in: one test per job. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The account strings of the two users, made fresh in setUp for every test.
     */
    private String a;
    private String b;

    @Before
    public void setUp() throws Exception {
        // Must come first: it resets MySelfInfo to the server and stops activities that earlier
        // tests left open.
        pointAtServer();
        a = id(newUser("阿甲"));
        b = id(newUser("阿乙"));
        // Signing in B and then A leaves A as the device's user when each test body starts; tests
        // call signIn(b) to act as the friend.
        signIn(b);
        signIn(a);
    }

    // ---- helpers (also used by ChatRulesTest) ----

    static Map<String, Object> newUser(String nick) {
        // Users are made with an empty phone; id() and signIn read the returned map's user_id and
        // nick_name.
        return server().state.newUser("", nick);
    }

    static String id(Map<String, Object> user) {
        // String.valueOf turns the numeric user_id into the account string used for IM login and
        // the "account" extra; for example 12 becomes "12".
        return String.valueOf(user.get("user_id"));
    }

    /** This device now runs as the user: game-server token, own ids, IM sign-in. */
    static void signIn(String account) {
        // The server's users map is keyed by Integer, so the account is parsed back; a non-numeric
        // account throws NumberFormatException.
        Map<String, Object> user = server().state.users.get(Integer.valueOf(account));
        MySelfInfo info = MySelfInfo.getInstance(RuntimeEnvironment.getApplication());
        info.setToken(server().state.login(user));
        info.setUserId(account);
        info.setUserName((String) user.get("nick_name"));
        // The token, the ids, AppCache's account and the IM login are all switched together, so
        // the app's own ids and the IM session name the same user.
        AppCache.setAccount(account);
        NimServer.login(account);
    }

    static <T extends Activity> T open(Class<T> cls, String account) {
        // The chat and profile screens read the other side's account from the "account" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("account", account);
        // setup() runs create, start and resume, so the screen is showing and has sent its first
        // requests when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The chat's message list, laid out. */
    static RecyclerView list(Activity chat) {
        RecyclerView rv = chat.findViewById(R.id.messageListView);
        // A RecyclerView binds no rows until it has a size; a tall 1080 by 4000 box gives every
        // row of these short chats a holder, so row() can find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static int count(Activity chat) {
        // Counts items in the adapter, including any rows not yet drawn.
        return list(chat).getAdapter().getItemCount();
    }

    /** The row view of the chat list at position. */
    static View row(Activity chat, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // throws for rows that have not arrived; tests wait on count() first.
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    static void toast(String expected) throws Exception {
        // Polls, within idleUntil's 30 second limit, until the latest toast text matches exactly;
        // an earlier toast with other text does not count.
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls take started
        // activities one by one, in order.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void touch(View v, int action, boolean inside) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Inside presses one pixel right of the view's left edge; outside puts x 100 pixels left
        // of it, which reads as a finger moved off the button.
        float x = inside ? at[0] + 1 : at[0] - 100;
        // Down time and event time are the same moment, y is one pixel below the view's top, and
        // no meta keys are set.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, at[1] + 1, 0);
        v.dispatchTouchEvent(e);
    }

    private static void grant(String... permissions) {
        // Granted on the application, so every activity built afterwards sees these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    // ---- jobs ----

    @Test
    public void chatTextEmojiVoiceBetweenTwoAccounts() throws Exception {
        // A chat background URL in MySelfInfo makes the chat show its background view, checked
        // just below.
        MySelfInfo.getInstance(RuntimeEnvironment.getApplication()).setChatBg(server().state.fileUrl("head.png"));
        BxMessageActivity chatA = open(BxMessageActivity.class, b);
        assertEquals("阿乙", text(chatA, R.id.title_view_text_title));
        assertEquals(View.VISIBLE, chatA.findViewById(R.id.message_activity_background).getVisibility());

        EditText edit = chatA.findViewById(R.id.editTextMessage);
        edit.requestFocus();
        edit.setText("你好");
        // Text in the field makes the send button visible; after sending, the field is cleared.
        assertEquals(View.VISIBLE, chatA.findViewById(R.id.buttonSendMessage).getVisibility());
        chatA.findViewById(R.id.buttonSendMessage).performClick();
        // The sent message is in A's list at once, with no wait for the server.
        assertEquals(1, count(chatA));
        assertEquals("", edit.getText().toString());

        // an emoticon from the picker goes into the text as an image
        chatA.findViewById(R.id.emoji_button).performClick();
        ViewGroup picker = chatA.findViewById(R.id.emoticon_picker_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The picker's first child inserts "[大笑]", which the field shows through exactly one
        // ImageSpan.
        picker.getChildAt(0).performClick();
        assertEquals("[大笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        chatA.findViewById(R.id.buttonSendMessage).performClick();
        assertEquals(2, count(chatA));

        // voice: held 2 s and sent; too short; moved off the button and cancelled
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        chatA.findViewById(R.id.buttonAudioMessage).performClick();
        View record = chatA.findViewById(R.id.audioRecord);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN, true);
        assertEquals(chatA.getString(R.string.record_audio_end), ((TextView) record).getText().toString());
        // idleFor moves the main looper clock on 2 seconds, long enough for the recording to be
        // sent, so the count goes from 2 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(record, MotionEvent.ACTION_UP, true);
        assertEquals(3, count(chatA));
        touch(record, MotionEvent.ACTION_DOWN, true);
        // Releasing right away gives a recording too short to send, so the count stays at 3.
        touch(record, MotionEvent.ACTION_UP, true);
        assertEquals(3, count(chatA));
        touch(record, MotionEvent.ACTION_DOWN, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Releasing 100 pixels outside the button cancels even a 2 second recording.
        touch(record, MotionEvent.ACTION_UP, false);
        assertEquals(3, count(chatA));

        // the friend sees them, answers, and the answer arrives in the open chat
        signIn(b);
        BxMessageActivity chatB = open(BxMessageActivity.class, a);
        // B sees exactly three messages: the text, the emoji text and the sent voice message.
        assertEquals(3, count(chatB));
        assertEquals("你好", text(row(chatB, 0), R.id.nim_message_item_text_body));
        EditText editB = chatB.findViewById(R.id.editTextMessage);
        editB.requestFocus();
        editB.setText("在的");
        chatB.findViewById(R.id.buttonSendMessage).performClick();
        // B's reply reaches A's open chat asynchronously, so the list count is polled until it
        // becomes 4.
        idleUntil(() -> count(chatA) == 4);
        assertEquals("在的", text(row(chatA, 3), R.id.nim_message_item_text_body));
        // messages(a, b) is the conversation as A holds it: index 2 is the voice message and index
        // 3 is B's reply, stored as incoming.
        List<IMMessage> stored = NimServer.messages(a, b);
        assertEquals(MsgTypeEnum.audio, stored.get(2).getMsgType());
        assertEquals(MsgDirectionEnum.In, stored.get(3).getDirect());
        // A's open chat answered with a read receipt
        idleUntil(() -> NimServer.messages(b, a).get(3).isRemoteRead());
    }

    @Test
    public void gameInvitationRefusedThenAccepted() throws Exception {
        BxMessageActivity chatA = open(BxMessageActivity.class, b);
        // invite returns once the card is in A's list; the card then waits for an answer with a
        // countdown that ends in "s".
        invite(chatA);
        assertEquals("等待对方接收...", text(row(chatA, 0), R.id.text_msg_game_tip));
        assertTrue(text(row(chatA, 0), R.id.text_timer).endsWith("s"));

        signIn(b);
        BxMessageActivity chatB = open(BxMessageActivity.class, a);
        View card = row(chatB, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.reciever_action_bar).getVisibility());
        // Rejecting changes B's card at once; A's card changes later through the IM layer, hence
        // the polling.
        card.findViewById(R.id.btn_reject).performClick();
        assertEquals("已拒绝", text(row(chatB, 0), R.id.text_timer));
        idleUntil(() -> "对方已拒绝".equals(text(row(chatA, 0), R.id.btn_reject)));

        signIn(a);
        invite(chatA);
        signIn(b);
        // B's chat is already open, so the second invitation is pulled in by a "reload"
        // GameTimerEvent, and the list grows to two cards.
        chatB.onTimerStart(new com.ixletor.qupei.module.bxim.event.GameTimerEvent("reload"));
        idleUntil(() -> count(chatB) == 2);
        // Accepting starts B's GameActivity with the invitation message's uuid as the "messageid"
        // extra.
        row(chatB, 1).findViewById(R.id.btn_accept).performClick();
        // the friend's game opens with the invitation's id, the card says "in game" on both sides
        Intent game = nextStarted();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // B's copy of the second invitation, index 1, gives the uuid that both games must share.
        String uuid = NimServer.messages(b, a).get(1).getUuid();
        assertEquals(uuid, game.getStringExtra("messageid"));
        assertEquals("游戏中", text(row(chatB, 1), R.id.text_timer));
        idleUntil(() -> "游戏中".equals(text(row(chatA, 1), R.id.text_timer)));
        // A's own GameActivity is the next intent started after B's, with the same uuid and the
        // game info.
        Intent inviter = nextStarted();
        assertEquals(GameActivity.class.getName(), inviter.getComponent().getClassName());
        assertEquals(uuid, inviter.getStringExtra("messageid"));
        assertNotNull(inviter.getSerializableExtra("gameinfo"));
    }

    /** Opens the game panel and invites to the first game. */
    private void invite(BxMessageActivity chat) throws Exception {
        // Counted before the click, so the wait ends when exactly one new card has been added.
        int before = count(chat);
        chat.findViewById(R.id.btnGame).performClick();
        // The games panel fills from the server; it ends up with one child more than the server's
        // game list, so more than one child means the games have arrived.
        idleUntil(() -> chat.findViewById(R.id.gamesLayout) != null
                && ((ViewGroup) chat.findViewById(R.id.gamesLayout)).getChildCount() > 1);
        ViewGroup games = chat.findViewById(R.id.gamesLayout);
        assertEquals(server().state.games.size() + 1, games.getChildCount());
        // Clicking the first game sends the invitation card into the chat.
        games.getChildAt(0).performClick();
        idleUntil(() -> count(chat) == before + 1);
    }

    @Test
    public void userProfileLikeAddFriendChatAndOwnProfile() throws Exception {
        Map<String, Object> user = server().state.users.get(Integer.valueOf(b));
        // Values written straight into the server's user map come back in B's profile response.
        user.put("sex", 1);
        user.put("city", "杭州");
        user.put("mood_sig", "来一局");
        Map<String, Object> contest = new HashMap<>();
        contest.put("game_id", 1);
        contest.put("players", Arrays.asList(Integer.valueOf(a), Integer.valueOf(b)));
        // A contest of game 1 with both users as players puts that game once into B's most-played
        // list.
        GameRoutes.contests.put(Integer.valueOf(b) * 10, contest);

        BxUserProfileActivity profile = open(BxUserProfileActivity.class, b);
        idleUntil(() -> "阿乙".equals(text(profile, R.id.user_name)));
        assertEquals("杭州", text(profile, R.id.text_city));
        assertEquals("来一局", text(profile, R.id.text_sign));
        assertEquals("在线", text(profile, R.id.text_online));
        assertEquals("0赞", text(profile, R.id.text_like_count));
        RecyclerView games = profile.findViewById(R.id.most_play_game);
        idleUntil(() -> games.getAdapter().getItemCount() == 1);

        // The first like is accepted and the count becomes 1; a second like from the same user is
        // refused with its own toast.
        profile.findViewById(R.id.btn_like).performClick();
        toast("已点赞");
        assertEquals("1赞", text(profile, R.id.text_like_count));
        profile.findViewById(R.id.btn_like).performClick();
        toast("已经点过赞了，不能再点了哦");

        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_add_friend).getVisibility());
        profile.findViewById(R.id.btn_add_friend).performClick();
        // Adding a friend first asks for a message in an EasyEditDialog; button1 is its positive
        // button.
        EasyEditDialog ask = (EasyEditDialog) ShadowDialog.getLatestDialog();
        ask.getmEdit().setText("一起玩");
        ask.findViewById(android.R.id.button1).performClick();
        toast("您的好友请求已发出");
        // NimServer keeps a request as "from/to" account strings, for example "12/13" when A asks
        // B.
        assertTrue(NimServer.requests.contains(a + "/" + b));

        // a friend's profile opens the chat
        NimServer.makeFriends(a, b);
        BxUserProfileActivity friend = open(BxUserProfileActivity.class, b);
        assertEquals(View.VISIBLE, friend.findViewById(R.id.btn_del_friend).getVisibility());
        friend.findViewById(R.id.btn_del_friend).performClick();
        Intent chat = nextStarted();
        assertEquals(BxMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, chat.getStringExtra("account"));
        assertEquals(100, shadowOf(friend).getResultCode());

        // one's own profile offers editing instead
        BxUserProfileActivity own = open(BxUserProfileActivity.class, a);
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_friend).getVisibility());
        own.findViewById(R.id.btn_setting).performClick();
        assertEquals(PersonalInfoEditActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(own.isFinishing());

        // a missing user
        BxUserProfileActivity missing = open(BxUserProfileActivity.class, "99999999");
        toast("用户不存在");
    }

    @Test
    public void friendSettingsRemarkNotifyAndDelete() throws Exception {
        NimServer.makeFriends(a, b);
        BxUserProfileActivity profile = open(BxUserProfileActivity.class, b);
        idleUntil(() -> "阿乙".equals(text(profile, R.id.user_name)));
        profile.findViewById(R.id.btn_setting).performClick();
        // Settings are started for a result, with the session id inside a "params" bundle; the
        // test builds BxSettingActivity from that same intent.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Bundle params = intent.getBundleExtra("params");
        assertEquals(b, params.getString("sessionId"));
        BxSettingActivity settings = Robolectric.buildActivity(BxSettingActivity.class, intent).setup().get();

        settings.findViewById(R.id.remarks).performClick();
        EasyEditDialog remark = (EasyEditDialog) ShadowDialog.getLatestDialog();
        remark.getmEdit().setText("老王");
        // Confirming the remark stores the alias where NimUIKit's contact provider reads it.
        remark.findViewById(android.R.id.button1).performClick();
        toast("好友备注设置成功");
        assertEquals("老王", NimUIKit.getContactProvider().getAlias(b));

        TextView sw = settings.findViewById(R.id.msg_switch);
        // Notifications start switched on; each click flips FriendService's setting and shows the
        // matching toast.
        assertTrue(((android.widget.CheckBox) sw).isChecked());
        sw.performClick();
        toast("关闭消息提醒");
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify(b));
        sw.performClick();
        toast("开启消息提醒");

        assertEquals(View.VISIBLE, settings.findViewById(R.id.del).getVisibility());
        // Deleting asks for confirmation first; after it the friendship is gone, result code 100
        // is set and the settings screen finishes.
        settings.findViewById(R.id.del).performClick();
        EasyAlertDialog confirm = (EasyAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        toast(settings.getString(R.string.remove_friend_success));
        assertFalse(NimServer.isFriend(a, b));
        assertEquals(100, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void addFriendsSearchAndContacts() throws Exception {
        BxAddFriendActivity add = Robolectric.buildActivity(BxAddFriendActivity.class).setup().get();
        // The screen shows the signed-in user's own account, A here.
        assertEquals("我的ID:" + a, text(add, R.id.selfAcount));
        EditText search = add.findViewById(R.id.searchview);

        search.setText(b);
        search.performClick(); // tapping the field again keeps the typed account
        // A known account opens its profile; the steps below try A's own account, empty text and
        // an unknown account, each with its own message.
        add.findViewById(R.id.btn_search).performClick();
        Intent profile = nextStarted();
        assertEquals(BxUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(b, profile.getStringExtra("account"));

        search.setText(a);
        add.findViewById(R.id.btn_search).performClick();
        toast(add.getString(R.string.add_friend_self_tip));
        search.setText("");
        add.findViewById(R.id.btn_search).performClick();
        toast(add.getString(R.string.not_allow_empty));
        search.setText("99999999");
        add.findViewById(R.id.btn_search).performClick();
        // An unknown account is answered asynchronously with an EasyAlertDialog, so the test waits
        // until it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EasyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(add.getString(R.string.user_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // WeChat friends: the share popup with the invitation
        add.findViewById(R.id.btn_invite_wechat_friend).performClick();
        // The share popup is built on the click and kept in the private field shareTemp, so the
        // test reads it by reflection.
        idleUntil(() -> ReflectionHelpers.getField(add, "shareTemp") != null);
        assertTrue(((android.widget.PopupWindow) ReflectionHelpers.getField(add, "shareTemp")).isShowing());

        // contacts: refused, then granted
        add.findViewById(R.id.btn_invite_address_friend).performClick();
        // RxPermissions asks through a fragment with this tag; handing it -1,
        // PackageManager.PERMISSION_DENIED, plays out a refusal without a system dialog.
        android.app.Fragment asker = add.getFragmentManager().findFragmentByTag("RxPermissions");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        toast("如需使用，请前往设置开启读取联系人权限");
        grant(Manifest.permission.READ_CONTACTS);
        // With READ_CONTACTS granted, the same button now opens PhoneAdressActivity.
        add.findViewById(R.id.btn_invite_address_friend).performClick();
        assertEquals(PhoneAdressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Three phone contacts (and `extra` more), as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Number of rows added after the three fixed ones; it is static, so a value set by one
         * test stays until it is set again.
         */
        static int extra = 0;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so each row's seven values
            // must match the order of the columns PhoneAdressActivity asks for.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1, "张三", "13800000001", "zhangsan", 1, 0L, "k1"});
            c.addRow(new Object[]{2, "李四", "13800000002", "lisi", 2, 0L, "k2"});
            c.addRow(new Object[]{3, "李雷", "13800000003", "lilei", 3, 0L, "k3"});
            for (int i = 0; i < extra; i++) {
                // Extra row i, for example i = 2, gives id 12, name 联系人2 and number 13900000002.
                c.addRow(new Object[]{10 + i, "联系人" + i, "1390000000" + i, "z" + i, 10 + i, 0L, "x" + i});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The contacts query answers later on the main thread, as on a device (Robolectric's own
     * shadow answers inside startQuery, before PhoneAdressActivity has made its adapter).
     */
    @Implements(AsyncQueryHandler.class)
    public static class LaterQueryHandler {
        @RealObject
        private AsyncQueryHandler real;
        private ContentResolver resolver;

        @Implementation
        protected void __constructor__(ContentResolver cr) {
            // The resolver from the constructor is kept, because startQuery below queries it
            // directly.
            resolver = cr;
        }

        @Implementation
        protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                                  String[] args, String orderBy) {
            // The query itself runs at once on the calling thread; only the delivery of its result
            // waits.
            Cursor c = resolver.query(uri, projection, selection, args, orderBy);
            // Posting to the main looper makes onQueryComplete run on a later idle, after the
            // activity's onCreate has built its adapter; callInstanceMethod reaches the protected
            // callback.
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(real, "onQueryComplete",
                    ReflectionHelpers.ClassParameter.from(int.class, token),
                    ReflectionHelpers.ClassParameter.from(Object.class, cookie),
                    ReflectionHelpers.ClassParameter.from(Cursor.class, c)));
        }
    }

    static PhoneAdressActivity openContacts() throws Exception {
        // Registers Contacts under the contacts authority, so the activity's ContactsContract
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PhoneAdressActivity act = Robolectric.buildActivity(PhoneAdressActivity.class).setup().get();
        ListView lv = act.findViewById(R.id.phoneadress_list);
        // The list is ready once the adapter holds every row: three plus Contacts.extra.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3 + Contacts.extra);
        return act;
    }

    /** Row i of the contact list, bound. */
    static View contact(PhoneAdressActivity act, int i) {
        ListView lv = act.findViewById(R.id.phoneadress_list);
        // getView with no convertView builds and binds a new row view each time; clicks on it
        // reach that row's listeners.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    @Config(shadows = LaterQueryHandler.class)
    public void inviteContactsBySms() throws Exception {
        MySelfInfo.getInstance(RuntimeEnvironment.getApplication()).setInviteCode("QP" + a);
        grant(Manifest.permission.SEND_SMS);
        // the phone's SIM: Robolectric has no SMS service to name the default subscription
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        PhoneAdressActivity act = openContacts();
        assertEquals("张三", text(contact(act, 0), R.id.item_phoneadress_name));

        // one contact from its row
        contact(act, 1).findViewById(R.id.item_btn_invite).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.send_message_view).getVisibility());
        assertEquals("发送给：李四", text(act, R.id.send_contacts_name));
        assertTrue(text(act, R.id.message_info).contains("QP" + a));
        act.findViewById(R.id.btn_send).performClick();
        toast("短信已发送成功！");
        // The SmsManager shadow records the last text sent, so its destination must be 李四's
        // number.
        assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // several at once
        act.findViewById(R.id.title_view_btn_right).performClick();
        act.findViewById(R.id.text_multi_select_send_num).performClick();
        toast("请至少选择一个联系人！");
        contact(act, 0).performClick();
        contact(act, 2).performClick();
        // Selecting rows 0 and 2 shows two chosen out of a limit of ten.
        assertEquals("发送（2/10）", text(act, R.id.text_multi_select_send_num));
        act.findViewById(R.id.text_multi_select_send_num).performClick();
        assertEquals("发送给：张三，李雷", text(act, R.id.send_contacts_name));
        act.findViewById(R.id.btn_send).performClick();
        toast("短信已发送成功！");
        // Both are sent; the last recorded message went to 李雷, the second contact selected.
        assertEquals("13800000003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
