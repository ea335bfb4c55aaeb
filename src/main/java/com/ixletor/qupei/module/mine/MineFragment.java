/*
 * Shows the signed-in user's profile tab: header with avatar, name, level, city and balances, a
 * banner carousel, and rows that open other screens. readIntent binds views and listeners, creates
 * PersonalCenterHelper with this fragment as its PersonalCenterView, and asks for banners. The
 * helper answers through result and bannerResult, which fill the header and carousel. Player info
 * is requested again on every onResume and 300 ms after each onVisible. Tapping the avatar opens a
 * camera or gallery picker whose results go to the host activity, and getCutPicHead uploads a
 * bitmap and file and shows the new avatar on success.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.BaseFragment;
import com.ixletor.base.utils.BitmapUtil;
import com.ixletor.base.utils.GlideImageLoader;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.base.widget.popupwindow.ImgSelPopupWindow;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.HttpConstants;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.ContentWebViewActivity;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.HeadAvatorData;
import com.ixletor.qupei.module.mine.model.UserInfo;
import com.ixletor.qupei.module.mine.present.PersonalCenterHelper;
import com.ixletor.qupei.module.mine.view.PersonalCenterView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener, PersonalCenterView, OnBannerListener {

    /**
     * Edit icon in the header; its click opens PersonalInfoEditActivity.
     */
    private ImageView eidtinfo;
    private PersonalCenterHelper personalCenterHelper;
    /**
     * Overlay on the task row, shown whenever the profile's new_task_flag is anything but 1.
     */
    private View task_mask;
    /**
     * Host activity cast in readIntent; it is sent the new task flag on every profile refresh.
     */
    private CallBackValue callBackValue;
    private Banner banner;
    /**
     * Last list from bannerResult; the click handler indexes it by carousel position, so it must
     * stay in the same order as the images given to the banner.
     */
    private List<BannerData.BannerInfo> banners;
    private RelativeLayout avator_bg, player_info_btn_help, btnBindPhone, btnInviteFriend, btnplayway;
    private ImageView picSex, btnEdit;
    private RelativeLayout btnInviteCode, btnTask, btnSetting;
    private CircleImageView picUserHead;
    private TextView lblUserName, lblUserGold, lblUserDiamond, lblUserId, lblUserLevel, lblUserCity;
    /**
     * Last non-null profile; it stays null until the first result, so the income rows check it
     * before use.
     */
    private UserInfo userInfo;
    /**
     * Held from the start of an upload until its success callback, which displays and blurs it.
     */
    private Bitmap userNewHead;
    private LinearLayout income, glod;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_center_layout;
    }

    @Override
    protected void readIntent() {
        // The cast throws ClassCastException if the host activity does not implement
        // CallBackValue.
        callBackValue = (CallBackValue) getActivity();
        // initView must run before refreshLoad because it creates personalCenterHelper, which
        // refreshLoad uses.
        initView();
        addListener();
        refreshLoad();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The Handler posts to the current thread's looper, so the profile request runs 300 ms
        // after the fragment becomes visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                personalCenterHelper.getPlayerInfo();
            }
        }, 300);
    }

    @Override
    public void onResume() {
        // Requesting here also refreshes the header when the user returns from the edit, bind or
        // invite screens.
        personalCenterHelper.getPlayerInfo();
        super.onResume();
    }

    private void initView() {
        eidtinfo = (ImageView) rootView.findViewById(R.id.eidtinfo);
        avator_bg = (RelativeLayout) rootView.findViewById(R.id.avator_bg);
        picSex = (ImageView) rootView.findViewById(R.id.player_image_user_sex);
        lblUserName = (TextView) rootView.findViewById(R.id.player_text_user_name);
        picUserHead = (CircleImageView) rootView.findViewById(R.id.player_image_user_head);
        lblUserGold = (TextView) rootView.findViewById(R.id.player_text_gold_num);
        lblUserId = (TextView) rootView.findViewById(R.id.player_text_user_id);
        btnBindPhone = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_bind_phone);
        income = (LinearLayout) rootView.findViewById(R.id.income);
        lblUserDiamond = (TextView) rootView.findViewById(R.id.player_text_diamonds_num);
        glod = (LinearLayout) rootView.findViewById(R.id.glod);
        btnInviteCode = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_invite_code);
        btnInviteFriend = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_invite);
        btnTask = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_task);
        task_mask = rootView.findViewById(R.id.task_mask);
        btnSetting = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_setting);
        player_info_btn_help = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_help);
        btnplayway = (RelativeLayout) rootView.findViewById(R.id.player_info_btn_intro);
        lblUserLevel = (TextView) rootView.findViewById(R.id.player_text_user_level);
        lblUserCity = (TextView) rootView.findViewById(R.id.player_text_user_city);

        // Hidden until a profile arrives with an empty phone.
        btnBindPhone.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avator_bg.getLayoutParams();
        // The same value is used for width and height, so the avatar background is square.
        int w = ScreenUtil.getRealWidth(activity, 768);
        layoutParams.width = w;
        layoutParams.height = w;
        avator_bg.setLayoutParams(layoutParams);

        banner = (Banner) rootView.findViewById(R.id.player_view_banner);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int bw = ScreenUtil.getRealWidth(activity, 768);
        // Both sides come from the same helper, with 768 for width as in the avatar background, so
        // the carousel is as wide as that block.
        int bh = ScreenUtil.getRealWidth(activity, 204);
        bannerParams.width = bw;
        bannerParams.height = bh;
        banner.setLayoutParams(bannerParams);

        // Shown again only in refreshUserInfo, when the status value is 2.
        btnInviteFriend.setVisibility(View.GONE);

        // Passing this as the view makes the helper's responses arrive in result and bannerResult.
        personalCenterHelper = new PersonalCenterHelper(activity, this);
    }

    public void refreshLoad() {
        // The "1" argument is passed to the helper as is.
        personalCenterHelper.getBanner("1");
    }

    private void addListener() {
        eidtinfo.setOnClickListener(this);
        income.setOnClickListener(this);
        glod.setOnClickListener(this);
        btnBindPhone.setOnClickListener(this);
        btnInviteCode.setOnClickListener(this);
        btnInviteFriend.setOnClickListener(this);
        picUserHead.setOnClickListener(this);
        btnTask.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnplayway.setOnClickListener(this);
        player_info_btn_help.setOnClickListener(this);
    }

    /**
     * Called on every non-empty banner response; it configures the carousel with the given images
     * and titles and restarts it.
     */
    private void initBanner(List imageUrlList, List<String> titleList) {
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrlList);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titleList);
        banner.setDelayTime(2000);
        banner.isAutoPlay(true);
        // The fragment's own OnBannerClick is empty; navigation happens in the anonymous listener
        // set just below.
        banner.setIndicatorGravity(1)
                .setOnBannerListener(this)
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_BNNER");
                // Position maps directly into banners because bannerResult built the image list by
                // walking banners in order.
                String url = banners.get(position).getGo_url();
                // TextUtils.isEmpty also catches null, so a banner without a url does nothing.
                if (!TextUtils.isEmpty(url)) {
                    // Type 1 opens the url in the web view; type 2 treats it as a page key or
                    // action; any other type does nothing.
                    switch (banners.get(position).getGo_type()) {
                        case 1:
                            Intent intent = new Intent(activity, ContentWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            // The four home_pager keys are posted as a plain String on EventBus,
                            // e.g. "home_pager_3", the same string the invite row posts; anything
                            // else is handed to UiGoto.startAtyASAction.
                            if ("home_pager_1".equals(banners.get(position).getGo_url())) {
                                EventBus.getDefault().post(banners.get(position).getGo_url());
                            } else if ("home_pager_2".equals(banners.get(position).getGo_url())) {
                                EventBus.getDefault().post(banners.get(position).getGo_url());
                            } else if ("home_pager_3".equals(banners.get(position).getGo_url())) {
                                EventBus.getDefault().post(banners.get(position).getGo_url());
                            } else if ("home_pager_4".equals(banners.get(position).getGo_url())) {
                                EventBus.getDefault().post(banners.get(position).getGo_url());
                            } else {
                                UiGoto.startAtyASAction(activity, banners.get(position).getGo_url());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Needed by OnBannerListener; clicks are served by the listener set in initBanner.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void result(UserInfo userInfo) {
        // A null response is ignored, so the header keeps its previous values.
        if (userInfo != null) {
            this.userInfo = userInfo;
            refreshUserInfo(userInfo);
        }
    }

    @Override
    public void bannerResult(BannerData data) {
        if (data != null) {
            // banners is replaced even when the new list is empty or null, and the carousel is
            // then hidden.
            banners = data.getBanner_list();
            if (null != banners && banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                // Image urls go into a List of Object because that is what initBanner hands to the
                // banner's image loader.
                List<Object> imageUrlList = new ArrayList<>();
                List<String> titleList = new ArrayList<>();
                for (BannerData.BannerInfo bannerInfo : banners) {
                    imageUrlList.add(bannerInfo.getPic_url());
                    titleList.add(bannerInfo.getBanner_name());
                }
                initBanner(imageUrlList, titleList);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }

    public void refreshUserInfo(UserInfo userInfo) {
        // Only an exact empty string hides the city; a null city is not equal to "" and takes the
        // visible branch.
        if ("".equals(userInfo.getCity())) {
            lblUserCity.setVisibility(View.GONE);
        } else {
            lblUserCity.setVisibility(View.VISIBLE);
            lblUserCity.setText(userInfo.getCity());
        }
        lblUserLevel.setText("Lv." + userInfo.getGame_level());
        // Concatenating with "" turns the number into text, e.g. 120 becomes "120".
        lblUserGold.setText("" + userInfo.getTotal_diamond());
        lblUserName.setText(userInfo.getNick_name());
        lblUserDiamond.setText(userInfo.getTotal_amount());
        // Flag 1 hides the task overlay; any other value shows it.
        if (1 == userInfo.getNew_task_flag()) {
            task_mask.setVisibility(View.GONE);
        } else {
            task_mask.setVisibility(View.VISIBLE);
        }
        // The invite row is only ever shown here, never hidden again, so it stays visible once the
        // status was 2.
        if (2 == MySelfInfo.getInstance(activity).getStatusShowMaster()) {
            btnInviteFriend.setVisibility(View.VISIBLE);
        }
        // The host activity gets the same task flag that drives the overlay.
        callBackValue.SendMessageValue(userInfo.getNew_task_flag());
        // An empty phone shows the bind row; any other value, null included, hides it.
        if ("".equals(userInfo.getPhone())) { //未绑定
            btnBindPhone.setVisibility(View.VISIBLE);
        } else { //已绑定
            btnBindPhone.setVisibility(View.GONE);
        }
        // A non-zero inviter hides the invite-code row; nothing here shows it again.
        if (0 != userInfo.getInviter()) {
            btnInviteCode.setVisibility(View.GONE);
        }
        String headUrl = userInfo.getHeader_url();
        // The default head drawable is used while loading or if the url cannot be loaded.
        GlideUtils.load(this, headUrl, R.drawable.user_head_normal, picUserHead);
        // A second load of the same url produces a blurred copy (radius argument 8) used as the
        // header background.
        GlideUtils.loadFilmBackground(this, headUrl, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Bitmap bitmap = BitmapUtil.drawable2Bitmap(resource);
                // setBackground exists from API 16; older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    avator_bg.setBackground(new BitmapDrawable(activity.getResources(), BitmapUtil.blurBitmap(activity, bitmap, 8)));
                } else {
                    avator_bg.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.blurBitmap(activity, bitmap, 8)));
                }
            }
        });
        lblUserId.setText("ID:" + userInfo.getUser_id());
        // Sex 1 shows the male icon and 2 the female icon; other values leave the current icon.
        if (userInfo.getSex() == 1) { //显示男性图标
            picSex.setImageResource(R.drawable.user_profile_sex_man);
        } else if (userInfo.getSex() == 2) {//显示女性图标
            picSex.setImageResource(R.drawable.user_profile_sex_woman);
        }

    }

    @Override
    public void onClick(View v) {
        // Each view id registered in addListener maps to one case; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.eidtinfo:
                UiGoto.startAty(activity, PersonalInfoEditActivity.class);
                break;
            case R.id.player_info_btn_task: //任务中心
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_RWZX");
                UiGoto.startAty(activity, TaskActivity.class);
                break;
            case R.id.player_info_btn_bind_phone: //绑定手机号
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                // The extra activityIndex is set to 2 for BindPhoneActivity.
                intent.putExtra("activityIndex", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            case R.id.player_info_btn_invite_code: //填写邀请码
                UiGoto.startAty(activity, InviteCodeActivity.class);
                break;
            case R.id.player_info_btn_invite: //邀请好友
                // Posts the same page key as a type 2 banner with "home_pager_3".
                EventBus.getDefault().post("home_pager_3");
                break;
            case R.id.player_image_user_head: //修改头像
                showPicSel();
                break;
            case R.id.player_info_btn_setting:
                UiGoto.startAty(activity, SettingActivity.class);
                break;
            case R.id.player_info_btn_intro:  //玩法简介
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WFSM");
                UiGoto.startAty(activity, PlaywayActivity.class);
                break;
            case R.id.player_info_btn_help:   //帮助中心
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_BZZX");
                ContentWebViewActivity.startActivity(getContext(), "帮助中心", HttpConstants.BASE_UIL + "/html/help/help.html");
                break;
            case R.id.glod:
                // Both balance blocks open the income screen with the total_amount as a string
                // extra; before any profile has loaded they show a retry toast instead.
                if (userInfo != null) {
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR");
                    Intent glodintent = new Intent(activity, MyIncomeActivity.class);
                    glodintent.putExtra("total", "" + userInfo.getTotal_amount());
                    glodintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(glodintent);
                } else {
                    ToastUtils.showLong("数据异常，稍后重试");
                }
                break;
            case R.id.income:
                if (userInfo != null) {
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR");
                    Intent incomeintent = new Intent(activity, MyIncomeActivity.class);
                    incomeintent.putExtra("total", "" + userInfo.getTotal_amount());
                    incomeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(incomeintent);
                } else {
                    ToastUtils.showLong("数据异常，稍后重试");
                }
                break;
        }
    }

    /**
     * Uploads the given file as "UserHead.jpg" through a ProgressSubscriber tied to the activity.
     * On success the returned header url is stored in MySelfInfo and the local bitmap is shown and
     * blurred at once, without reloading it from the server.
     */
    public void getCutPicHead(Bitmap bitmap, File file) {
        userNewHead = bitmap;
        ProgressSubscriber progressSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener<HeadAvatorData>() {
            @Override
            public void onNext(HeadAvatorData pathData) {
                ToastUtils.showLong("上传照片成功");
                MySelfInfo.getInstance(activity).setUserHeadUrl(pathData.getHeader_url());
                picUserHead.setImageBitmap(userNewHead);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    avator_bg.setBackground(new BitmapDrawable(activity.getResources(), BitmapUtil.blurBitmap(activity, userNewHead, 8)));
                } else {
                    avator_bg.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.blurBitmap(activity, userNewHead, 8)));
                }
            }
        }, activity);
        HttpMethods.getInstance().uploadAvatar(progressSubscriber, "UserHead.jpg", file);
    }

    /**
     * 选择图片弹框
     */
    private void showPicSel() {
        // Popup offering camera or gallery; each choice starts the matching picker.
        ImgSelPopupWindow bottomPopupWindow = new ImgSelPopupWindow(activity);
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
        bottomPopupWindow.showAtBottom(getView());
    }

    /**
     * 从图库获取
     */
    private void getPicFromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the activity, so request code 1 is delivered to the host activity's
        // onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 从相机获取
     */
    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to the file at MainActivity.head_img, and the result comes
        // back to the activity with request code 2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MainActivity.head_img)));
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Implemented by the host activity to receive each profile's new task flag.
     */
    public interface CallBackValue {
        public void SendMessageValue(int newTaskFlag);
    }
}
