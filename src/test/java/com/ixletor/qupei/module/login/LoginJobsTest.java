/*
 * Walks each login path a new user can take, starting from SplashActivity and going through
 * LoginActivity against the test server. The paths are phone login for new and known users, WeChat
 * login by a LoginEvent, the WeChat SDK's auth answer, the protocol link, profile setup, phone
 * binding with its reward dialog, skipping the binding, and the main screen's tab bar. The static
 * helpers freshEventBus, openLogin, type and phoneLogin are shared with LoginChecksTest.
 * phoneLogin relies on the server recording the last code sent to each number. Each move to a new
 * screen is read with followStart, so every test first triggers an activity start and then calls
 * it.
 */
package com.ixletor.qupei.module.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletor.base.widget.dataview.DateSelectorWheelView;
import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.event.LoginEvent;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.main.SplashActivity;
import com.ixletor.qupei.module.mine.BindPhoneActivity;
import com.ixletor.qupei.module.mine.UserProtocolActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.ixletor.qupei.AppTestSupport.followStart;
import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs, each from the launcher as a new user tries it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Last LoginEvent delivered to onLoginEvent; it is filled only in the window where
     * weChatAuthAnswerBecomesLoginEvent keeps this instance registered.
     */
    private LoginEvent posted;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
        freshEventBus();
    }

    /** Screens of earlier tests are never destroyed: they must not hear this test's events. */
    static void freshEventBus() throws Exception {
        // EventBus.getDefault builds a new bus when its static defaultInstance is null, so
        // clearing the field by reflection leaves the next caller a bus with no old subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The launcher, then the login screen it opens. */
    static LoginActivity openLogin() throws Exception {
        // setup runs the launcher through its lifecycle; the login screen is the activity it
        // starts, taken from the recorded start rather than built directly.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return (LoginActivity) followStart();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Phone login with a fresh code; returns the screen it leads to. */
    static Activity phoneLogin(String phone) throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.phone_code, phone);
        // Without the reset, a "code sent" toast from an earlier phoneLogin would satisfy the wait
        // below before this request has been answered.
        ShadowToast.reset(); // a toast of an earlier login is not this one
        login.findViewById(R.id.send_sms_code).performClick();
        idleUntil(() -> "验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Types whatever code the server last issued for this number, so the login goes through.
        type(login, R.id.sms_code, server().lastCode(phone));
        login.findViewById(R.id.btn_wx_login).performClick();
        // The returned screen is PlayerInfoActivity for a number not seen before and MainActivity
        // for one already registered, as the tests below check.
        return followStart();
    }

    @Test
    public void phoneLoginOfNewUserOpensProfileSetup() throws Exception {
        LoginActivity login = openLogin();
        // The top area of the login screen is shown when the screen opens from the launcher.
        assertEquals(View.VISIBLE, login.findViewById(R.id.top).getVisibility());
        type(login, R.id.phone_code, "13800000001");
        TextView send = login.findViewById(R.id.send_sms_code);
        send.performClick();
        idleUntil(() -> "验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Once a code is sent, the send button is disabled and shows a countdown; waiting for
        // "59s" proves the count has started and ticked.
        assertFalse(send.isEnabled());
        idleUntil(() -> "59s".equals(send.getText().toString()));
        type(login, R.id.sms_code, server().lastCode("13800000001"));
        login.findViewById(R.id.btn_wx_login).performClick();

        // A number never seen before leads to profile setup rather than the main screen.
        assertTrue(followStart() instanceof PlayerInfoActivity);
        MySelfInfo info = MySelfInfo.getInstance(login);
        assertEquals("13800000001", info.getBindPhoneNumber());
        // The login also stores the user id and IM token under "account" and "token" in the "bxim"
        // preferences, and these must equal MySelfInfo's values.
        assertEquals(info.getUserId(), prefs("bxim").getString("account", null));
        assertEquals(info.getImToken(), prefs("bxim").getString("token", null));
        assertTrue(prefs("bxim_user").contains("status_bar_config"));
    }

    @Test
    public void phoneLoginOfKnownUserOpensMainScreen() throws Exception {
        phoneLogin("13800000002");
        // The first login registers the number, so the second login with the same number is the
        // known-user case and opens the main screen.
        assertTrue(phoneLogin("13800000002") instanceof MainActivity);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        posted = event;
    }

    @Test
    public void weChatLoginGoesOnFromTheLoginEvent() throws Exception {
        openLogin().findViewById(R.id.login_type_wx).performClick(); // no WeChat here: nothing happens
        // Posting a LoginEvent with a code and the "qupei_login" state makes the open login screen
        // finish a WeChat login; the new user lands on profile setup with a non-empty token.
        EventBus.getDefault().post(new LoginEvent("wx-code-1", "qupei_login"));
        Activity a = followStart();
        assertTrue(a.getClass().getName(), a instanceof PlayerInfoActivity);
        assertTrue(MySelfInfo.getInstance(RuntimeEnvironment.getApplication()).getToken().length() > 0);
    }

    @Test
    public void weChatAuthAnswerBecomesLoginEvent() throws Exception {
        // Builds the bundle the WeChat SDK sends back after an auth request, then delivers it to
        // this app's package through MMessageActV2.send.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-2";
        resp.state = "qupei_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        EventBus.getDefault().register(this);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // followStart runs the activity that the SDK message started, which gives it the chance to
        // post the LoginEvent while this instance is still subscribed.
        followStart();
        // Unregistering before the asserts keeps later events from landing in this instance;
        // posted must then hold the same code and state that were sent.
        EventBus.getDefault().unregister(this);
        assertEquals("wx-code-2", posted.getCode());
        assertEquals("qupei_login", posted.getState());
    }

    @Test
    public void protocolLinkOpensUserProtocol() throws Exception {
        openLogin().findViewById(R.id.login_btn_user_protocol).performClick();
        assertTrue(followStart() instanceof UserProtocolActivity);
    }

    @Test
    public void profileSetupOpensBindPhone() throws Exception {
        Activity player = phoneLogin("13800000003");
        // Profile setup shows the user name stored at login.
        assertEquals(MySelfInfo.getInstance(player).getUserName(),
                ((TextView) player.findViewById(R.id.player_info_text_player_name)).getText().toString());
        View man = player.findViewById(R.id.player_info_btn_select_man);
        View woman = player.findViewById(R.id.player_info_btn_select_woman);
        woman.performClick();
        // Choosing woman gives the two sex buttons different solid colours, and the submit button
        // takes on the woman button's colour.
        assertNotEquals(color(man), color(woman));
        assertEquals(color(player.findViewById(R.id.player_info_btn_submit)), color(woman));

        player.findViewById(R.id.player_info_text_select_date).performClick();
        // The date field opens a popup wheel; its preselected date has the yyyy-MM-dd form, and
        // pressing next copies it into the field unchanged.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String date = ((DateSelectorWheelView) popup.findViewById(com.ixletor.base.R.id.dwv_date)).getSelectedDate();
        assertTrue(date.matches("\\d{4}-\\d{2}-\\d{2}"));
        popup.findViewById(com.ixletor.base.R.id.fl_next).performClick();
        assertEquals(date, ((TextView) player.findViewById(R.id.player_info_text_select_date)).getText().toString());
        player.findViewById(R.id.player_info_btn_submit).performClick();

        Activity bind = followStart();
        assertTrue(bind instanceof BindPhoneActivity);
        // Submitting opens the bind screen with activityIndex 1 and stores sex 2 for the woman
        // choice.
        assertEquals(1, bind.getIntent().getIntExtra("activityIndex", -1));
        assertEquals(2, MySelfInfo.getInstance(player).getSex());
    }

    @Test
    public void bindPhoneShowsRewardThenMainScreen() throws Exception {
        phoneLogin("13800000004");
        // Built directly with activityIndex 1, the value profile setup passes, so the bind screen
        // takes the same path it does after setup.
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new android.content.Intent().putExtra("activityIndex", 1)).setup().get();
        type(bind, R.id.phone_number, "13800000005");
        ShadowToast.reset(); // the login's own "code sent" toast is not this one
        bind.findViewById(R.id.get_sms_code).performClick();
        idleUntil(() -> "验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.sms_code, server().lastCode("13800000005"));
        bind.findViewById(R.id.bind_phone).performClick();
        idleUntil(() -> "手机号绑定成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A successful bind shows a reward dialog with a non-empty message and saves the new
        // number; followStart then finds MainActivity started.
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertTrue(((TextView) reward.findViewById(R.id.prompt_message_text)).getText().length() > 0);
        assertEquals("13800000005", MySelfInfo.getInstance(bind).getBindPhoneNumber());
        assertTrue(followStart() instanceof MainActivity);
    }

    @Test
    public void skippingBindPhoneAsksFirst() throws Exception {
        phoneLogin("13800000007");
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new android.content.Intent().putExtra("activityIndex", 1)).setup().get();
        // The title bar's right button asks first; only the dialog's positive button goes on to
        // MainActivity.
        bind.findViewById(com.ixletor.base.R.id.title_view_btn_right).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(followStart() instanceof MainActivity);
    }

    @Test
    public void mainScreenShowsItsTabBar() throws Exception {
        phoneLogin("13800000006");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View match = main.findViewById(R.id.main_tab_match);
        View master = main.findViewById(R.id.main_tab_master);
        View mine = main.findViewById(R.id.main_tab_mine);
        assertTrue(match.isShown() && master.isShown() && mine.isShown());
        // The match tab is selected when the main screen opens, and clicking master moves the
        // selection to it.
        assertTrue(match.isSelected());
        master.performClick();
        assertTrue(master.isSelected() && !match.isSelected());
        // Posting the string "home_pager_4" on the bus selects the mine tab, so the tab bar
        // follows bus messages as well as clicks.
        EventBus.getDefault().post("home_pager_4");
        assertTrue(mine.isSelected() && !master.isSelected());
    }

    /**
     * Reads the solid colour of a background that is a GradientDrawable; any other kind of
     * background throws ClassCastException.
     */
    private static int color(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Opens the app's private SharedPreferences file with the given name.
     */
    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
