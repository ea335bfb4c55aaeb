/*
 * Lazily created singleton around one IWXAPI, registered with the app id from resources. WxLogin
 * sends an auth request whose answer is handled elsewhere. WXPay and WXShareImage each store their
 * callback in a slot before sending. onResp takes the slot that matches the answer type, clears it
 * and reports success or failure. Each slot holds one callback, so a second request of the same
 * kind sent before the answer replaces the first caller's callback.
 */
package com.ixletor.qupei.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.pay.OrderData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login, pay and image share. WeChat answers through the wxapi entry activities: the
 * login code as a LoginEvent, pay and share results here through onResp to the waiting ICallBack
 * (true when WeChat reports success).
 */
public class WXTools {
    private static WXTools instance;
    private IWXAPI api;
    private ICallBack payCallBack;
    private ICallBack shareCallBack;

    private WXTools() {
        Context context = AppCache.getContext();
        String appId = context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * synchronized so two threads calling it first at the same time cannot build two instances.
     */
    public static synchronized WXTools getInstance() {
        if (instance == null) {
            instance = new WXTools();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void WxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qupei_login";
        api.sendReq(req);
    }

    public void WXPay(OrderData orderData, ICallBack callBack) {
        payCallBack = callBack;
        PayReq req = new PayReq();
        req.appId = orderData.getAppid();
        req.partnerId = orderData.getPartnerid();
        req.prepayId = orderData.getPrepayid();
        req.nonceStr = orderData.getNoncestr();
        req.timeStamp = orderData.getTimestamp();
        req.packageValue = orderData.getPackageValue();
        req.sign = orderData.getSign();
        api.sendReq(req);
    }

    public void WXShareImage(Bitmap bitmap, boolean toTimeline, ICallBack callBack) {
        shareCallBack = callBack;
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 120 px wide, with its height scaled to keep the aspect ratio; a
        // 1080×1920 image becomes 120×213.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / bitmap.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes the transaction id differ between shares.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** A pay or share answer from WeChat, handed on by the entry activities. */
    public void onResp(BaseResp resp) {
        ICallBack callBack;
        if (resp instanceof PayResp) {
            callBack = payCallBack;
            // The slot is cleared before the callback runs, so a repeated answer cannot call it
            // twice.
            payCallBack = null;
        } else {
            callBack = shareCallBack;
            shareCallBack = null;
        }
        if (callBack != null) {
            callBack.handle(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
