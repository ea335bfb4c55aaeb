/*
 * Checks the server for a newer build and, when there is one, asks for storage permission and
 * shows an update dialog. checkUpdate fetches an AppInfo through HttpMethods, marks newVersion
 * when its version_code is above BuildConfig.VERSION_CODE, and passes it to parseUpdateResponse.
 * That method requests WRITE_EXTERNAL_STORAGE and, once it is granted, calls showUpdateDialog. The
 * dialog's update button opens download_url through mContext, the base context saved by the latest
 * checkUpdate call. update_force_flag 2 makes the dialog uncancelable and keeps it open after the
 * button is pressed; flag 1 adds a cancel button and closes the dialog on update.
 */
package com.ixletor.qupei.utils.updater;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.BuildConfig;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class CheckUpdator {
    private static final String TAG = CheckUpdator.class.getSimpleName();
    private Context mContext;

    /**
     * Shared instance created on first getInstance call; because mContext is replaced on every
     * checkUpdate, the update button uses the context of the most recent check.
     */
    private static CheckUpdator checkUpdator = null;

    private CheckUpdator() {

    }

    public static CheckUpdator getInstance() {
        if (checkUpdator == null) {
            checkUpdator = new CheckUpdator();
        }
        return checkUpdator;
    }

    // 确认检查更新
    public void checkUpdate(Activity activity, boolean isShowLoading) {
        // Saved for the update-button handler, which starts the view intent from this context with
        // FLAG_ACTIVITY_NEW_TASK rather than from the activity.
        this.mContext = activity.getBaseContext();
        // isShowLoading is passed to the ProgressSubscriber as well; the stored token and the
        // current version code go with the request.
        HttpMethods.getInstance().getversion(new ProgressSubscriber<AppInfo>(new SubscriberOnNextListener<AppInfo>() {
            @Override
            public void onNext(AppInfo appInfo) {
                if (appInfo != null) {
                    // Only a strictly higher server code counts as new: server 12 against build 12
                    // takes the else branch.
                    if (appInfo.version_code > BuildConfig.VERSION_CODE) {
                        appInfo.newVersion = true;
                        parseUpdateResponse(activity, appInfo);
                    } else {
                        // The "already latest" toast appears only when the caller asked for
                        // visible loading, so silent checks say nothing.
                        if (isShowLoading) {
                            String newVersinTip = String.format("已是最新版本:%s", BuildConfig.VERSION_NAME);
                            ToastUtils.showLong(newVersinTip);
                        }
                    }
                }
            }
        }, activity, isShowLoading), MySelfInfo.getInstance(activity).getToken(), BuildConfig.VERSION_CODE);
    }

    // 解析数据并判断是否要提示更新
    public void parseUpdateResponse(Activity activity, AppInfo appInfo) {
        // Does nothing unless newVersion is set, so a caller passing its own AppInfo must set that
        // flag first.
        if (appInfo != null && appInfo.newVersion) {
            if (appInfo.newVersion) {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The dialog appears only after the permission is granted; a
                                // denial shows a toast and skips the update.
                                if (aBoolean) {
                                    showUpdateDialog(activity, appInfo);
                                } else {
                                    ToastUtils.showLong("没有此权限无法下载安装包。");
                                }
                            }
                        });
            }
        }
    }

    // 检查更新后提示场景
    private void showUpdateDialog(final Activity context, final AppInfo result) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(R.string.new_version_tip);
        // The listener is left null here and attached after show(), because a builder-supplied
        // listener dismisses the dialog on every click, which a forced update must not do.
        build.setPositiveButton(R.string.update,null);
        //1正常更新，2强制更新
        if(result.update_force_flag==2){    //强制要求升级

        }else if(result.update_force_flag==1){
            // Only flag 1 gets a cancel button; with flag 2, or any other value, the update button
            // is the only one.
            build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // The content view has to be on the builder before create(), because create() applies the
        // builder's settings to the dialog at that point.
        setAlertDialogContent(context,result,build);
        final AlertDialog alertDialog = build.create();

        // A forced update blocks dismissal by both back press and an outside touch.
        if(result.update_force_flag==2){
            //强制升级
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }

        alertDialog.show();
        // getButton returns a button only after show() has built the dialog, so this listener has
        // to be attached after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(result.download_url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                if(result.update_force_flag==2){    //强制要求升级

                }else if(result.update_force_flag==1){
                    // Flag 1 closes the dialog after starting the download; flag 2 leaves it open,
                    // so the prompt is still there when the user comes back.
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Inflates the update body into the builder. Only the first inner list of update_text is
     * joined with newlines, so [["Fix A","Fix B"],["X"]] becomes "Fix A\nFix B" and later lists
     * are ignored. A null or empty update_text, or an empty first list, leaves only the prefix
     * text.
     */
    private void setAlertDialogContent(Activity activity,AppInfo result,AlertDialog.Builder build) {

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_content,null);

        TextView contentTxt = contentView.findViewById(R.id.update_content);
        TextView tipsTxt = contentView.findViewById(R.id.update_tips);

        build.setView(contentView);

        StringBuilder sb = new StringBuilder();
        if(result.update_text!=null && result.update_text.size()>0 && result.update_text.get(0)!=null && result.update_text.get(0).size()>0){

            for (int j = 0; j < result.update_text.get(0).size(); j++) {
                sb.append(result.update_text.get(0).get(j));
                if (j < result.update_text.get(0).size() - 1) {
                    sb.append("\n");
                }
            }
        }
        // The resource text is joined with %s before formatting, so the release notes follow the
        // prefix directly.
        contentTxt.setText(String.format(activity.getResources().getString(R.string.update_content_tip) + "%s", sb));
        // update_size_tip is itself a format string, with version_size as its single argument.
        String updateSize = String.format(activity.getResources().getString(R.string.update_size_tip), result.version_size);
        tipsTxt.setText(updateSize);

    }
}
