/*
 * Lets the user bind someone else's invite code, shows their own code, and opens a share popup.
 * readIntent creates three helpers, passing this activity, which implements the view interface
 * each one reports to; it then wires the views and asks for the invite-code status and a banner.
 * getInviteCodeResult stores the bound flag that onClick checks before sending a code, and
 * sendInviteCodeResult shows a reward dialog whose button closes the screen. The share click fills
 * shareCallback and shareViewType before requesting share data, and getShareInfoResult reads both
 * when it builds the popup.
 */
package com.ixletor.qupei.module.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.master.model.ApprenticeData;
import com.ixletor.qupei.module.master.present.InviteCodeHelper;
import com.ixletor.qupei.module.master.view.InviteCodeView;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.SendInviteInfo;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.model.UserInfo;
import com.ixletor.qupei.module.mine.present.PersonalCenterHelper;
import com.ixletor.qupei.module.mine.present.ShareInfoHelper;
import com.ixletor.qupei.module.mine.view.PersonalCenterView;
import com.ixletor.qupei.module.mine.view.ShareInfoView;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.DialogRewardPromptView;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;

import java.util.List;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener, InviteCodeView, PersonalCenterView, ShareInfoView {

    private Button btnInviteTrue;
    private Button btnShare;

    private EditText inputInviteCode;
    private TextView lblMyInviteCode;

    /**
     * Bound flag from the last getInviteCodeResult, where 0 means no code is bound. It stays 0
     * until that result arrives, so a click made earlier still sends the code.
     */
    private int isInvited;
    private String inviteCode;

    private InviteCodeHelper inviteCodeHelper;
    private PersonalCenterHelper personalCenterHelper;
    private ShareInfoHelper shareInfoHelper;
    /**
     * Set by the share click before the request, and read later in getShareInfoResult.
     */
    private int shareViewType;
    /**
     * Popup from the latest share result. It is null until the first result, which is why the
     * callback checks before dismissing.
     */
    private SharePicPopup shareTemp = null;
    private ICallBack shareCallback;

    /**
     * Assigned only after the reward dialog's click listener is built. The listener reads it at
     * click time, when it is already set.
     */
    private Dialog dialog;
    private DialogRewardPromptView dialogRewardPromptView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharing_results;
    }

    @Override
    protected void readIntent() {
        inviteCodeHelper = new InviteCodeHelper(this, this);
        personalCenterHelper = new PersonalCenterHelper(this, this);
        shareInfoHelper = new ShareInfoHelper(this, this);
        // initView must run before registerEvent, because the listeners attach to buttons that
        // initView looks up.
        initView();
        registerEvent();
        getInviteCode();
        // The banner result arrives in bannerResult, which does nothing with it.
        personalCenterHelper.getBanner("2");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        inviteCodeHelper = null;
        personalCenterHelper = null;
        super.onDestroy();
    }

    private void initView() {
        setTitleTxt("邀请码");
        inputInviteCode = findViewById(R.id.invite_input_invite_code);
        btnInviteTrue = findViewById(R.id.invite_btn_invite);
        lblMyInviteCode = findViewById(R.id.invite_text_player_invite_code);
        btnShare = findViewById(R.id.invite_btn_share);
        inputInviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The listener is removed before setText, since setText would call onTextChanged
                // again and loop. It is added back afterwards, so typing "ab1" becomes "AB1".
                inputInviteCode.removeTextChangedListener(this);
                inputInviteCode.setText(s.toString().toUpperCase());
                // setText resets the cursor, so it is moved back to the end of the text.
                inputInviteCode.setSelection(s.toString().length());
                inputInviteCode.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void registerEvent() {
        btnInviteTrue.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }


    @Override
    public void bannerResult(BannerData data) {

    }



    @Override
    public void result(UserInfo userInfo) {

    }

    @Override
    public void getShareInfoResult(ShareData shareData) {
        shareTemp = new SharePicPopup(this, shareViewType, shareCallback);
        shareTemp.setData(shareData);//分享数据显示
        // The popup is anchored to the view with id draw in this layout.
        shareTemp.showAtBottom(findViewById(R.id.draw));
    }

    /**
     * 获取邀请码
     */
    private void getInviteCode() {
        inviteCodeHelper.getInviteCode();
    }

    /**
     * 获取邀请码结果
     *
     * @param isInvited         是否已绑定邀请码(0未绑定)
     * @param invited_user_info 邀请的用户信息列表
     */
    @Override
    public void getInviteCodeResult(int isInvited, List<ApprenticeData> invited_user_info) {
        this.isInvited = isInvited;
        // The code shown here comes from the cached user info, not from the result's arguments.
        this.lblMyInviteCode.setText(MySelfInfo.getInstance(this).getInviteCode());
    }

    /**
     * 发送邀请码结果
     */
    @Override
    public void sendInviteCodeResult(SendInviteInfo sendInviteInfo) {
        int rewardValue = sendInviteInfo.getPrize_count();
        // prize_type counts from 1, so type 1 maps to the first TaskRewardType constant. With
        // prize_count 50 the text is "50" plus that type's label. A type of 0, or one above the
        // constant count, throws an out-of-bounds exception.
        TaskData.TaskRewardType type = TaskData.TaskRewardType.values()[sendInviteInfo.getPrize_type() - 1];
        String rewardStr = rewardValue + TaskData.getTaskTypeStr(type);

        dialogRewardPromptView = DialogRewardPromptView.newInstance(this);
        View view = dialogRewardPromptView.create();
        dialogRewardPromptView
                .setRewardStr(rewardStr)
                .setButtonText("确定")
                .setTrueClickEvent(new DialogRewardPromptView.onTrueClickEventListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before finishing, so confirming the reward also
                        // closes the screen.
                        dialog.dismiss();
                        InviteCodeActivity.this.finish();
                    }
                });
        dialog = DialogUtils.showCustomDialog(this, view, false);

        ToastUtils.showLong("邀请码绑定成功！");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen pauses. This is only possible while some view
        // has focus, because the window token comes from that view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_btn_invite: {
                // Only an unbound user can send a code. Only exactly empty text is rejected, so
                // text made of spaces is still sent.
                if (isInvited == 0) {
                    this.inviteCode = inputInviteCode.getText().toString();
                    if (inviteCode.equals("")) {
                        ToastUtils.showLong("邀请码不能为空！");
                        return;
                    }

                    inviteCodeHelper.sendInviteCode(inviteCode);
                } else {
                    ToastUtils.showLong("您已经绑定过邀请码！");
                }
                break;
            }
            case R.id.invite_btn_share: {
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
                    }
                };
                // These fields must be set before the request, because getShareInfoResult reads
                // them when the data comes back.
                shareViewType = ShareTempView.SHARE_TYPE_NONE;
                shareInfoHelper.getShareInfoData(TaskData.TaskGroupType.SHARE_INCOME.value());
                break;
            }
            default:
                break;
        }
    }
}
