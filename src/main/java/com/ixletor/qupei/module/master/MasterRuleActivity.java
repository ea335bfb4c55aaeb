/*
 * Screen that shows the master rules (收徒规则) as a single image. Its address is the master-rule URL
 * cached in MySelfInfo, loaded through Glide. All the work happens in readIntent, which looks the
 * view up by id, so the layout from getLayoutId must already be in place when readIntent runs.
 */
package com.ixletor.qupei.module.master;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;

public class MasterRuleActivity extends BaseActivity {
    private ImageView rule;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_rule;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("收徒规则");

        rule = findViewById(R.id.rule);

        // The URL is read from the cache at this moment and handed to Glide without a check.
        Glide.with(MasterRuleActivity.this).asDrawable().load(MySelfInfo.getInstance(MasterRuleActivity.this).getMasterRuleUrl()).into(rule);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

}
