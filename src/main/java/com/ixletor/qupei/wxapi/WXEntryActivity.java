/*
 * An invisible hop that hands each incoming WeChat intent to the shared IWXAPI, which calls back
 * onResp here, and then closes. Login answers leave through EventBus and all others through
 * WXTools.onResp.
 */
package com.ixletor.qupei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixletor.qupei.module.login.event.LoginEvent;
import com.ixletor.qupei.utils.WXTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answers to login and share requests. An accepted login posts its code as a LoginEvent
 * (LoginActivity goes on from there); a share result goes to WXTools.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXTools.getInstance().getApi().handleIntent(getIntent(), this);
        // Finishes right after dispatching, so the activity does not stay on the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest answer when the activity is reused.
        setIntent(intent);
        WXTools.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // A failed or cancelled login posts nothing, so the login screen gets no event.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                EventBus.getDefault().post(new LoginEvent(auth.code, auth.state));
            }
        } else {
            WXTools.getInstance().onResp(resp);
        }
    }
}
