/*
 * A full-screen popup for typing and sending a danmaku message. The constructor sizes and styles
 * the window and makes taps outside the input bar close the keyboard and the popup. initView binds
 * the views, loads the user's avatar, turns the first two characters of the tip into a link to the
 * help page, and shows the cost per message. addListener wires the send button to
 * HttpMethods.sendDanmaku. On success it clears the input, hands the text to the registered
 * callback and dismisses. Analytics events are logged on opening, sending and tapping the help
 * link.
 */
package com.ixletor.qupei.module.match.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.utils.BaseAppCache;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.HttpConstants;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class SendDanmakuPopup extends PopupWindow {

    private Activity activity;
    private View mMenuView;
    private EditText w_comment_edt;
    private TextView match_send_danmaku_text_memory;
    private Button w_comment_send;
    private CircleImageView picPlayerHead;
    private TextView tip;
    private OnSendDanmuCallback onSendDanmuCallback;

    public SendDanmakuPopup(Activity context) {
        super();
        MobclickAgent.onEvent(AppCache.getContext(), "QP_SY_FDM");
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_danmaku, null);
        setContentView(mMenuView);
        // Matching the parent in both directions lets the popup cover the screen, so the root
        // view's touch listener sees taps outside the input bar.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable is needed for the EditText to receive keyboard input inside the popup.
        setFocusable(true);
        // Resize mode shrinks the layout so the input bar stays above the soft keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent_90));
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // This is the vertical band of the input bar in the root view's coordinates, the
                // same frame as event.getY. For example, top 1500 and height 200 give bottom 1700.
                // A release at y=800 dismisses the popup, while a release at y=1600 keeps it open.
                int top = mMenuView.findViewById(R.id.match_view_input_danmaku).getTop();
                int bottom = top + mMenuView.findViewById(R.id.match_view_input_danmaku).getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(w_comment_edt.getWindowToken(), 0);
                        }
                        dismiss();
                    }
                }
                // Every touch on the root view is consumed, whether or not it dismisses the popup.
                return true;
            }
        });
        // initView must run first because addListener uses w_comment_send, which is assigned
        // there.
        initView(mMenuView);
        addListener();
    }

    private void initView(View view) {
        w_comment_edt = (EditText) view.findViewById(R.id.match_edit_danmaku);
        match_send_danmaku_text_memory = (TextView) view.findViewById(R.id.match_send_danmaku_memory);
        w_comment_send = (Button) view.findViewById(R.id.match_btn_send_danmaku);
        picPlayerHead = (CircleImageView) view.findViewById(R.id.match_image_danmaku_player_head);
        GlideUtils.load(activity, MySelfInfo.getInstance(activity).getUserHeadUrl(), picPlayerHead);
        tip = (TextView) view.findViewById(R.id.match_send_danmaku_text_vip);
        String text = tip.getText().toString().trim();
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MobclickAgent.onEvent(AppCache.getContext(), "QP_FDM_ZS");
                // A transparent highlight stops the tapped link from showing a colored selection
                // background.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(
                            activity.getResources().getColor(android.R.color.transparent));
                }
                ContentWebViewActivity.startActivity(activity, "帮助中心", HttpConstants.BASE_UIL + "/html/help/help.html");
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(w_comment_edt.getWindowToken(), 0);
                dismiss();
            }

            // Draws the link as white underlined text with no shadow.
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(android.R.color.white));    //设置文件颜色
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        // The span covers characters 0 and 1 only, so the tip text in the layout needs at least
        // two characters or setSpan throws.
        spannableString.setSpan(clickableSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass clicks to the ClickableSpan.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows the diamond cost per message, taken from the cached self info.
        match_send_danmaku_text_memory.setText(String.format("%s钻石/条，",MySelfInfo.getInstance(BaseAppCache.getContext()).getSendDanmuNumber()));
    }

    private void addListener() {
        //发送弹幕
        w_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AppCache.getContext(), "QP_FDM_FS");
                // The text is not trimmed, so input made only of spaces counts as non-empty and is
                // sent.
                final String info = w_comment_edt.getText().toString();
                if (TextUtils.isEmpty(info)) {
                    showToast("请输入弹幕内容！");
                } else {
                    HttpMethods.getInstance().sendDanmaku(new ProgressSubscriber(new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {
                            showToast("发送成功！");
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(w_comment_edt.getWindowToken(), 0);
                            // Clearing the field means that reopening this same popup does not
                            // show the previous message.
                            w_comment_edt.setText("");
                            if (onSendDanmuCallback != null) {
                                // The final captured info is passed to the callback, so the caller
                                // gets exactly the text that was sent.
                                onSendDanmuCallback.onCallback(info);
                            }
                            dismiss();
                        }
                    }, activity), info);
                }
            }
        });
    }

    public interface OnSendDanmuCallback {
        void onCallback(String content);
    }

    /**
     * Only one callback is held; a later call replaces it, and null turns it off.
     */
    public void setOnSendDanmuCallback(OnSendDanmuCallback onSendDanmuCallback) {
        this.onSendDanmuCallback = onSendDanmuCallback;
    }

    /**
     * The anchor view only supplies the window to attach to; the popup is placed bottom-centered
     * but fills the screen.
     */
    public void showAtBottom(View view) {
        showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    private void showToast(String msg) {
        ToastUtils.showLong(msg);
    }
}
