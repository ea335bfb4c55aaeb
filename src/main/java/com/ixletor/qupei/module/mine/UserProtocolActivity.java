/*
 * Displays the user agreement layout under the title 用户协议, with no data loading or click handling.
 */
package com.ixletor.qupei.module.mine;

import android.os.Bundle;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;

public class UserProtocolActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("用户协议");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }


}
