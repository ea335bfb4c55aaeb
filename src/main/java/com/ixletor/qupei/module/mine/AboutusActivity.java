/*
 * Shows a static about screen. The base class's readIntent hook binds the views, sets the title
 * and labels the name view with the app's version string. Tapping user_profile, the only view
 * given a listener, opens UserProtocolActivity through UiGoto.
 */
package com.ixletor.qupei.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.AppUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.qupei.R;

public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    private TextView version;
    private TextView name;
    private TextView user_profile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void readIntent() {
        // initView must run before addlistener, because the listener goes on user_profile, which
        // stays null until initView has looked it up.
        initView();
        addlistener();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    private void initView() {
        user_profile = (TextView) findViewById(R.id.user_profile);
        version = (TextView) findViewById(R.id.version);
        name = (TextView) findViewById(R.id.name);
        setTitleTxt("关于");
        // Label is "趣配  V" followed by whatever AppUtils.versionName returns for this context.
        name.setText("趣配  V"+ AppUtils.versionName(this));
    }

    private void addlistener() {
        user_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_profile:
                // Tapping the profile row opens the user agreement screen; taps on any other view
                // fall through to default and do nothing.
                UiGoto.startAty(this,UserProtocolActivity.class);
                break;
            default:
                break;
        }
    }
}
