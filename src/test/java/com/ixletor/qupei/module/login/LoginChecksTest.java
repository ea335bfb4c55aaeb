/*
 * Feeds bad input to the login and bind-phone screens and checks each refusal by the text of the
 * latest toast. It reuses LoginJobsTest's helpers to open the login screen, type into fields and
 * log in first. For a wrong code, it asks the test server for the code it last sent and types a
 * different four digits. It then waits for the "code sent" toast to be replaced before it asserts
 * the error toast and that no activity was started. setUp points the app at the server and drops
 * EventBus's default instance, so screens left over from earlier tests do not react to this test's
 * events.
 */
package com.ixletor.qupei.module.login;

import android.app.Activity;
import android.widget.CheckBox;

import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.BindPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static com.ixletor.qupei.module.login.LoginJobsTest.freshEventBus;
import static com.ixletor.qupei.module.login.LoginJobsTest.openLogin;
import static com.ixletor.qupei.module.login.LoginJobsTest.phoneLogin;
import static com.ixletor.qupei.module.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mistakes the login and bind-phone screens refuse. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
        freshEventBus();
    }

    @Test
    public void loginScreenChecks() throws Exception {
        LoginActivity login = openLogin();
        // bad phone number, for the code and for login
        type(login, R.id.phone_code, "12345");
        login.findViewById(R.id.send_sms_code).performClick();
        // "12345" is too short to pass as a phone number, so the code request is refused on the
        // spot with the phone-number toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assertion prove that the login button raised its own toast, not
        // the one already on record from the send button.
        ShadowToast.reset();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // empty code
        type(login, R.id.phone_code, "13800000010");
        // With a valid number and an empty code field, only the code check fails.
        login.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // wrong code: the server's msg, and no login
        login.findViewById(R.id.send_sms_code).performClick();
        idleUntil(() -> "验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Types 1111 when the server's code is 0000 and 0000 otherwise, so the typed code differs
        // from the real one whatever was sent.
        type(login, R.id.sms_code, "0000".equals(AppTestSupport.server().lastCode("13800000010")) ? "1111" : "0000");
        login.findViewById(R.id.btn_wx_login).performClick();
        // The wait ends when the server's answer replaces the "sent" toast; asserting at once
        // could still read the old toast.
        idleUntil(() -> !"验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused login must start no activity: the application's queue of started activities is
        // empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // unchecked protocol disables login
        ((CheckBox) login.findViewById(R.id.login_check_user_protocol)).setChecked(false);
        assertFalse(login.findViewById(R.id.btn_wx_login).isEnabled());
    }

    @Test
    public void bindPhoneChecks() throws Exception {
        // A logged-in user is needed before the bind screen can run its checks.
        phoneLogin("13800000011");
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // Seven digits are too short, so asking for a code is refused with the phone-number toast.
        type(bind, R.id.phone_number, "1380000");
        bind.findViewById(R.id.get_sms_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.phone_number, "13800000012");
        // A code containing a letter gets the same toast as an empty one, even with a valid
        // number.
        type(bind, R.id.sms_code, "12a4");
        bind.findViewById(R.id.bind_phone).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.get_sms_code).performClick();
        idleUntil(() -> "验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Same rule as on the login screen: the typed code always differs from the one the server
        // last issued for this number.
        type(bind, R.id.sms_code, "0000".equals(AppTestSupport.server().lastCode("13800000012")) ? "1111" : "0000");
        bind.findViewById(R.id.bind_phone).performClick();
        idleUntil(() -> !"验证码已发送至手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
