/*
 * Checks two basics of the app against the GameServer that AppTestSupport starts. The first is the
 * splash screen loading global configuration into MySelfInfo before it opens login. The second is
 * a server error travelling through HttpMethods into a ProgressSubscriber, which shows the
 * server's message as a toast and never calls onNext.
 */
package com.ixletor.qupei;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Before
    public void setUp() throws Exception {
        // Resets MySelfInfo to the server's host and domain and stops activities left open by
        // earlier tests, before this test builds any.
        AppTestSupport.pointAtServer();
    }

    @Test
    public void startFetchesGlobalConfigThenOpensLogin() throws Exception {
        Robolectric.buildActivity(com.ixletor.qupei.module.main.SplashActivity.class).setup();
        // The splash starts its next screen only after the config request answers, so followStart
        // polls for that intent and then builds the activity.
        assertTrue(AppTestSupport.followStart() instanceof LoginActivity);
        MySelfInfo info = MySelfInfo.getInstance(AppCache.getContext());
        // Both values come from the server's global config, so matching them proves the response
        // was stored in MySelfInfo.
        assertEquals(2, info.getStatusPhoneLogin());
        assertEquals(AppTestSupport.server().state.conf.get("send_message_diamond"), info.getSendDanmuNumber());
    }

    @Test
    public void serverErrorReachesProgressSubscriberWithItsMsg() throws Exception {
        final boolean[] next = {false};
        // "123" is not a valid phone number, so the server answers with an error; the flag records
        // whether onNext ran anyway.
        HttpMethods.getInstance().getloginCode(new ProgressSubscriber<>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object o) {
                next[0] = true;
            }
        }, null, false), "123");
        // HTTP answers arrive on the main looper, so it is idled until the subscriber's toast
        // appears.
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(next[0]);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
