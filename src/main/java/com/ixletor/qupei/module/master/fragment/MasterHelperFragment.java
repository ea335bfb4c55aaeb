/*
 * Shows a three-step instruction page. After the three step TextViews are injected from
 * awaken_apprentice_layout, init recolors one phrase in each step's text.
 */
package com.ixletor.qupei.module.master.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.ixletor.base.app.BaseFragment;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.qupei.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MasterHelperFragment extends BaseFragment {

    @ViewById
    TextView master_apprentice_text_step1;
    @ViewById
    TextView master_apprentice_text_step2;
    @ViewById
    TextView master_apprentice_text_step3;

    /**
     * 取得布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.awaken_apprentice_layout;
    }

    /**
     * 取得从前一个页面通过Intent传递过来的数据
     */
    @Override
    protected void readIntent() {

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    /**
     * Runs only after the views are bound. Each step passes its current layout text and a phrase
     * to StringUtils.fillColor with master_apprentice_red_color.
     */
    @AfterViews
    void init() {
        master_apprentice_text_step1.setText(StringUtils.fillColor(activity, master_apprentice_text_step1.getText().toString(), "①赚钱", R.color.master_apprentice_red_color));
        master_apprentice_text_step2.setText(StringUtils.fillColor(activity, master_apprentice_text_step2.getText().toString(), "②我要收徒", R.color.master_apprentice_red_color));
        master_apprentice_text_step3.setText(StringUtils.fillColor(activity, master_apprentice_text_step3.getText().toString(), "③微信或朋友圈", R.color.master_apprentice_red_color));
    }
}
