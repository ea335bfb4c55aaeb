/*
 * Shows the invite code from the intent extra "inviteCode" on a button, copies it to the clipboard
 * when tapped, and starts a share flow. Each tap logs an analytics event through MobclickAgent.
 * Sharing has two steps: share() stores a callback and a view type in fields, then requests share
 * data. getShareInfoResult builds the popup from those fields. The callback dismisses the popup
 * and logs an extra event for two specific share types.
 */
package com.ixletor.qupei.module.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.present.ShareInfoHelper;
import com.ixletor.qupei.module.mine.view.ShareInfoView;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;
import com.umeng.analytics.MobclickAgent;

public class InviteCodeInfoActivity extends BaseActivity implements View.OnClickListener, ShareInfoView {

    private Button btnCopyCode;
    private Button btnShare;

    private String inviteCode;

    private ShareInfoHelper shareInfoHelper;
    private int shareViewType;
    private SharePicPopup shareTemp = null;
    private ICallBack shareCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.invite_code_info_layout;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("邀请码");
        // Read before init, so initView can put the code on the copy button.
        inviteCode = getIntent().getStringExtra("inviteCode");
        init();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Clears the popup and callback references as the screen is destroyed.
        shareTemp = null;
        shareCallback = null;
        super.onDestroy();
    }

    void init() {
        shareInfoHelper = new ShareInfoHelper(this, this);
        // Applies ImmersionBar's system-bar styling before the views are looked up and wired.
        ImmersionBar.with(this).init();
        initView();
        registerEvent();
    }

    void initView() {
        btnCopyCode = findViewById(R.id.invite_code_info_btn_copy_code);
        btnShare = findViewById(R.id.invite_code_info_btn_share);
        btnCopyCode.setText(inviteCode);
    }

    void registerEvent() {
        btnShare.setOnClickListener(this);
        btnCopyCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_info_btn_copy_code: {
                //邀请码复制
                MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_YQM_YQM");
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is placed on the clipboard as plain text under the label "Label".
                // setPrimaryClip replaces whatever the clipboard held before.
                ClipData mClipData = ClipData.newPlainText("Label", inviteCode);
                cm.setPrimaryClip(mClipData);
                ToastUtils.showLong("复制成功！");
                break;
            }
            case R.id.invite_code_info_btn_share: {
                //邀请码分享
                MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_YQM_FX");
                share();
                break;
            }
            default:
                break;
        }
    }

    private void share() {
        //分享回调
        shareCallback = new ICallBack() {
            @Override
            public void handle(Object msg) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
            }

            @Override
            public void shareType(int shareType) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
                // Only these two share types log a channel event. Any other type just dismisses
                // the popup.
                if (shareType == ShareTempView.SHARE_TYPE_WECHAT) {
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_YQM_FX_WX");
                } else if (shareType == ShareTempView.SHARE_TYPE_CIRCLE) {
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_YQM_FX_PYQ");
                }
            }
        };
        // Set before the request, because getShareInfoResult reads both fields when the data
        // arrives.
        shareViewType = ShareTempView.SHARE_TYPE_NONE;
        shareInfoHelper.getShareInfoData(TaskData.TaskGroupType.SHARE_INCOME.value());
    }

    @Override
    public void getShareInfoResult(ShareData shareData) {
        // Depends on share() having run first. Otherwise shareCallback would be null when the
        // popup is built.
        shareTemp = new SharePicPopup(this, shareViewType, shareCallback);
        shareTemp.setData(shareData);//分享数据显示
        shareTemp.showAtBottom(findViewById(R.id.draw));
    }


}
