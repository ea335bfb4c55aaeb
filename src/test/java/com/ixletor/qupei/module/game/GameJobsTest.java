/*
 * Robolectric tests that drive the game screen against the test game server. A match from the
 * match tab opens GameActivity against a bot opponent, and the tests then check loading, calls
 * from the game engine into the runtime, the controls, the result popup, rematch invitations and
 * the ways a game ends. setUp logs in a new user. match() builds the game screen and registers, as
 * the bot, an observer that fills toBot, and started() waits for the engine view and cancels the
 * heartbeat timer. fromBot plays the bot's side by sending notifications to me, lastSent reads
 * what the screen passed to the engine, and contest() reads the server's record for the current
 * contest.
 */
package com.ixletor.qupei.module.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.match.MatchJobsTest;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gameserver.GameRoutes;
import gameserver.MatchRoutes;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen's jobs, from a match on the match tab against a bot; then its rules. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * The logged-in user's record from MatchJobsTest.login; tests read experience and
     * total_diamond from it after the server updates them.
     */
    private Map<String, Object> user;
    /**
     * me is the logged-in user's id as a string; bot is the opponent's, set by each match().
     */
    private String me;
    private String bot;
    /** What the bot (the opponent) receives as custom notifications. */
    private final List<JSONObject> toBot = new ArrayList<>();
    /**
     * The controller of the current game screen; close() clears it and match() calls close()
     * first, so at most one screen is held.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * The activity's engine, read by reflection: tests call runtime functions on it and read its
     * options and the list of what was sent to the game.
     */
    private EgretGameEngine engine;
    /**
     * The match data passed in the gameinfo extra; it names the opponent and the contest id.
     */
    private MatchDataInfo info;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
        user = MatchJobsTest.login("玩家" + System.nanoTime() % 1000);
        me = String.valueOf(user.get("user_id"));
    }

    @After
    public void tearDown() {
        // pollsBeforeMatch is static server state that match() lowers to 1, so it goes back to 3
        // here for other tests.
        MatchRoutes.pollsBeforeMatch = 3;
        close();
    }

    /** Destroys the game screen, which stops its timers. */
    private void close() {
        if (controller != null) {
            // Walking the lifecycle down to destroy stops the screen's timers and, as
            // playThroughTheEngine checks, unregisters the shake listener.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Matches from the match tab and builds the game screen the match opens. */
    private void match() throws Exception {
        // Any earlier screen is destroyed first, so one test can play several matches in a row.
        close();
        // The server matches after a single poll, so the match completes quickly.
        MatchRoutes.pollsBeforeMatch = 1;
        MatchJobsTest.openMatchTab().getView().findViewById(R.id.match_btn_start_match).performClick();
        AppTestSupport.followStart();
        Intent[] next = new Intent[1];
        // The match starts the game screen through an intent; the loop idles until Robolectric
        // records that intent, kept in a one-slot array because the lambda cannot assign a local
        // variable.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        open(next[0]);
        // The opponent is known only after open() has read the match data.
        bot = String.valueOf(info.getOpponentPlayer().getUser_id());
        // runAs registers the observer as the bot, so toBot receives what the bot is sent; content
        // that is not valid JSON fails the test.
        NimServer.runAs(bot, () -> NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(
                (Observer<CustomNotification>) n -> {
                    try {
                        toBot.add(new JSONObject(n.getContent()));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }, true));
    }

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume with the match intent.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        // The same serializable match data the match tab put in the intent.
        info = (MatchDataInfo) intent.getSerializableExtra("gameinfo");
        // gameEngine is private, so reflection reads it for the engine field the tests use.
        Field f = GameActivity.class.getDeclaredField("gameEngine");
        f.setAccessible(true);
        engine = (EgretGameEngine) f.get(game);
    }

    /**
     * Waits for the engine's view in the game layout (after the loading animation and
     * conteststart). The heartbeat check's 3 s timer is then stopped: a slow test machine must not
     * count as a silent game; the heartbeat rule drives the check by hand.
     */
    private void started() throws Exception {
        idleUntil(() -> {
            // Each poll advances the main looper by 200 ms so the loading animation and its
            // delayed steps progress; the view counts as shown once it has a parent.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return engine.game_engine_get_view() != null && engine.game_engine_get_view().getParent() != null;
        });
        // Reflection reaches the private Timer; cancel() drops its scheduled runs, while the
        // timer_task field stays readable for the heartbeat rule.
        Field timer = GameActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(game)).cancel();
    }

    /**
     * Plays the bot's side: the content is delivered to me as a custom notification.
     */
    private void fromBot(String json) {
        // Addressed to me in a one-to-one session and sent while acting as the bot, so the screen
        // sees it as coming from the opponent.
        CustomNotification n = new CustomNotification();
        n.setSessionId(me);
        n.setSessionType(SessionTypeEnum.P2P);
        n.setContent(json);
        NimServer.runAs(bot, () -> NIMClient.getService(MsgService.class).sendCustomNotification(n));
    }

    /**
     * Scans the engine's sent list backwards so the latest call of that name wins; each entry is a
     * name and payload pair, and null means the game was never sent that name.
     */
    private String lastSent(String name) {
        for (int i = engine.getSent().size() - 1; i >= 0; i--) {
            if (engine.getSent().get(i)[0].equals(name)) {
                return engine.getSent().get(i)[1];
            }
        }
        return null;
    }

    /**
     * The test server's record for the current contest, keyed by the contest id from the match
     * data; tests read started, exited, finished and round_id from it.
     */
    private Map<String, Object> contest() {
        return GameRoutes.contests.get(info.getGameContestId());
    }

    /**
     * Reads a TextView's text below any root view.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loadTheGame() throws Exception {
        match();
        View loading = game.findViewById(R.id.loading);
        // The loading view fills in the game name and rules asynchronously, hence the waits.
        idleUntil(() -> "五子棋".equals(text(loading, R.id.start_game_text_game_name)));
        idleUntil(() -> "先连成五子者胜".equals(text(loading, R.id.start_game_text_game_info)));
        started();
        // started() returns only after conteststart, so the server already marks the contest
        // started.
        assertEquals(Boolean.TRUE, contest().get("started"));
        // The engine options point at game_1's zip on the test server and at files/bx_game as the
        // root, and the game's version 3 is saved in game_1's preferences.
        assertEquals("game_1", engine.getOptions().get("egret.runtime.gameId"));
        assertEquals(server().state.fileUrl("games/game_1.zip"), engine.getOptions().get("egret.runtime.loaderUrl"));
        assertEquals(game.getFilesDir().getAbsolutePath() + "/bx_game", engine.getOptions().get("egret.runtime.egretRoot"));
        assertEquals("3", game.getSharedPreferences("game_1", Context.MODE_PRIVATE).getString("version", ""));
        assertTrue(engine.isRunning());

        // The runtime's loading fraction 0.42 shows as 42% in the local progress text.
        engine.callRuntimeInterface("runtime_updateLoadingPercent", "0.42");
        assertEquals("42%", text(loading, R.id.start_game_text_progress_1));
        // The opponent's progress arrives by notification and fills the second progress text, and
        // the screen reports its own LoadGameProgress to the bot.
        fromBot("{\"IM_MESSAGE_TYPE\":\"LoadGameProgress\",\"Progress\":100}");
        idleUntil(() -> "100%".equals(text(loading, R.id.start_game_text_progress_2)));
        idleUntil(() -> toBot.toString().contains("LoadGameProgress"));
    }

    /**
     * The shared test game server, used here for the URLs of the files it serves.
     */
    private static gameserver.GameServer server() {
        return AppTestSupport.server();
    }

    @Test
    public void playThroughTheEngine() throws Exception {
        match();
        started();
        // Asking for user info is answered with sendUserInfoToH5, whose JSON carries my numeric id
        // and the contest id as a string.
        engine.callRuntimeInterface("runtime_requestUserInfo", "");
        JSONObject userInfo = new JSONObject(lastSent("sendUserInfoToH5"));
        assertEquals(Integer.parseInt(me), userInfo.getInt("user_id"));
        assertEquals(String.valueOf(info.getGameContestId()), userInfo.getString("game_contest_id"));

        // After loading completes and the game UI shows, the loading overlay hides and the screen
        // joins the voice room named round_id plus _0, then sends the game the mic status.
        engine.callRuntimeInterface("runtime_loadingComplete", "");
        engine.callRuntimeInterface("runtime_showGameUI", "");
        assertEquals(View.GONE, game.findViewById(R.id.loading).getVisibility());
        String room = contest().get("round_id") + "_0";
        idleUntil(() -> room.equals(AVChatManager.getInstance().getJoinedRoom()) && lastSent("changeMicStatus") != null);
        assertTrue(AVChatManager.getInstance().speakerEnabled());
        // The bot joining the voice room is simulated; the voice button then shows the
        // gameview_voice image.
        AVChatManager.getInstance().userJoined(bot);
        assertEquals(R.drawable.gameview_voice, shadowOf(((ImageView) game.findViewById(R.id.gameview_voice)).getDrawable()).getCreatedFromResId());

        // the game's cache files: append (Base64 data after "name length|name|"), check, remove
        String abc = Base64.encodeToString("ABC".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The payload is the name's length 5 (a.bin), the name, then Base64 of ABC; two calls
        // append, giving ABCABC under the game's cache directory.
        engine.callRuntimeInterface("runtime_appandFileData", "5|a.bin|" + abc);
        engine.callRuntimeInterface("runtime_appandFileData", "5|a.bin|" + abc);
        File cached = new File(game.getFilesDir(), "bx_game/game_1/cache/a.bin");
        assertEquals("ABCABC", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // The existence check replies with the name, exist true and the byte size 6.
        engine.callRuntimeInterface("runtime_isFileExist", "a.bin");
        assertEquals("{\"name\":\"a.bin\",\"exist\":true,\"size\":6}", lastSent("sendFileInfoToH5"));
        // The cached file is registered as sound 7 and played before it is removed.
        engine.callRuntimeInterface("runtime_addSoundFromCache", "{\"id\":7,\"cacheFileName\":\"a.bin\"}");
        engine.callRuntimeInterface("runtime_playSound", "{\"id\":7,\"leftVolume\":1,\"rightVolume\":1,\"priority\":1,\"loop\":0,\"rate\":1}");
        engine.callRuntimeInterface("runtime_removeFile", "a.bin");
        assertFalse(cached.exists());
        // A name that climbs out of the cache directory is reported as absent with size 0; the
        // slashes come back escaped by the JSON encoder.
        engine.callRuntimeInterface("runtime_isFileExist", "../../secret");
        assertEquals("{\"name\":\"..\\/..\\/secret\",\"exist\":false,\"size\":0}", lastSent("sendFileInfoToH5"));

        // mic, game sound, add friend, volume
        boolean micMuted = AVChatManager.getInstance().isLocalAudioMuted();
        game.findViewById(R.id.gameview_mic).performClick();
        assertEquals(!micMuted, AVChatManager.getInstance().isLocalAudioMuted());
        boolean voiceMuted = AVChatManager.getInstance().isRemoteAudioMuted(bot);
        game.findViewById(R.id.gameview_voice).performClick();
        assertEquals(!voiceMuted, AVChatManager.getInstance().isRemoteAudioMuted(bot));
        // Turning game sound off sends soundEnable false to the game and shows the disabled icon.
        game.findViewById(R.id.gameview_sound).performClick();
        assertEquals("false", lastSent("soundEnable"));
        assertEquals(R.drawable.gameview_sound_disable, shadowOf(((ImageView) game.findViewById(R.id.gameview_sound)).getDrawable()).getCreatedFromResId());
        // Add friend sends a request, which the test server records as me/bot.
        game.findViewById(R.id.gameview_add).performClick();
        idleUntil(() -> "您的好友请求已发出".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(NimServer.requests.contains(me + "/" + bot));
        // Volume up opens a popup whose seek bar starts at the current music-stream volume.
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        PopupWindow volume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC),
                ((SeekBar) volume.getContentView().findViewById(R.id.seekBar_1)).getProgress());

        // the game turns shaking on; closing the screen turns it off
        engine.callRuntimeInterface("runtime_shake_switch", "{\"open\":\"true\"}");
        SensorEventListener shake = org.robolectric.util.ReflectionHelpers.getField(game, "listener");
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(shake));

        // back asks first; leaving tells the server
        game.findViewById(R.id.gameview_back).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_game_cancle).performClick();
        assertTrue(game.isFinishing());
        idleUntil(() -> contest().get("exited") != null);
        assertTrue(((java.util.Set<?>) contest().get("exited")).contains(Integer.parseInt(me)));
        close();
        assertFalse(shadowOf(sensors).hasListener(shake));
    }

    @Test
    public void gameOverWithMoreGamesOpensTheNextOne() throws Exception {
        match();
        started();
        // A second game is added to the screen's own match data, so game over starts the game
        // screen again at index 1, the second game.
        MatchDataInfo playing = org.robolectric.util.ReflectionHelpers.getField(game, "matchDataInfo");
        playing.addGame(1, playing.getGameList().get(0));
        engine.callRuntimeInterface("runtime_gameOver", "");
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(GameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, ((MatchDataInfo) next[0].getSerializableExtra("gameinfo")).getnCurContestIndex());
    }

    /** Plays to the end: the result screen in its popup. */
    GameResultView gameOver(String winner) throws Exception {
        match();
        started();
        engine.callRuntimeInterface("runtime_requestUserInfo", "");
        engine.callRuntimeInterface("runtime_showGameUI", "");
        // The contest's winner is set before game over: my id for me, the bot's for bot, and 0 for
        // anything else, which the result shows as a draw.
        contest().put("winner", Integer.parseInt("me".equals(winner) ? me : "bot".equals(winner) ? bot : "0"));
        engine.callRuntimeInterface("runtime_gameOver", "");
        idleUntil(() -> contest().get("finished") != null);
        PopupWindow[] popup = new PopupWindow[1];
        // a showing one: the last game's popup, dismissed with its screen, stays the latest until this one opens
        idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing() && popup[0].getContentView().findViewById(R.id.game_result_view) != null);
        GameResultView result = (GameResultView) popup[0].getContentView().findViewById(R.id.game_result_view);
        // The experience value on the result counts up over time; each poll idles 100 ms until the
        // text has its + sign.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return text(result, R.id.game_result_text_add_exp_value).startsWith("+");
        });
        return result;
    }

    /**
     * The result last passed to titleImage, so a test can read its other texts after an inline
     * gameOver call.
     */
    private GameResultView titleResult;

    /**
     * Records the result, then returns the resource id of the title image's drawable.
     */
    private int titleImage(GameResultView result) {
        titleResult = result;
        return shadowOf(((ImageView) result.findViewById(R.id.game_result_image_result_title)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gameOverShowsTheResultAndItsRedPackage() throws Exception {
        GameResultView result = gameOver("me");
        assertEquals(R.drawable.game_result_image_result_win, titleImage(result));
        // A win plays play_success and adds 30 experience, which shows as Lv.1 and is stored as 30
        // both locally and on the server.
        assertTrue(MatchJobsTest.played(R.raw.play_success));
        assertEquals("+30", text(result, R.id.game_result_text_add_exp_value));
        assertEquals("Lv.1", text(result, R.id.game_result_text_player_level));
        assertEquals(30, MySelfInfo.getInstance(AppCache.getContext()).getNowExpValue());
        assertEquals(30, user.get("experience"));
        assertEquals(info.getOpponentPlayer().getNick_name(), text(result, R.id.game_result_image_other_player_name));

        // The red package appears after a delay; opening it credits 5 diamonds on the server, and
        // the prize text shows 5钻石 once its animation has run.
        View redPackage = result.findViewById(R.id.game_result_money_package);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return redPackage.getVisibility() == View.VISIBLE;
        });
        redPackage.performClick();
        idleUntil(() -> ((Integer) user.get("total_diamond")) == 5);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return "5钻石".equals(text(result, R.id.game_result_money_prize));
        });

        // Back from the result closes the screen and tells the bot this player went offline.
        result.findViewById(R.id.game_result_btn_back).performClick();
        assertTrue(game.isFinishing());
        idleUntil(() -> toBot.toString().contains("ResultMessageType_OpponentOffLine"));
    }

    @Test
    public void rematchIsSentAcceptedOrRefused() throws Exception {
        // sent: the server gets launchcontest, the opponent hears of it
        GameResultView result = gameOver("draw");
        // Asking for a rematch notifies the bot with ResultMessageType_LastGame and disables the
        // rematch button.
        result.findViewById(R.id.game_result_btn_last_game).performClick();
        idleUntil(() -> toBot.toString().contains("ResultMessageType_LastGame"));
        assertFalse(result.findViewById(R.id.game_result_btn_last_game).isEnabled());

        // received and accepted: acceptcontest, the opponent is told, the game screen reloads
        toBot.clear();
        result = gameOver("draw");
        // The invitation is put straight into the server's table as if the bot had launched it,
        // then its id is sent to me by notification.
        String invitation = invite();
        fromBot("{\"IM_MESSAGE_TYPE\":\"ResultMessageType_LastGame\",\"ResultMessageType_LastGame\":\"" + invitation + "\",\"gameId\":1}");
        View accept = result.findViewById(R.id.game_result_btn_accept_battle);
        idleUntil(() -> accept.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.game_result_text_invite_battle_prompt).getVisibility());
        // Accepting sets the invitation status to 1, tells the bot and restarts the game screen
        // with isReStart and the invitation's contest.
        accept.performClick();
        idleUntil(() -> game.isFinishing());
        assertTrue(toBot.toString().contains("ResultMessageType_AcceptBattle"));
        assertEquals(1, GameRoutes.invitations.get(invitation).get("status"));
        // The old screen is destroyed, then the restart intent it started is read.
        close();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("isReStart", false));
        MatchDataInfo next = (MatchDataInfo) again.getSerializableExtra("gameinfo");
        assertEquals(GameRoutes.invitations.get(invitation).get("contest"), next.getGameContestId());

        // received and refused: back sends refusecontest
        result = gameOver("draw");
        String refused = invite();
        fromBot("{\"IM_MESSAGE_TYPE\":\"ResultMessageType_LastGame\",\"ResultMessageType_LastGame\":\"" + refused + "\",\"gameId\":1}");
        View accept2 = result.findViewById(R.id.game_result_btn_accept_battle);
        idleUntil(() -> accept2.getVisibility() == View.VISIBLE);
        // Leaving the result while an invitation is shown refuses it, so its status becomes 2.
        result.findViewById(R.id.game_result_btn_back).performClick();
        idleUntil(() -> GameRoutes.invitations.get(refused).get("status").equals(2));
    }

    /** The bot's launchcontest to this user. */
    private String invite() {
        // nanoTime keeps each invitation id distinct; status starts at 0, which accepting turns
        // into 1 and refusing into 2.
        String id = "inv" + System.nanoTime();
        Map<String, Object> inv = new java.util.HashMap<>();
        inv.put("from", Integer.parseInt(bot));
        inv.put("to", Integer.parseInt(me));
        inv.put("game_id", 1);
        inv.put("status", 0);
        GameRoutes.invitations.put(id, inv);
        return id;
    }

    // ---- rules ----

    @Test
    public void resultScreenShowsWinLoseOrDraw() throws Exception {
        // Loss gives play_fail and +10 experience, and a draw gives play_draw and +20, against +30
        // for a win.
        assertEquals(R.drawable.game_result_image_result_lose, titleImage(gameOver("bot")));
        assertEquals("+10", text(titleResult, R.id.game_result_text_add_exp_value));
        assertTrue(MatchJobsTest.played(R.raw.play_fail));
        assertEquals(R.drawable.game_result_image_result_ping, titleImage(gameOver("draw")));
        assertEquals("+20", text(titleResult, R.id.game_result_text_add_exp_value));
        assertTrue(MatchJobsTest.played(R.raw.play_draw));
    }

    @Test
    public void gameEndsOnHeartbeatTimeOutOpponentLeavingOrFatalError() throws Exception {
        // five silent checks while the package loads
        match();
        started();
        // timer_task is run by hand because started() cancelled the timer; five runs without a
        // heartbeat from the opponent end the game with the (01) toast and mark this user exited
        // on the server.
        Field task = GameActivity.class.getDeclaredField("timer_task");
        task.setAccessible(true);
        for (int i = 0; i < 5; i++) {
            ((Runnable) task.get(game)).run();
        }
        idleUntil(() -> game.isFinishing());
        assertEquals("小配病倒了，游戏不得不提前结束了(*>﹏<*) (01)", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> contest().get("exited") != null);

        // the opponent leaves: tip, then the result with the auto-back countdown
        match();
        started();
        // The opponent leaving shows a tip dialog; after 2 s the contest finishes and the result
        // popup shows the auto-back countdown.
        engine.callRuntimeInterface("runtime_opponentExitAndGameOver", "");
        assertEquals("对手已退出游戏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        idleUntil(() -> contest().get("finished") != null);
        PopupWindow[] popup = new PopupWindow[1];
        idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].getContentView().findViewById(R.id.game_result_view) != null);
        TextView autoBack = (TextView) popup[0].getContentView().findViewById(R.id.game_result_text_auto_back_prompt);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return autoBack.getVisibility() == View.VISIBLE;
        });
        assertTrue(autoBack.getText().toString().startsWith("自动退出"));

        // a fatal error from the engine
        match();
        started();
        // A fatal error code from the engine shows the network toast, closes the screen and sends
        // OverTime to the bot.
        engine.callRuntimeInterface("runtime_fetalErrorAndTerminate", "ERR_CONNECTION_LOST");
        assertEquals("网络中断，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
        idleUntil(() -> toBot.toString().contains("OverTime"));
    }
}
