/*
 * Settings screen with five rows: a chat background picker, a cache clearing confirmation, an
 * update check, logout and an about page. The background image comes from the gallery or the
 * camera, and both routes return through onActivityResult, told apart by PHOTO_REQUEST or
 * CAMERA_REQUEST. A result with an image path is saved through MySelfInfo.setChatBg. For the
 * camera, getPicFromCamera and onActivityResult share the head_img path: the camera writes the
 * photo there and the result handler reads that same file back.
 */
package com.ixletor.qupei.module.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.DialogUtils;
import com.ixletor.base.utils.FileUtils;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UserUtils;
import com.ixletor.base.widget.popupwindow.ImgSelPopupWindow;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.preference.Preferences;
import com.ixletor.qupei.utils.updater.CheckUpdator;
import com.ixletor.qupei.widget.DialogConfirmView;
import com.ixletor.qupei.widget.interf.OnNegativeClickListener;
import com.ixletor.qupei.widget.interf.OnPositiveClickListener;
import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;

/*
 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout setting_logout;
    private RelativeLayout chat_bg_setting;/**更换聊天背景*/
    private RelativeLayout clear_cache_setting;/**清除缓存*/
    private RelativeLayout check_version_setting;/**检查更新*/
    private RelativeLayout about;              /**关于我们*/
    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int CAMERA_REQUEST = 2;// 拍照
    /**
     * Fixed target file for camera shots, so each new capture overwrites the previous chatbg.jpg.
     * onActivityResult checks that this file exists before using it as the background.
     */
    private String head_img = FileUtils.getImagePath() + File.separator + "chatbg.jpg";

    /**
     * Kept as a field because the dialog button listeners are created before showCustomDialog
     * returns; they only run after the dialog is shown, by which time this field has been
     * assigned.
     */
    private Dialog dialog;
    private DialogConfirmView dialogConfirmView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settting;
    }

    @Override
    protected void readIntent() {
        // Views are looked up before listeners are attached, because addlistener calls
        // setOnClickListener on each field that initView fills.
        initView();
        addlistener();
        setTitleTxt("设置");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    private void initView() {
        chat_bg_setting = (RelativeLayout) findViewById(R.id.chat_bg_setting);
        clear_cache_setting = (RelativeLayout) findViewById(R.id.clear_chahe_setting);
        check_version_setting = (RelativeLayout) findViewById(R.id.check_version_setting);
        setting_logout = (RelativeLayout) findViewById(R.id.setting_logout);
        about = (RelativeLayout) findViewById(R.id.about);
    }

    private void addlistener() {
        chat_bg_setting.setOnClickListener(this);
        clear_cache_setting.setOnClickListener(this);
        check_version_setting.setOnClickListener(this);
        setting_logout.setOnClickListener(this);
        about.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.chat_bg_setting:
                showPicSel();
                break;
            case R.id.clear_chahe_setting:
                // A new confirm view and dialog are built on each tap, replacing the previous
                // dialog reference.
                dialogConfirmView = DialogConfirmView.newInstance(this);
                View dialogView = dialogConfirmView.create("清除本地所有音乐、语音、图片缓存是否继续？");
                dialogConfirmView.setNegative("取消");
                dialogConfirmView.setPositive("确认");
                dialogConfirmView.setNegativeClickListener(new OnNegativeClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialogConfirmView.setPositiveClickListener(new OnPositiveClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
                // The false argument is passed straight to DialogUtils.showCustomDialog. The
                // returned dialog is stored so that either button can dismiss it.
                dialog = DialogUtils.showCustomDialog(this, dialogView, false);

                break;
            case R.id.check_version_setting:
                CheckUpdator.getInstance().checkUpdate(this, true);
                break;

            case R.id.setting_logout:
                // Logout runs in three steps: the IM session via NimUIKit, then the saved login
                // preferences, then the app's own user state.
                NimUIKit.logout();
                Preferences.clearLoginData();
                UserUtils.logout();
                break;
            case R.id.about:
                Intent intent = new Intent(this, AboutusActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST:
                // A gallery pick that returns no data changes nothing. Any returned intent is
                // converted to a file path by StringUtils.getPath and saved as the chat
                // background.
                if (data != null) {
                    ToastUtils.showLong("设置背景成功");
                    MySelfInfo.getInstance(this).setChatBg(StringUtils.getPath(this, data));
                }
                break;
            case CAMERA_REQUEST:
                // For the camera only RESULT_OK is handled. The photo is read from head_img rather
                // than from the returned intent, because EXTRA_OUTPUT told the camera where to
                // write it.
                switch (resultCode) {
                    case RESULT_OK:
                        File sdcardTempFile = new File(head_img);
                        if (sdcardTempFile.exists()) {
                            ToastUtils.showLong("设置背景成功");
                            MySelfInfo.getInstance(this).setChatBg(sdcardTempFile.getAbsolutePath());
                        }
                        break;
                }
                break;
        }
    }

    private void showPicSel() {
        ImgSelPopupWindow bottomPopupWindow = new ImgSelPopupWindow(this);
        bottomPopupWindow.setOnPicSelListener(new ImgSelPopupWindow.OnPicSelListener() {
            @Override
            public void onSelCamera(View v) {
                getPicFromCamera();
            }

            @Override
            public void onSelPhtot(View v) {
                getPicFromPhoto();
            }
        });
        // The popup is anchored to the view with id main, which the settings layout must contain.
        bottomPopupWindow.showAtBottom(findViewById(R.id.main));
    }


    private void getPicFromPhoto() {
        // ACTION_PICK on the external images content URI limits the picker to images; the choice
        // comes back under PHOTO_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    /**
     * 拍照获取背景图片
     */
    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to head_img, which the CAMERA_REQUEST
        // branch of onActivityResult then reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(head_img)));
        startActivityForResult(intent, CAMERA_REQUEST);
    }
}
