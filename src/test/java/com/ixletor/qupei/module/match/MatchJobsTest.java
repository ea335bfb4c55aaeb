/*
 * Robolectric tests that drive the main screen's match tab against the test server set up by
 * AppTestSupport, with setUp logging in a fresh user before every test. The static helpers login,
 * played and openMatchTab are shared: login also copies the server's comment price into MySelfInfo
 * and registers the account with AppCache and NimServer, and openMatchTab builds MainActivity and
 * digs out its MatchFragment. Two tests change the static MatchRoutes knobs pollsBeforeMatch and
 * expectTime, and tearDown puts them back to 3 and 30 so that later tests start from those values.
 * The last two tests check MatchDataInfo's player lookups and the two ways the matching screen
 * stops polling.
 */
package com.ixletor.qupei.module.match;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.BxUserProfileActivity;
import com.ixletor.qupei.module.game.GameActivity;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.module.match.widget.RippleView;
import com.ixletor.qupei.utils.SoundPoolUtils;
import com.netease.nimlib.sdk.NimServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import gameserver.MatchRoutes;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import static com.ixletor.qupei.AppTestSupport.followStart;
import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match tab's jobs, each by a new user from the main screen's match tab; then its rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

    /**
     * The user record returned by login; tests seed it and later read it back, expecting the
     * server's changes to show up in it (the send test sees total_diamond drop from 120 to 70
     * here).
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        // Comes first because login below calls server() and logs the account in.
        AppTestSupport.pointAtServer();
        // The suffix is nanoTime modulo 1000, so 0 to 999; a nanoTime ending in ...123456789 gives
        // the nick "玩家789".
        user = login("玩家" + System.nanoTime() % 1000);
    }

    @After
    public void tearDown() {
        // Puts back the values that pollingEndsOnCancelAndOnTimeOut overrides (1000 and 2); the
        // expected time of 30 is what makes the match test read "预计时间 00:30 秒".
        MatchRoutes.pollsBeforeMatch = 3;
        MatchRoutes.expectTime = 30;
    }

    /** A new user, logged in as LoginHelepr stores a login, with the config the launcher reads. */
    public static Map<String, Object> login(String nick) {
        // Account creation itself is left to AppTestSupport.login; this wrapper only adds the
        // app-side state below.
        Map<String, Object> user = AppTestSupport.login("", nick);
        MySelfInfo info = MySelfInfo.getInstance(RuntimeEnvironment.getApplication());
        // The price of one comment comes from the server config and is cast to Integer; the send
        // test expects it to show as 50 and to take 120 diamonds down to 70.
        info.setSendDanmuNumber((Integer) server().state.conf.get("send_message_diamond"));
        // The same user id, as a string, keys both the app cache and the NIM login on the next
        // line.
        AppCache.setAccount(String.valueOf(user.get("user_id")));
        NimServer.login(String.valueOf(user.get("user_id")));
        return user;
    }

    /** Whether AppCache.playSound has played this raw sound (through SoundPoolUtils). */
    public static boolean played(int rawId) throws Exception {
        // Reads the SoundPool held in the private soundPool field of the instance returned by
        // newInstance(), so that Robolectric's shadow can report which raw resources it played.
        Field pool = SoundPoolUtils.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundPoolUtils.newInstance())).wasResourcePlayed(rawId);
    }

    /**
     * setup() runs the activity through create, start and resume, so its fragments exist before
     * the loop scans them; the first MatchFragment found is returned.
     */
    public static MatchFragment openMatchTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                return (MatchFragment) f;
            }
        }
        // Fails the calling test outright if the main screen holds no MatchFragment.
        throw new AssertionError("no match tab");
    }

    /**
     * Checks the twinkling star's 24 frames, that the first visible comment matches a server
     * message by user id and text, and that tapping the comment opens the writer's profile.
     */
    @Test
    public void matchTabScrollsTheCommentsAndOpensTheWritersProfile() throws Exception {
        MatchFragment tab = openMatchTab();
        AnimationDrawable star = (AnimationDrawable) tab.getView().findViewById(R.id.match_image_stars_twinkle_7).getBackground();
        assertEquals(24, star.getNumberOfFrames());
        final DanmakuView danmaku = (DanmakuView) tab.getView().findViewById(R.id.match_view_danmaku);
        // Comments arrive asynchronously, so nothing can be read until at least one is visible.
        idleUntil(() -> danmaku.getCurrentVisibleDanmakus().size() > 0);
        BaseDanmaku first = danmaku.getCurrentVisibleDanmakus().first();
        boolean fromServer = false;
        // OR-accumulates over every server message, so the check passes if any one message has
        // both the comment's user id and its text.
        for (Map<String, Object> m : MatchRoutes.messages) {
            fromServer |= m.get("user_id").equals(first.userId) && m.get("message").equals(String.valueOf(first.text));
        }
        assertTrue(fromServer);
        assertNotNull(first.tag);     // the writer's head

        // it flies in from the right; tap it on its row
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Aims 200 px in from the right edge, where a comment that flies in from the right sits
        // after 2 s; with a width of 480 the tap lands at x = 280, and y = 20 is on the top row.
        float x = danmaku.getWidth() - 200;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and place make a tap; the expected intent carries the
        // writer's id as account and isDanMaKu set to 1.
        danmaku.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        danmaku.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BxUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(first.userId), profile.getStringExtra("account"));
        assertEquals(1, profile.getIntExtra("isDanMaKu", 0));
    }

    /**
     * Sets the balance to 120 on both the server record and the local MySelfInfo, so the test can
     * check that the 50-diamond price lands on both sides.
     */
    @Test
    public void sendACommentCostsDiamondsAndShowsIt() throws Exception {
        user.put("total_diamond", 120);
        MySelfInfo.getInstance(AppCache.getContext()).setDiamondNumber(120);
        MatchFragment tab = openMatchTab();
        tab.getView().findViewById(R.id.match_btn_send_danmu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        assertEquals("50钻石/条，", ((TextView) pop.findViewById(R.id.match_send_danmaku_memory)).getText().toString());

        // Sending with an empty box must only show a toast and leave the popup open.
        pop.findViewById(R.id.match_btn_send_danmaku).performClick();
        assertEquals("请输入弹幕内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        ((EditText) pop.findViewById(R.id.match_edit_danmaku)).setText("来一局");
        pop.findViewById(R.id.match_btn_send_danmaku).performClick();
        // The popup closes only once the send has gone through, so the assertions after it see the
        // updated server state.
        idleUntil(() -> !popup.isShowing());
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("来一局", MatchRoutes.messages.get(MatchRoutes.messages.size() - 1).get("message"));
        // 120 minus the 50-diamond price leaves 70, checked here on the server record and on the
        // next line locally.
        assertEquals(70, user.get("total_diamond"));
        assertEquals(70, MySelfInfo.getInstance(AppCache.getContext()).getDiamondNumber());
        final DanmakuView danmaku = (DanmakuView) tab.getView().findViewById(R.id.match_view_danmaku);
        // Scans every visible comment, because the sender's own comment has to appear among the
        // others; it must match both the text and the sender's id.
        idleUntil(() -> {
            Danmakus shown = danmaku.getCurrentVisibleDanmakus();
            for (int i = 0; i < shown.size(); i++) {
                if ("来一局".equals(String.valueOf(shown.get(i).text))
                        && shown.get(i).userId == (Integer) user.get("user_id")) {
                    return true;
                }
            }
            return false;
        });

        // the help link
        tab.getView().findViewById(R.id.match_btn_send_danmu).performClick();
        // Reopens the send popup; the first ClickableSpan over characters 0 to 2 of the VIP text
        // is the help link, and clicking it must start ContentWebViewActivity.
        TextView help = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.match_send_danmaku_text_vip);
        ((Spannable) help.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(help);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    /**
     * Starts matching from the tab and expects MatchingActivity to show its ripple and the
     * expected time, then open GameActivity with two players, stop the ripple and play the success
     * sound.
     */
    @Test
    public void matchFindsAnOpponentAndOpensTheGame() throws Exception {
        openMatchTab().getView().findViewById(R.id.match_btn_start_match).performClick();
        MatchingActivity matching = (MatchingActivity) followStart();
        RippleView ripple = (RippleView) matching.findViewById(R.id.matching_view_whew);
        idleUntil(() -> ripple.getAnimation() != null);
        assertEquals("预计时间 00:30 秒", ((TextView) matching.findViewById(R.id.matching_text_expect_time)).getText().toString());
        assertEquals(View.VISIBLE, matching.findViewById(R.id.matching_text_matching_promot).getVisibility());

        Intent game = null;
        // Matching depends on real-time polling, so the wait is bounded by 15 s of wall-clock
        // time; a match that never comes fails at assertNotNull instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (game == null && System.currentTimeMillis() < end) {
            // The condition is true at once, so this only lets queued main-thread work run before
            // the check for a started activity; the 100 ms sleep gives the polling time to move
            // on.
            idleUntil(() -> true);
            game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull(game);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("isMatch", false));
        MatchDataInfo info = (MatchDataInfo) game.getSerializableExtra("gameinfo");
        assertEquals(2, info.getPlayerList().size());
        assertEquals("对手3", info.getOpponentPlayer().getNick_name());
        // Once the game opens, the matching screen must be finishing and its ripple animation
        // cleared.
        assertTrue(matching.isFinishing());
        assertNull(ripple.getAnimation());
        assertTrue(played(R.raw.match_success));
    }

    // ---- rules ----

    @Test
    public void matchDataInfoFindsPlayersByIdTeamAndOpponent() {
        // Builds the info by hand: the current user on team 11 and user 42 on team 12.
        MatchDataInfo info = new MatchDataInfo();
        // Uses the logged-in account's id, so the info holds the current user's own player.
        MatchDataInfo.MatchPlayer me = player((Integer) user.get("user_id"), 11);
        MatchDataInfo.MatchPlayer other = player(42, 12);
        info.addPlayer(me);
        info.addPlayer(other);
        assertEquals(other, info.getPlayerById(42));
        assertEquals(me, info.getPlayerByTeam(11));
        assertNull(info.getPlayerByTeam(13));
        // The opponent the test expects is the player on a team other than the current user's;
        // once both share team 11, no opponent is found.
        assertEquals(other, info.getOpponentPlayer());
        other.setTeam_id(11);
        assertNull(info.getOpponentPlayer());
    }

    /**
     * Builds a bare player with only a user id and a team id.
     */
    private static MatchDataInfo.MatchPlayer player(int id, int team) {
        MatchDataInfo.MatchPlayer p = new MatchDataInfo.MatchPlayer();
        p.setUser_id(id);
        p.setTeam_id(team);
        return p;
    }

    @Test
    public void pollingEndsOnCancelAndOnTimeOut() throws Exception {
        // With 1000 polls needed before a match, no match arrives during this test, so the only
        // ways out are cancel and timeout.
        MatchRoutes.pollsBeforeMatch = 1000;
        MatchingActivity matching = Robolectric.buildActivity(MatchingActivity.class).setup().get();
        idleUntil(() -> matching.findViewById(R.id.matching_view_whew).getAnimation() != null);
        Thread.sleep(1500);     // one poll
        idleUntil(() -> true);
        // Cancelling must finish the screen at once and then stop the ripple.
        matching.findViewById(R.id.matching_btn_cancel_match).performClick();
        assertTrue(matching.isFinishing());
        idleUntil(() -> matching.findViewById(R.id.matching_view_whew).getAnimation() == null);

        // An expected time of 2 s makes the 3 s of looper time below go past the limit.
        MatchRoutes.expectTime = 2;
        MatchingActivity slow = Robolectric.buildActivity(MatchingActivity.class).setup().get();
        idleUntil(() -> slow.findViewById(R.id.matching_view_whew).getAnimation() != null);
        // Robolectric keeps this window's chronometer from ticking by itself: tick it past the time
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Chronometer clock = (Chronometer) slow.findViewById(R.id.matching_text_matching_promot);
        // One manual tick after 3 s against an expected 2 s has to produce the "匹配超时" toast and
        // finish the screen.
        clock.getOnChronometerTickListener().onChronometerTick(clock);
        assertEquals("匹配超时", ShadowToast.getTextOfLatestToast());
        assertTrue(slow.isFinishing());
    }
}
