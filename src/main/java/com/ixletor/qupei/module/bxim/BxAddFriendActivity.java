/*
 * Screen for finding another user by account and for inviting friends. The search button passes
 * the trimmed text to onQuery, which rejects empty input and the user's own account. It then
 * lowercases the account and looks it up asynchronously through the NIM UI kit's user info
 * provider, opening the profile screen when a user is found. The contacts entry asks for the
 * contacts-read permission before opening the contacts page. The invite entry runs share(), which
 * prepares a popup callback and asks ShareInfoHelper for share data; getShareInfoResult, the
 * ShareInfoView callback, then builds and shows the popup.
 */
package com.ixletor.qupei.module.bxim;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.mine.PhoneAdressActivity;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.present.ShareInfoHelper;
import com.ixletor.qupei.module.mine.view.ShareInfoView;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class BxAddFriendActivity extends BaseActivity implements View.OnClickListener, ShareInfoView {

    private EditText searchview;

    private SharePicPopup shareTemp = null;

    private ICallBack shareCallback;

    /**
     * Clears the popup, its callback and the view references before the base teardown, so a later
     * callback finds shareTemp null and skips dismiss.
     */
    @Override
    protected void onDestroy() {
        shareCallback = null;
        shareTemp = null;
        searchview = null;
        titlebar = null;
        super.onDestroy();
    }

    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BxAddFriendActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, if this screen is already in the task, the screens above
        // it are closed and the existing instance receives the intent instead of a new one being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bx_add_friend_activity;
    }

    /**
     * 个人分享信息
     */
    private ShareInfoHelper shareInfoHelper;
    //分享类型
    private int shareViewType;

    @Override
    protected void readIntent() {
        setTitleTxt("添加好友");
        // The share helper is built before findViews wires the invite entry, so it exists by the
        // time a click reaches share().
        shareInfoHelper = new ShareInfoHelper(this, this);
        findViews();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }


    private void findViews() {
        TextView selfAccount = (TextView) findViewById(R.id.selfAcount);
        // onQuery compares searches against this same AppCache account to stop users from adding
        // themselves.
        selfAccount.setText("我的ID:" + AppCache.getAccount());
        ImageView searchIcon = (ImageView) findViewById(R.id.souso);

        TextView btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        searchview = (EditText) findViewById(R.id.searchview);

        RelativeLayout btnInviteWechatFrend = (RelativeLayout) findViewById(R.id.btn_invite_wechat_friend);
        RelativeLayout btnInviteAddressFriend = (RelativeLayout) findViewById(R.id.btn_invite_address_friend);

        btnInviteAddressFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The analytics event is logged before the permission request, so the click is
                // counted even when the permission is refused.
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_TXL");
                RxPermissions rxPermissions = new RxPermissions(BxAddFriendActivity.this);

                // requestEach emits one Permission for the single permission requested. The three
                // branches separate granted, refused but askable again, and refused with no
                // further prompts.
                rxPermissions
                        .requestEach(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Action1<Permission>() {
                            @Override
                            public void call(Permission permission) {
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    UiGoto.startAty(context, PhoneAdressActivity.class);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    ToastUtils.showLong("如需使用，请打开读取联系人权限");
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastUtils.showLong("如需使用，请前往设置开启读取联系人权限");
                                }
                            }
                        });
            }
        });

        btnInviteWechatFrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_WX");
                share();
            }
        });

        searchview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty field gets six spaces; typed text stays. The search trims the keyword,
                // so searching right after tapping an empty field gives the empty-input toast.
                if (searchview.getText().toString().trim().length() == 0) searchview.setText("      ");
                searchview.requestFocus();

            }
        });

    }


    private void share() {
        // Hides the keyboard before the popup opens at the bottom of the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        // Both callback methods dismiss the popup, and shareType also logs an event for the two
        // known share types. The callback is kept in a field because getShareInfoResult runs later
        // and hands it to the popup.
        shareCallback = new ICallBack() {
            @Override
            public void handle(Object object) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
            }

            @Override
            public void shareType(int type) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
                if (type == ShareTempView.SHARE_TYPE_WECHAT) {

                    MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_WX_WX");
                } else if (type == ShareTempView.SHARE_TYPE_CIRCLE) {
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_WX_PYQ");
                }
            }
        };
        // Reset on every share, so each popup is built with SHARE_TYPE_NONE rather than a type
        // left over from an earlier share.
        shareViewType = ShareTempView.SHARE_TYPE_NONE;
        shareInfoHelper.getShareInfoData(TaskData.TaskGroupType.SHARE_APPRENTICE.value());
    }

    @Override
    public void getShareInfoResult(ShareData mData) {
        //弹出分享窗口
        shareTemp = new SharePicPopup(this, shareViewType, shareCallback);
        // Each result builds a fresh popup from shareViewType and shareCallback as share() last
        // set them, and it replaces the shareTemp that the callback dismisses.
        shareTemp.setData(mData);
        shareTemp.showAtBottom(findViewById(R.id.draw));

    }


    public void onQuery(String query) {
        // The caller passes trimmed text, so whitespace-only input is also stopped here.
        if (TextUtils.isEmpty(query)) {
            ToastUtils.showLong(R.string.not_allow_empty);

            return;
        }

        // Searching for one's own account shows a tip instead of opening a profile.
        if (query.equals(AppCache.getAccount())) {
            ToastUtils.showLong(R.string.add_friend_self_tip);

            return;
        }
        // Accounts are looked up in lower case, so "Alice01" is searched as "alice01".
        query(query.toLowerCase());
    }

    private void query(String account) {
        // The dialog is shown before the async lookup and dismissed first thing in the callback,
        // so every outcome closes it.
        DialogMaker.showProgressDialog(this, null, false);
        NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
            @Override
            public void onResult(boolean success, NimUserInfo result, int code) {
                DialogMaker.dismissProgressDialog();
                // A successful call with a null result means no such user. Only a non-null result
                // opens the profile, using the lowercased account.
                if (success) {
                    if (result == null) {
                        EasyAlertDialogHelper.showOneButtonDiolag(BxAddFriendActivity.this, R.string.user_not_exsit,
                                R.string.user_tips, R.string.ok, false, null);
                    } else {
                        BxUserProfileActivity.start(BxAddFriendActivity.this, account);
                    }
                } else {
                    // Failure codes: 408 gets the network toast, 1000 gets a fixed text, and any
                    // other code is shown in the toast, so code 500 gives "on failed:500".
                    if (code == 408) {
                        ToastUtils.showLong(R.string.network_is_not_available);

                    } else if (code == 1000) {
                        ToastUtils.showLong("on exception");
                    } else {
                        ToastUtils.showLong("on failed:" + code);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener; any other id falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_search:
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_SS");
                // Trimming means leading and trailing spaces never reach the account lookup or the
                // self check.
                String keyword = searchview.getText().toString().trim();
                onQuery(keyword);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, for instance when the profile or contacts
        // screen opens. It uses the focused view's window token, and with no focused view nothing
        // is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
