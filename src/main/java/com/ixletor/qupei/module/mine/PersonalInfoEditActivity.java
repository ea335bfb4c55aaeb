/*
 * Shows the signed-in user's cached profile from the MySelfInfo singleton and lets the user save a
 * new name and mood, pick a birth date, and manage a photo album. Name and mood edits go to the
 * server through HttpMethods. Birth-date changes and photo deletions go through PlayerInfoHelper,
 * which reports back through the PlayerInfoView callbacks on this activity. A new photo comes from
 * the gallery or the camera, passes through a crop intent, is decoded and saved to a file, then
 * uploaded. picCurrentSelIndex and selectPhotoId, set when a grid cell is tapped, decide whether
 * an upload appends a photo or replaces one, and which entry a delete removes.
 */
package com.ixletor.qupei.module.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.FileUtils;
import com.ixletor.base.utils.GlobalVar;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.DataSelectPopup;
import com.ixletor.base.widget.NoScrollGridView;
import com.ixletor.base.widget.popupwindow.BottomCancelPopupWindow;
import com.ixletor.base.widget.popupwindow.ImgSelPopupWindow;
import com.ixletor.base.widget.popupwindow.OnItemClickListener;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.view.PlayerInfoView;
import com.ixletor.qupei.module.mine.adapter.PicAdapter;
import com.ixletor.qupei.module.mine.model.UserPicData;
import com.ixletor.qupei.module.mine.present.PlayerInfoHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoEditActivity extends BaseActivity implements
        View.OnClickListener, PlayerInfoView {

    private EditText changeName;
    private TextView changeSex;
    private TextView changeBirthday;
    private TextView changeGameId;
    private TextView changeGameLive;
    private EditText changeMood;
    private TextView changeXingZuo;
    private LinearLayout userPhoneView;
    private TextView lblUserPhoneNum;

    private PlayerInfoHelper helper;

    /**
     * Last birth date picked in the date popup; it stays null until a date is chosen and is parsed
     * again in updateInfoViewResult.
     */
    private String selectTime = null;


    /**
     * 照片相关变量
     */
    private NoScrollGridView photos;
    private PicAdapter picAdapter;
    private List<UserPicData.UserPicBean> playerPhotoList = new ArrayList<>();
    /**
     * Album id of the tapped photo, parsed from the bean; -1 means no existing photo is selected,
     * and the replace and delete menu items do nothing.
     */
    private int selectPhotoId = -1;
    /**
     * List index of the photo being replaced or deleted; -1 means the next successful upload is
     * appended instead of overwriting an entry.
     */
    private int picCurrentSelIndex = -1;
    /**
     * Set when "replace" is chosen so the menu's dismiss handler keeps the tapped cell highlighted
     * while a new picture is picked.
     */
    private boolean isRelpace =false;

    /**
     * The camera writes its full-size shot to this path, and the result handler then feeds the
     * same file to the crop step.
     */
    public static final String head_img = FileUtils.getImagePath() + File.separator + "avator.jpg";
    public static final int PHOTO_REQUEST = 1;
    public static final int CAMERA_REQUEST = 2;
    private static final int SELECT_PHOTO_RESULT_CODE = 101;
    /**
     * Request code for the crop activity's result, which carries the final image to upload.
     */
    private static final int GET_SELECT_PHOTO_DATA = 102;

    //裁剪图片
    private Uri uritempFile;

    //上传头像的时候使用
    private String head_str;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change__personal_information;
    }

    @Override
    protected void readIntent() {
        // Deletes and birth-date updates all go through this helper, so it has to exist before the
        // views and listeners are wired.
        helper = new PlayerInfoHelper(this, this);
        initViewId();
        initLinnser();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    private void initLinnser() {
        // Only the birthday view is registered with this activity as its listener, so onClick
        // handles only that id.
        changeBirthday.setOnClickListener(this);
    }


    private void initViewId() {
        //相关信息
        photos = findViewById(R.id.photos);
        changeName = (EditText) findViewById(R.id.changeName);
        changeSex = (TextView) findViewById(R.id.changeSex);
        changeBirthday = (TextView) findViewById(R.id.changeBirthday);
        changeGameId = (TextView) findViewById(R.id.changegameId);  //显示用户ID
        changeGameLive = (TextView) findViewById(R.id.changeGameLive);
        changeMood = (EditText) findViewById(R.id.changeMood);
        changeXingZuo = (TextView) findViewById(R.id.changeXingZuo);
        userPhoneView = (LinearLayout) findViewById(R.id.user_phone_view);
        lblUserPhoneNum = (TextView) findViewById(R.id.user_phone_num);
        //title
        setTitleTxt("编辑个人信息");
        setRightVisiablity(View.VISIBLE);
        setRightTxt("保存");
        setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button sends only the fields that differ from the cached profile. If
                // both changed, both requests go out, and whichever succeeds first finishes the
                // activity.
                String newName = changeName.getText().toString();
                String newMood = changeMood.getText().toString();
                boolean isNameUpdate;
                boolean isMoodUpdate;
                if (!MySelfInfo.getInstance(context).getUserName().equals(newName))
                    isNameUpdate = true;
                else
                    isNameUpdate = false;

                if (!MySelfInfo.getInstance(context).getMoodStr().equals(newMood))
                    isMoodUpdate = true;
                else
                    isMoodUpdate = false;

                if (isNameUpdate) {
                    // An empty name is rejected before the special-character and length checks.
                    if (newName.equals(""))
                        ToastUtils.showLong("昵称不能为空！");
                    else if (StringUtils.isSpecialChar(newName))
                        ToastUtils.showLong("昵称不能包含特殊字符！");
                    else
                    {
                        // Length counts a character reported by checkChineseCount as two and any
                        // other as one; e.g. 12 characters with 9 counted gives 3 + 9*2 = 21,
                        // which is over 20 and rejected.
                        int chineseCount = StringUtils.checkChineseCount(newName);
                        int charCount = (newName.length() - chineseCount);
                        int length = charCount + chineseCount * 2;
                        if (length > 20)
                            ToastUtils.showLong("昵称最多20个字符！");
                        else
                            HttpMethods.getInstance().updateUserName(new ProgressSubscriber(new SubscriberOnNextListener() {
                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showLong("修改昵称成功！");
                                    // Caches the field's text at the moment of success, not
                                    // newName, so the cache matches what is on screen.
                                    MySelfInfo.getInstance(context).setUserName(changeName.getText().toString());
                                    finish();
                                }
                            }, context), newName);
                    }
                }

                if (isMoodUpdate) {
                    // The mood uses the same weighted length with a limit of 120. A rejected name
                    // does not stop this request.
                    int chineseCount = StringUtils.checkChineseCount(newMood);
                    int charCount = (newMood.length() - chineseCount);
                    int length = charCount + chineseCount * 2;
                    if (length>120)
                        ToastUtils.showLong("心情字数超限（最多120个字符）！");
                    else
                        HttpMethods.getInstance().updateUserMoodsig(new ProgressSubscriber(new SubscriberOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showLong("更新信息成功！");
                                MySelfInfo.getInstance(context).setMoodStr(changeMood.getText().toString());
                                finish();
                            }
                        }, context), newMood);
                }
                // With nothing changed, the screen closes without any request.
                if ((!isMoodUpdate) && (!isNameUpdate))
                    finish();
            }
        });
        picAdapter = new PicAdapter(this, playerPhotoList, 8);
        picAdapter.setOnPicListener(new PicAdapter.onPicListener() {
            @Override
            public void onAddPic() {
                // -1 marks the coming upload as an addition rather than a replacement.
                picCurrentSelIndex = -1;
                showPicSel();
            }

            @Override
            public void onModifyPic(int position) {
                picCurrentSelIndex = position;
                // Highlights the tapped cell until the menu is dismissed or a later result clears
                // it.
                picAdapter.setCurrentPosition(position);
                selectPhotoId = Integer.valueOf(playerPhotoList.get(position).getAlbum_id());
                showPicModify();
            }
        });
        photos.setAdapter(picAdapter);
        refreshEditorInfo();
        //获取照片数据
        getPlayerPhoto();
    }

    /**
     * Fills every field from the cached profile. It is called once during setup and not again
     * after edits.
     */
    private void refreshEditorInfo() {

        //相关信息
        changeName.setText(MySelfInfo.getInstance(context).getUserName());
        changeBirthday.setText(MySelfInfo.getInstance(context).getBirthDate());

        String sexStr = "男";
        // Sex value 2 shows female; any other value shows male.
        if (MySelfInfo.getInstance(context).getSex() == 2)
            sexStr = "女";
        changeSex.setText(sexStr);
        changeGameLive.setText("Lv." + MySelfInfo.getInstance(context).getLevel());  //等级
        changeGameId.setText("" + MySelfInfo.getInstance(context).getUserId());   //用户ID
        changeMood.setText(MySelfInfo.getInstance(context).getMoodStr());

        //星座
        changeXingZuo.setText(MySelfInfo.getInstance(context).getConstellation());

        //手机号码
        if (TextUtils.isEmpty(MySelfInfo.getInstance(context).getBindPhoneNumber())) {
            userPhoneView.setVisibility(View.GONE);
        } else {
            userPhoneView.setVisibility(View.VISIBLE);
            String phone = MySelfInfo.getInstance(context).getBindPhoneNumber();
            // Masks the middle digits: "13812345678" keeps "138" and everything from index 7,
            // "5678", giving "138****5678". substring needs a number of at least 7 characters.
            String start = phone.substring(0, 3);
            String end = phone.substring(7, phone.length());
            lblUserPhoneNum.setText(start + "****" + end);
        }

    }

    /**
     * 显示添加图片的弹框
     */
    private void showPicSel() {
        ImgSelPopupWindow bottomPopupWindow = new ImgSelPopupWindow(this);
        bottomPopupWindow.setOnPicSelListener(new ImgSelPopupWindow.OnPicSelListener() {
            @Override
            public void onSelCamera(View view) {
                getPicFromCamera();
            }

            @Override
            public void onSelPhtot(View view) {
                getPicFromPhoto();
            }
        });
        // The popup is anchored at the draw_user view; the other popups on this screen use the
        // same anchor.
        bottomPopupWindow.showAtBottom(findViewById(R.id.draw_user));
    }

    /**
     * 显示已存在图片的弹框
     */
    private void showPicModify() {
        // Reset each time the menu opens, so a replace from an earlier menu does not keep the
        // highlight.
        isRelpace =false;
        List<String> data = new ArrayList<>();
        data.add("更换照片");
        data.add("删除");
        BottomCancelPopupWindow bottomPopupWindow = new BottomCancelPopupWindow(this, data);
        bottomPopupWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        if (selectPhotoId != -1)
                        {
                            isRelpace =true;
                            showPicSel();
                        }
                        break;
                    case 1:
                        if (selectPhotoId != -1)
                            helper.deletePic(selectPhotoId);
                        break;
                }
            }
        });
        bottomPopupWindow.showAtBottom(findViewById(R.id.draw_user));
        bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing after a delete or a cancel clears the highlight. After a replace it
                // stays until the upload result resets it.
                if (!isRelpace)
                    picAdapter.setCurrentPosition(-1);
            }
        });

    }

    /***
     * 从相册中取图片
     */
    private void getPicFromPhoto() {
        // A gallery pick comes back as a content Uri in the result Intent, which is passed
        // straight to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(head_img)));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    // 隐藏软键盘
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses the foreground so it does not stay open over
        // the next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, shots and crops return here, so the RESULT_OK check inside the camera
        // case always passes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST:
                if (data != null)
                    CutPic(data.getData());
                break;
            case CAMERA_REQUEST:
                //拍照完成直接裁剪
                switch (resultCode) {
                    case RESULT_OK:
                        File temp = new File(head_img);
                        // The crop is started only if the camera actually wrote the file.
                        if (temp.exists())
                            CutPic(Uri.fromFile(temp));
                        break;
                }
                break;
            case GET_SELECT_PHOTO_DATA:
                try {
                    // The crop output is read back from uritempFile, which CutPic set before
                    // starting the crop, then decoded, saved again as temphead.jpg and uploaded
                    // from that path.
                    InputStream in = getContentResolver().openInputStream(uritempFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    head_str = FileUtils.saveFile(this, "temphead.jpg", bitmap);
                    File file = new File(head_str);
                    uploadPhoto(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears any highlighted cell before leaving the screen.
        picAdapter.setCurrentPosition(-1);
        super.onBackPressed();
    }

    /**
     * 裁剪图片
     */
    public void CutPic(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP"); //打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500); // 输出图片大小
        intent.putExtra("outputY", 500);
        uritempFile = Uri.parse("file:///"  //创建Uri以便存储图片到存储卡
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile); //指定裁剪后照片的存储位置
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, GET_SELECT_PHOTO_DATA);
    }

    @Override
    public void onClick(View view) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        switch (view.getId()) {
            case R.id.changeBirthday://出生年月点击事件
                DataSelectPopup dataSelectPopup = new DataSelectPopup(this, new DataSelectPopup.UIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(String selectedDate) {
                        selectTime = selectedDate;
                        changeBirthday.setText(selectedDate);
                        changeBirthday.setTextColor(getResources().getColor(R.color.black));
                        // Sends the cached sex unchanged together with the new date. The outcome
                        // arrives in updateInfoViewResult.
                        helper.updatePlayerInfo(MySelfInfo.getInstance(context).getSex() + "", selectTime);
                    }
                });
                dataSelectPopup.showAtBottom(findViewById(R.id.draw_user));
                break;

        }
    }

    //修改用户信息的回调
    @Override
    public void updateInfoViewResult(boolean result) {
        if (result) {
            ToastUtils.showLong("更新出生日期成功");
            int index_start = selectTime.indexOf("-")+1;
            int index_end = selectTime.lastIndexOf("-");
            int month = Integer.valueOf(selectTime.substring(index_start, index_end));
            int day = Integer.valueOf(selectTime.substring(index_end+1, selectTime.length()));
            changeXingZuo.setText(GlobalVar.getConstellation(month, day));
        } else {
            changeBirthday.setText(MySelfInfo.getInstance(context).getBirthDate());
            ToastUtils.showLong("更新出生日期失败");
        }
    }

    @Override
    public void picCallback(boolean isOk) {
        if (isOk && -1!=picCurrentSelIndex) {
            playerPhotoList.remove(picCurrentSelIndex);
            picAdapter.setData(playerPhotoList);
        }
        picCurrentSelIndex = -1;
        picAdapter.setCurrentPosition(picCurrentSelIndex);
    }

    //上传玩家照片
    private void uploadPhoto(File mFile) {
        // With index -1 the new photo is appended. Otherwise it overwrites that slot, and the old
        // album entry is then deleted on the server by selectPhotoId.
        HttpMethods.getInstance().updatePlayerPhoto(new ProgressSubscriber<UserPicData.UserPicBean>(new SubscriberOnNextListener<UserPicData.UserPicBean>() {
            @Override
            public void onNext(UserPicData.UserPicBean bean) {
                ToastUtils.showLong("上传照片成功");
                if (picCurrentSelIndex==-1)
                    playerPhotoList.add(bean);
                else{
                    playerPhotoList.set(picCurrentSelIndex, bean);
                    picCurrentSelIndex = -1;
                    helper.deletePic(selectPhotoId);
                }
                picAdapter.setCurrentPosition(-1);
                picAdapter.setData(playerPhotoList);
            }
        }, this), "HeadPortrait.jpg", mFile);
    }

    //获取玩家照片
    private void getPlayerPhoto() {
        HttpMethods.getInstance().getUserAlbum(new ProgressSubscriber<UserPicData>(new SubscriberOnNextListener<UserPicData>() {
            @Override
            public void onNext(UserPicData data) {
                // Replaces the list reference with the server's list, so later appends, sets and
                // removals act on the server-provided list handed to the adapter here.
                playerPhotoList = data.getPic_list();
                picAdapter.setData(playerPhotoList);
            }
        }, this));
    }
}
