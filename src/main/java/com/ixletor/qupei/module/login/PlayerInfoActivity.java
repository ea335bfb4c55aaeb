/*
 * Profile-completion screen: it shows the stored name and avatar, lets the user choose a sex and a
 * birthday, and submits both through PlayerInfoHelper. The helper reports back through
 * updateInfoViewResult. On success, a user still flagged as new goes on to phone binding and
 * anyone else goes to the main screen, with this screen finished either way.
 */
package com.ixletor.qupei.module.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.base.widget.DataSelectPopup;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.view.PlayerInfoView;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.mine.BindPhoneActivity;
import com.ixletor.qupei.module.mine.present.PlayerInfoHelper;

/**
 * 完善用户信息
 */
public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener, PlayerInfoView {


    private Toolbar toolbar;
    private Button btnSubmit;
    private LinearLayout btnSelectMan;
    private LinearLayout btnSelectWoman;

    // 用户信息
    private TextView lblSelectDate;
    private CircleImageView picPlayerHead;
    private TextView lblPlayerName;

    /**
     * 1 means man and 2 means woman, matching the click handlers; initView highlights the man
     * button to match this default.
     */
    private int selectSex = 1;
    /**
     * Stays null until a date is picked in the popup, and submit is refused while it is null.
     */
    private String selectTime = null;
    private int age = 0;

    int curDay;
    int curMonth;
    int curYear;

    private LinearLayout draw;


    private PlayerInfoHelper helper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_info;
    }

    @Override
    protected void readIntent() {
        // Created before the listeners are attached, so the submit click can always use it.
        helper = new PlayerInfoHelper(this, this);
        initView();
        addListener();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }


    /**
     * 初始化view
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        draw = (LinearLayout) findViewById(R.id.draw);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnSubmit = (Button) findViewById(R.id.player_info_btn_submit);
        lblSelectDate = (TextView) findViewById(R.id.player_info_text_select_date);
        picPlayerHead = (CircleImageView) findViewById(R.id.player_info_image_player_head);
        lblPlayerName = (TextView) findViewById(R.id.player_info_text_player_name);
        btnSelectMan = (LinearLayout) findViewById(R.id.player_info_btn_select_man);
        btnSelectWoman = (LinearLayout) findViewById(R.id.player_info_btn_select_woman);

        btnSelectMan.setBackgroundResource(R.drawable.corner_mid_main);
        // Name and avatar come from MySelfInfo as stored before this screen opened, not from this
        // form.
        refreshPlayerInfo();
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        lblSelectDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnSelectWoman.setOnClickListener(this);
        btnSelectMan.setOnClickListener(this);
    }

    private void refreshPlayerInfo() {
        lblPlayerName.setText(MySelfInfo.getInstance(this).getUserName());
        GlideUtils.load(this, MySelfInfo.getInstance(this).getUserHeadUrl(), picPlayerHead);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_info_btn_select_man://男
                // Each sex button swaps the two backgrounds, so exactly one option looks selected
                // and matches selectSex.
                btnSelectMan.setBackgroundResource(R.drawable.corner_mid_main);
                btnSelectWoman.setBackgroundResource(R.drawable.player_info_sex_bg);
                selectSex = 1;
                break;
            case R.id.player_info_btn_select_woman://女
                btnSelectWoman.setBackgroundResource(R.drawable.corner_mid_main);
                btnSelectMan.setBackgroundResource(R.drawable.player_info_sex_bg);
                selectSex = 2;
                break;
            case R.id.player_info_text_select_date://选择时间
                DataSelectPopup dataSelectPopup = new DataSelectPopup(this, new DataSelectPopup.UIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(String selectedDate) {
                        // The popup's date string is stored unchanged and shown, and the label
                        // turns black to mark it as chosen.
                        selectTime = selectedDate;
                        lblSelectDate.setText(selectedDate);
                        lblSelectDate.setTextColor(getResources().getColor(R.color.black));
                    }
                });
                // Anchored at the draw container so the picker appears at the bottom of this
                // screen.
                dataSelectPopup.showAtBottom(findViewById(R.id.draw));
                break;
            case R.id.player_info_btn_submit://进入游戏
                if (selectTime == null) {
                    ToastUtils.showLong("请选择生日！");
                } else {

                    // Sex is sent as its digit string, e.g. choosing woman sends "2", together
                    // with the birthday string from the popup.
                    helper.updatePlayerInfo(selectSex + "", selectTime);

                }
                break;
        }
    }

    @Override
    public void picCallback(boolean isOk) {

    }

    @Override
    public void updateInfoViewResult(boolean result) {
        // On false nothing happens here, so the user stays on the form and can submit again.
        if (result) {
            Intent intent;
            // The new-user flag is read after the update; a value of 1 leads to phone binding with
            // activityIndex set to 1.
            if (MySelfInfo.getInstance(this).getNewUser() == 1) {
                intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("activityIndex", 1);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing target instance in the stack, and
            // finish removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }


}
