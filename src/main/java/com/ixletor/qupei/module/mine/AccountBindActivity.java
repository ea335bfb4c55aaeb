/*
 * Collects a real name, phone number and ID card number for withdrawals, prefilling them from the
 * WithdrawAccountData cached in MySelfInfo when there is one. On submit the three fields are
 * checked in order, and the first one that fails shows a toast and stops. AccountBindHelper.submit
 * is called only when all three pass. The helper reports success through the AccountBindView
 * callback, which returns result code 100 to the caller and closes the screen.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.RegexUtils;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;
import com.ixletor.qupei.module.mine.present.AccountBindHelper;
import com.ixletor.qupei.module.mine.view.AccountBindView;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener, AccountBindView {

    private EditText real_name;
    private EditText real_phone;
    private EditText real_idcard;
    private TextView submit;
    private AccountBindHelper helper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected void readIntent() {
        // The helper gets this activity both as its context and as the AccountBindView it calls
        // back, and it is created before the submit listener is attached, so onClick can use it.
        helper = new AccountBindHelper(this, this);
        initView();
        addListener();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘 
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus, so the keyboard is hidden only when a
        // focused view can supply a window token.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        real_name = (EditText) findViewById(R.id.real_name);
        real_phone = (EditText) findViewById(R.id.real_phone);
        real_idcard = (EditText) findViewById(R.id.real_idcard);
        submit = (TextView) findViewById(R.id.submit);
        setTitleTxt("设置提现信息");
        refreshWithdrawAccount();
    }

    private void addListener() {
        submit.setOnClickListener(this);
    }

    private void refreshWithdrawAccount() {
        // With no cached account data, the three fields stay empty for first-time entry.
        WithdrawAccountResult.WithdrawAccountData withdrawAccountData = MySelfInfo.getInstance(this).getWithdrawAccountData();
        if (withdrawAccountData != null) {
            real_name.setText(withdrawAccountData.getReal_name());
            real_phone.setText(withdrawAccountData.getPhone());
            real_idcard.setText(withdrawAccountData.getId_card());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String name = real_name.getText().toString();
                String phone = real_phone.getText().toString();
                String idCode = real_idcard.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showLong("姓名不能为空");
                    return;
                }
                // Any non-empty name passes, even one made only of spaces; the phone must satisfy
                // StringUtils.isMobile.
                if (!StringUtils.isMobile(phone)) {
                    ToastUtils.showLong("手机号码格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(real_idcard.getText().toString())) {
                    ToastUtils.showLong("请输入身份证号");
                    return;
                } else {
                    // The ID number is rejected only when it fails both the 15-character and the
                    // 18-character pattern, so matching either one is enough to continue.
                    if (!RegexUtils.isIDCard15(real_idcard.getText().toString())) {
                        if (!RegexUtils.isIDCard18(real_idcard.getText().toString())) {
                            ToastUtils.showLong("身份证格式不正确");
                            return;
                        }
                    }
                }
                helper.submit(name, phone, idCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callback() {
        // 100 is the result code the launching screen receives after a successful submit.
        setResult(100);
        finish();
    }
}
