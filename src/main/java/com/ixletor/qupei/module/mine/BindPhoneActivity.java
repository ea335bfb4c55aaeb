/*
 * Binds a phone number to the current user in two SMS steps: the user requests a code, then
 * submits the number and the code. BindPhoneHelper handles both requests and answers through the
 * BindPhoneView callbacks. A successful code request disables the send button and starts a
 * 60-second countdown. A Timer drives the countdown, and its ticks are posted to a Handler that
 * updates the label. The activityIndex extra decides which title-bar button is shown and where the
 * user goes after binding, and the right-hand skip button asks for confirmation before opening
 * MainActivity.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.DialogUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.mine.present.BindPhoneHelper;
import com.ixletor.qupei.module.mine.view.BindPhoneView;
import com.ixletor.qupei.widget.DialogRewardPromptView;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneView {

    private static final String TAG = BindPhoneActivity.class.getSimpleName();

    Button mBtnBindPhone;
    EditText mPhoneNumber;
    EditText mSmsCode;

    private BindPhoneHelper mBindPhoneHelper;
    private TextView mBtnGetSmsCode;
    private String strPhoneNumber;
    /**
     * Read once from the intent. Values 1 and 2 select the two title-bar layouts; any other value,
     * including the default -1, leaves both side buttons as the base class set them.
     */
    private int activityIndex;
    private DialogRewardPromptView dialogRewardPromptView;
    private Dialog dialog;

    /**
     * 倒计时
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /** 倒计时时间 */
    private int timeNow = 60;

    /**
     * Each message is one tick: the counter drops by one and the label shows it. The first tick,
     * one second in, shows 59s, and the sixtieth shows 0s before timeEnd replaces it with the
     * normal button text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeNow--;
            mBtnGetSmsCode.setText(timeNow + "s");
            if (timeNow == 0) {
                timeEnd();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void readIntent() {
        //activityIndex=1,表示从登陆页跳至此页,点击跳过隐藏左上角返回键,否则为跳过隐藏右上角键
        activityIndex = getIntent().getIntExtra("activityIndex", -1);
        mBindPhoneHelper = new BindPhoneHelper(this, this);
        initView();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        setTitleTxt("绑定手机");
        setRightTxt("跳过");

        if (activityIndex == 1) {
            setLeftVisiablity(View.GONE);
            setRightVisiablity(View.VISIBLE);
        } else if (activityIndex == 2) {
            setLeftVisiablity(View.VISIBLE);
            setRightVisiablity(View.GONE);
        }
        mBtnGetSmsCode = (TextView) findViewById(R.id.get_sms_code);
        mBtnBindPhone = (Button) findViewById(R.id.bind_phone);
        mPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mSmsCode = (EditText) findViewById(R.id.sms_code);
        setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(BindPhoneActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setMessage("为保障账户安全，建议绑定手机号！");
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                normalDialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Skipping binds nothing; it opens MainActivity and closes this
                                // screen.
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                // 显示
                AlertDialog dialog = normalDialog.create();
                dialog.show();
                // The buttons are recoloured after show, because AlertDialog only hands out its
                // buttons through getButton once the dialog exists.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnBindPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_sms_code) {
            //获取验证码
            strPhoneNumber = mPhoneNumber.getText().toString();
            // A leading +86 is removed before the length check, so "+8613812345678" becomes the
            // 11-character "13812345678" and passes. Any other input must already be exactly 11
            // characters.
            if (strPhoneNumber.startsWith("+86")) {
                strPhoneNumber = strPhoneNumber.replace("+86", "");
            }
            if (strPhoneNumber.length() != 11) {
                ToastUtils.showLong("请输入正确的手机号");
                return;
            }
            // The countdown does not start here; it starts only in onGetSmsCode, after the helper
            // confirms that the code was sent.
            mBindPhoneHelper.requestSmsCode(MySelfInfo.getInstance(context).getUserId(), strPhoneNumber);

        } else if (view.getId() == R.id.bind_phone) {
            //绑定手机
            strPhoneNumber = mPhoneNumber.getText().toString();
            if (strPhoneNumber.startsWith("+86")) {
                strPhoneNumber = strPhoneNumber.replace("+86", "");
            }
            if (strPhoneNumber.length() != 11) {
                ToastUtils.showLong("请输入正确的手机号");
                return;
            }

            String strSmsCode = mSmsCode.getText().toString();
            // The code must be exactly four digits: "1234" passes, while "123" or "12345" shows
            // the prompt and stops.
            if (!strSmsCode.matches("^[0-9]{4}$")) {
                ToastUtils.showLong("请输入验证码");
                return;
            }
            mBindPhoneHelper.bindPhone(MySelfInfo.getInstance(context).getUserId(), strPhoneNumber, strSmsCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘 
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            context = null;
        }
        // Cancelling the timer stops any further ticks from being posted to the handler after the
        // screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onGetSmsCode(Integer code) {
        mBtnGetSmsCode.setEnabled(false);
        startTimer();
        ToastUtils.showLong("验证码已发送至手机，请查收");
    }

    /***
     * 开始倒计时
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // The first tick fires one second after scheduling and then once a second on the Timer's
        // own thread. That thread only posts a message and never touches views.
        timer.schedule(timerTask, 1000, 1000);
    }

    /***
     * 倒计时结束
     */
    private void timeEnd() {
        mBtnGetSmsCode.setEnabled(true);
        mBtnGetSmsCode.setText(R.string.btn_get_sms_code);
        timeNow = 60;
        if (timer != null) {
            // Setting timer to null after cancelling lets onDestroy skip a timer that has already
            // finished.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onGetBindPhone(String str) {
        // The reward dialog shows the text the helper passed in. Its confirm button dismisses the
        // dialog held in the dialog field, which is assigned just below, and closes this activity.
        dialogRewardPromptView = DialogRewardPromptView.newInstance(this);
        View view = dialogRewardPromptView.create();
        dialogRewardPromptView.setRewardStr(str)
                .setButtonText("确定")
                .setTrueClickEvent(new DialogRewardPromptView.onTrueClickEventListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog = DialogUtils.showCustomDialog(this, view, false);

        // After binding, index 1 opens MainActivity and index 2 finishes this activity; the bound
        // number is then stored in MySelfInfo.
        if (activityIndex == 1) {
            Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
            startActivity(intent);
        } else if (activityIndex == 2) {
            finish();
        }
        MySelfInfo.getInstance(BindPhoneActivity.this).setBindPhoneNumber(strPhoneNumber);
        ToastUtils.showLong("手机号绑定成功！");
    }

}
