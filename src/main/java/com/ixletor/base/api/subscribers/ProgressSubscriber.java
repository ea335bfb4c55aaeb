/*
 * Wraps an RxJava subscription so that a progress dialog is shown while a request runs and hidden
 * when it ends, passes each emitted item to a SubscriberOnNextListener, and turns failures into
 * toast messages. Showing and hiding are posted as ProgressDialogHandler messages. The handler is
 * built only when a context is given and the dialog flag is on, and it is dropped after the first
 * dismiss. An optional SubscriberOnErrorListener sees each error first and can suppress the
 * default toasts. Finishing, failing or cancelling the dialog all end in unsubscribing this
 * subscriber.
 */
package com.ixletor.base.api.subscribers;

import android.content.Context;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.ixletor.base.api.http.ApiException;
import com.ixletor.base.api.progress.ProgressCancelListener;
import com.ixletor.base.api.progress.ProgressDialogHandler;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener mSubscriberOnNextListener;
    private SubscriberOnErrorListener mSubscriberOnErrorListener;
    private ProgressDialogHandler mProgressDialogHandler;
    private Context context;

    /**
     * When false, no handler is created and dismissal goes straight to unsubscribing.
     */
    private boolean isShowProDialog;

    /**
     * Of these codes, only 401, 403 and 404 get their own message in onError; every other HTTP
     * code falls to the generic network error.
     */
    private static final int BAD_GATEWAY = 502;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int NOT_FOUND = 404;
    private static final int FORBIDDEN = 403;
    private static final int UNAUTHORIZED = 401;
    private static final int REQUEST_TIMEOUT = 408;

    /**
     * The dialog is on by default; with a null context no handler exists, so no dialog appears.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.isShowProDialog = true;
        this.context = context;
        if (this.context != null) {
            // Hands this subscriber to the handler as its ProgressCancelListener.
            mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
        }
    }

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SubscriberOnErrorListener mSubscriberOnErrorListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mSubscriberOnErrorListener = mSubscriberOnErrorListener;
        this.isShowProDialog = true;
        this.context = context;
        if (this.context != null) {
            mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
        }
    }

    /**
     * Lets callers turn the dialog off; the handler is then never created.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean isShowProDialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.isShowProDialog = isShowProDialog;
        this.context = context;
        if (this.isShowProDialog) {
            if (this.context != null) {
                mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
            }
        }
    }

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SubscriberOnErrorListener mSubscriberOnErrorListener, Context context, boolean isShowProDialog) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mSubscriberOnErrorListener = mSubscriberOnErrorListener;
        this.isShowProDialog = isShowProDialog;
        this.context = context;
        if (this.isShowProDialog) {
            if (this.context != null) {
                mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
            }
        }
    }

    /**
     * 显示Dialog
     */
    private void showProgressDialog() {
        if (isShowProDialog && mProgressDialogHandler != null) {
            // Posts a message instead of touching the dialog directly, so the handler does the UI
            // work on its own thread.
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dismissProgressDialog() {
        if (isShowProDialog) {
            if (mProgressDialogHandler != null) {
                mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
                // Clearing the handler means a second dismiss skips the message and only
                // unsubscribes.
                mProgressDialogHandler = null;
            } else {
                // With no handler left (already dismissed or never built), dismissing reduces to
                // unsubscribing.
                onCancel();
            }
        } else {
            onCancel();
        }
    }

    @Override
    public void onStart() {
        // RxJava calls onStart before any item arrives, so the dialog appears before the request's
        // data.
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {

        // A listener returning false has taken over the error: the dialog closes and no toast is
        // shown. Returning true unsubscribes first and then still falls through to the default
        // toasts below.
        if (mSubscriberOnErrorListener != null) {
            if (!mSubscriberOnErrorListener.onError(e)) {
                dismissProgressDialog();
                return;
            }
            onCancel();
        }

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Both 401 and 403 show the same please-log-in prompt.
            if (httpException.code() == UNAUTHORIZED || httpException.code() == FORBIDDEN) {
                ToastUtils.showLong("您还没有登录，请先登录!");
            } else if (httpException.code() == NOT_FOUND) {
                ToastUtils.showLong("找不到指定的链接");
            } else {
                ToastUtils.showLong("网络错误");
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ToastUtils.showLong("解析错误");
        } else if (e instanceof java.net.SocketTimeoutException) {
            ToastUtils.showLong("请求超时，请检查您的网络状态");
        } else if (e instanceof java.net.ConnectException) {
            ToastUtils.showLong("连接服务器失败，请检查您的网络状态");
        } else if (e instanceof java.net.SocketException) {
            ToastUtils.showLong("网络中断，请检查您的网络状态");
        } else if (e instanceof UnknownHostException) {
            ToastUtils.showLong("连接服务器失败,请稍候重试");
        } else if (e instanceof ApiException) {
            // Only this exact server message triggers a logout; the message is still shown as a
            // toast afterwards.
            if (e.getMessage() != null && "登录信息过期，请重新登录".equals(e.getMessage())) {
                //退出登录
                UserUtils.logout();
            }
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                ToastUtils.showLong(e.getMessage());
            } else {
                ToastUtils.showLong("未知错误");
            }
        } else {
            // Only errors of unlisted types are also sent to the analytics error report, with the
            // stored context, which may be null.
            ToastUtils.showLong("未知错误");
            //错误上传友盟
            MobclickAgent.reportError(context, e);
        }
        e.printStackTrace();
        // When a dialog exists, dismiss only posts the message, so the onCancel call below is what
        // unsubscribes in that case.
        dismissProgressDialog();
        onCancel();
    }

    @Override
    public void onNext(T t) {
        // With no listener, items are silently dropped.
        if (mSubscriberOnNextListener != null)
            mSubscriberOnNextListener.onNext(t);
    }

    @Override
    public void onCancelProgress() {
        // The guard makes repeated cancels harmless.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    @Override
    public void onCancel() {
        // Shared by dismissal and error handling, so it may run more than once per request.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }

    }
}
