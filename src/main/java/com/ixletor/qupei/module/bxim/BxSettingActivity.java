/*
 * Settings screen for one chat contact. It reads the contact's account id and a user type from the
 * "params" bundle, builds the views, and shows the remove-friend row only when that type is 1.
 * Each row calls the NIM FriendService asynchronously: the remark dialog sends an alias update,
 * the checkbox sets message notification, and the remove row deletes the friend after a confirm
 * dialog. readIntent must run initView before addListener, because the listeners attach to views
 * that initView looks up. setMsgNotify reuses addListener to rewire the checkbox after reverting
 * it.
 */
package com.ixletor.qupei.module.bxim;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class BxSettingActivity extends BaseActivity implements OnClickListener{


    private RelativeLayout remarks;
    private CheckBox msg_switch;
    private RelativeLayout report;
    private RelativeLayout del;
    /**
     * Account id of the contact, read from the "params" bundle. Every FriendService call here
     * passes it, so it must be set before initView runs.
     */
    private String sessionId;
    /**
     * Only the value 1 makes the remove-friend row visible.
     */
    private int usertype;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bx_setting;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("设置");
        // getBundleExtra returns null when the launching intent carries no "params" bundle, and
        // the next line then throws.
        Bundle bundle = getIntent().getBundleExtra("params");
        sessionId = bundle.getString("sessionId");
        usertype = bundle.getInt("usertype");
        // Views are looked up before listeners are added. Swapping these two calls would call
        // setOnClickListener on null fields.
        initView();
        addListener();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initView() {
        remarks = (RelativeLayout)findViewById(R.id.remarks);
        msg_switch = (CheckBox) this.findViewById(R.id.msg_switch);
        report = (RelativeLayout)findViewById(R.id.report);
        del = (RelativeLayout)findViewById(R.id.del);
        if(1 == usertype){
            del.setVisibility(View.VISIBLE);
        }else{
            del.setVisibility(View.GONE);
        }
        // Reads the current notify flag from the SDK synchronously and seeds the checkbox before
        // its listener exists, so this setChecked sends no setMessageNotify request.
        boolean remind = NIMClient.getService(FriendService.class).isNeedMessageNotify(sessionId);
        msg_switch.setChecked(remind);
    }

    //添加监听
    private void addListener() {
        remarks.setOnClickListener(BxSettingActivity.this);
        report.setOnClickListener(BxSettingActivity.this);
        del.setOnClickListener(BxSettingActivity.this);
        // Every toggle calls setMsgNotify with the new state. A fresh anonymous listener is
        // created each time addListener runs, which is also how the failure path restores it.
        msg_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMsgNotify(isChecked);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.remarks:
                remarks();
                break;
            case R.id.del:
               onRemoveFriend();
                break;
        }
    }


    /**
     * Opens an edit dialog capped at 32 characters. Both buttons hide the soft keyboard, using the
     * edit field's window token, before dismissing so the keyboard does not stay up after the
     * dialog closes.
     */
    private void remarks() {
        final EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.setEditTextMaxLength(32);
        requestDialog.setTitle(getString(com.netease.nim.uikit.R.string.friend_remarks));
        requestDialog.addNegativeButtonListener(com.netease.nim.uikit.R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(requestDialog.getmEdit().getWindowToken(), 0);
                requestDialog.dismiss();
            }
        });

        requestDialog.addPositiveButtonListener(com.netease.nim.uikit.R.string.ok, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(requestDialog.getmEdit().getWindowToken(), 0);
                requestDialog.dismiss();
                // The text is read after dismiss and passed unchanged to remarkIM.
                String msg = requestDialog.getEditMessage();
                remarkIM(msg);
            }
        });
        requestDialog.show();
    }

    /**
     * Sends an update map holding only the ALIAS field, so no other friend field is in the
     * request. Each outcome only shows a toast and changes no state on this screen.
     */
    private void remarkIM(final String alise){
        Map<FriendFieldEnum, Object> map = new HashMap<>();
        map.put(FriendFieldEnum.ALIAS, alise);
        NIMClient.getService(FriendService.class).updateFriendFields(sessionId, map)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ToastUtils.showLong("好友备注设置成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showLong("好友备注设置失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.showLong("服务器异常，稍后重试");
                    }
                });
    }

    /**
     * Runs from the checkbox listener after the box has already flipped. Success only shows a
     * toast, while failure flips the box back to !checked. Example: the user checks the box,
     * checked is true, the request fails, and the box returns to unchecked.
     */
    private void setMsgNotify(final boolean checked) {
        NIMClient.getService(FriendService.class).setMessageNotify(sessionId, checked)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (checked) {
                            ToastUtils.showLong("开启消息提醒");
                        } else {
                            ToastUtils.showLong("关闭消息提醒");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // The listener is off during the revert, so it sends no request of its own.
                        msg_switch.setOnCheckedChangeListener(null);
                        msg_switch.setChecked(!checked);
                        addListener();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions are handled like a failure code; 0 is passed because onFailed
                        // does not read its argument.
                        onFailed(0);
                    }
                });
    }

    /**
     * Connectivity is checked before the confirmation dialog, so offline users get a toast and no
     * dialog.
     */
    private void onRemoveFriend() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.showLong(R.string.network_is_not_available);
            return;
        }
        EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(this, getString(R.string
                .remove_friend), getString(R.string.remove_friend_tip), true, new EasyAlertDialogHelper
                .OnDialogActionListener() {

            @Override
            public void doCancelAction() {
            }

            @Override
            public void doOkAction() {
                // The progress dialog shown here is dismissed on all three callback paths below:
                // success, failure and exception.
                DialogMaker.showProgressDialog(BxSettingActivity.this, "", true);
                NIMClient.getService(FriendService.class).deleteFriend(sessionId).setCallback(new
                 RequestCallback<Void>() {
                     @Override
                     public void onSuccess(Void param) {
                         DialogMaker.dismissProgressDialog();
                         ToastUtils.showLong(R.string.remove_friend_success);
                         // Result code 100 is set before finish, so the calling screen receives it
                         // with the activity result.
                         setResult(100);
                         finish();
                     }

                     @Override
                     public void onFailed(int code) {
                         DialogMaker.dismissProgressDialog();
                         // Code 408 gets the same no-network message as the offline check above,
                         // and any other code is shown raw in the toast.
                         if (code == 408) {
                             ToastUtils.showLong(R.string.network_is_not_available);
                         } else {
                             ToastUtils.showLong("on failed:" + code);
                         }
                     }

                     @Override
                     public void onException(Throwable exception) {
                         DialogMaker.dismissProgressDialog();
                         ToastUtils.showLong("服务器异常，稍后重试");
                     }
                 });
            }
        });
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so it is
        // only shown while the activity is still alive.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }
}
