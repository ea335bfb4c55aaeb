/*
 * Shows the profile screen for the account passed in the "account" extra, which may be the
 * signed-in user's own account. readIntent sets up the views, picks which buttons appear for self,
 * friend or stranger, then starts two server requests. The user-info request starts only from
 * inside the token callback, because it needs that token. refresh then fills the header, like
 * state and photo banner. Buttons lead to liking, settings or editing, a friend request dialog or
 * chat. Result codes 100 and RESULT_OK are passed back so that a chain of profiles opened from one
 * another can close together.
 */
package com.ixletor.qupei.module.bxim;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.GlideImageLoader;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.adapter.MostPlayGameDataAdapter;
import com.ixletor.qupei.module.bxim.model.MostPlayGameData;
import com.ixletor.qupei.module.bxim.model.UserInfoData;
import com.ixletor.qupei.module.mine.PersonalInfoEditActivity;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the back, setting, like, add and delete buttons. OnBannerClick is left
 * empty, so tapping a photo does nothing.
 */
public class BxUserProfileActivity extends BaseActivity implements View.OnClickListener, OnBannerListener {

    private Context context;
    private Toolbar toolbar;
    private TextView textUserName;

    private ImageView btnBack;
    private ImageView btnSetting;
    private Banner banner;

    private TextView textOnlineStatus;
    private TextView textDistance;
    private ImageView imgSex;
    private TextView textConstellation;
    private TextView textCity;

    private TextView textSign;
    private ImageView btnLike;
    private TextView textLikeCount;
    private Button btnAddFriend;
    private Button btnDelFriend;
    /**
     * Account of the profile being shown. It is compared with AppCache.getAccount() to tell self
     * from others, and it is sent with every request.
     */
    private String sessionId;
    private MostPlayGameDataAdapter mostPlayGameDataAdapter;
    private List<MostPlayGameData.MostPlayGameBean> playGames;
    private RecyclerView mostPlayGameRecyclerView;
    private CircleImageView user_profile_master_cover; // 大神头像

    private ImageView user_profile_master_cover_bottom; //给他人的大神头像添加遮挡色

    private boolean exit_flag; //从大神头像打开时的标识

    /**
     * Album image URLs. updateAlbum replaces the whole list each time refresh runs.
     */
    private ArrayList<String> picUlrs;
    /**
     * priseFlag is 1 once this user is liked, either from the server or after a successful like,
     * and 0 otherwise. Only 0 lets a like request go out.
     */
    private int priseFlag;
    /**
     * Like count as last received from the server. A successful like shows this value plus one but
     * does not change the field.
     */
    private int priseCont;

    /**
     * Stays 0 until refresh runs. It is then passed to BxSettingActivity under the key "usertype".
     */
    private int userType;

    /**
     * Becomes true only when the int extra "isDanMaKu" equals 1. A missing extra defaults to 0 and
     * leaves it false.
     */
    private boolean isDanMaKu = false;

    /**
     * Callers going through start() do not set "exit_flag", so it defaults to false in readIntent.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, BxUserProfileActivity.class);
        intent.putExtra("account", account);
        // With CLEAR_TOP, an existing instance of this screen in the task is closed with the
        // activities above it and started again for this account. No second copy is stacked. The
        // avatar click in refresh() does not use start(), so it can still stack profiles.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bx_user_profile;
    }

    @Override
    protected void readIntent() {
        // All setup runs here because initControls is empty. The "account" extra is required: init
        // runs right after, and initDifferent calls sessionId.equals, which throws if sessionId is
        // null.
        ImmersionBar.setTitleBar(this, findViewById(R.id.title));
        sessionId = getIntent().getStringExtra("account");
        exit_flag = getIntent().getBooleanExtra("exit_flag", false);
        int isDanMu = getIntent().getIntExtra("isDanMaKu", 0);
        if (isDanMu == 1) {
            isDanMaKu = true;
        }
        context = this;
        init();
        loadData();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    /**
     * initView must run first, because the listener, visibility and adapter steps all use the view
     * fields it assigns.
     */
    private void init() {
        initView();
        initListener();
        initDifferent();
        initAdapter();
    }

    /**
     * Friend status is read once, at creation. A friend request sent later does not change these
     * buttons. For strangers the setting icon is made INVISIBLE, not GONE, so it still keeps its
     * space in the toolbar.
     */
    private void initDifferent() {
        if (sessionId.equals(AppCache.getAccount())) {
            btnAddFriend.setVisibility(View.GONE);
            btnDelFriend.setVisibility(View.GONE);
            btnSetting.setImageResource(R.drawable.edit_white);
        } else if (NimUIKit.getContactProvider().isMyFriend(sessionId)) {
            btnAddFriend.setVisibility(View.GONE);
            btnDelFriend.setVisibility(View.VISIBLE);
            btnSetting.setImageResource(R.drawable.setting_white);
        } else {
            btnAddFriend.setVisibility(View.VISIBLE);
            btnDelFriend.setVisibility(View.GONE);
            btnSetting.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The header becomes a square as wide as the screen; on a 1080-pixel-wide screen it is 1080 by
     * 1080. The cast requires the header's parent to be a LinearLayout.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        textUserName = (TextView) findViewById(R.id.user_name);
        btnSetting = (ImageView) findViewById(R.id.btn_setting);
        banner = (Banner) findViewById(R.id.viewpager_album);
        textOnlineStatus = (TextView) findViewById(R.id.text_online);
        textDistance = (TextView) findViewById(R.id.text_distance);
        imgSex = (ImageView) findViewById(R.id.img_sex);
        textConstellation = (TextView) findViewById(R.id.text_constellation);
        textCity = (TextView) findViewById(R.id.text_city);
        textSign = (TextView) findViewById(R.id.text_sign);
        btnLike = (ImageView) findViewById(R.id.btn_like);
        textLikeCount = (TextView) findViewById(R.id.text_like_count);
        btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        btnDelFriend = (Button) findViewById(R.id.btn_del_friend);
        mostPlayGameRecyclerView = (RecyclerView) findViewById(R.id.most_play_game);
        user_profile_master_cover = findViewById(R.id.user_profile_master_cover);
        user_profile_master_cover_bottom = findViewById(R.id.user_profile_master_cover_bottom);
        RelativeLayout user_profile_header_layout = findViewById(R.id.user_profile_header_layout);
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) user_profile_header_layout.getLayoutParams();
        para.width = ScreenUtil.getScreenWidth(BxUserProfileActivity.this);
        para.height = ScreenUtil.getScreenWidth(BxUserProfileActivity.this);
        user_profile_header_layout.setLayoutParams(para);
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        btnAddFriend.setOnClickListener(this);
        btnDelFriend.setOnClickListener(this);
    }

    /**
     * The games list scrolls horizontally. loadMostGame later hands the adapter the server's list
     * through setData.
     */
    private void initAdapter() {

        playGames = new ArrayList<>();
        mostPlayGameDataAdapter = new MostPlayGameDataAdapter(this, playGames);
        mostPlayGameRecyclerView.setAdapter(mostPlayGameDataAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mostPlayGameRecyclerView.setLayoutManager(linearLayoutManager);

        // This only creates an empty URL list. The banner itself is set up later, when refresh
        // calls updateAlbum.
        initAlbumAdapter();
    }

    //获取在线状态文字
    private String getUserOnLineStr(int userOnLineState) {
        // Maps 0 to online and 1 to offline; any other value gives an empty string.
        String state = "";
        switch (userOnLineState) {
            case 0:
                state = "在线";
                break;
            case 1:
                state = "离线";
                break;
        }
        return state;
    }

    /**
     * start() comes last in the chain so that the images, titles, animation and listener are all
     * set before the banner is built. refresh calls this each time it runs, which rebuilds the
     * same banner.
     */
    private void initBanner(List<String> imageUrlList, List<String> titleList) {
        //设置banner样式及图片加载器
        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrlList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titleList);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
    }


    private void initAlbumAdapter() {
        picUlrs = new ArrayList<>();
    }

    /**
     * The two requests run in parallel, so their callbacks can arrive in either order. They update
     * separate views.
     */
    private void loadData() {
        loadAccessToken();
        loadMostGame();
    }

    private void loadMostGame() {
        HttpMethods.getInstance().getMostPlayGameList(
                new ProgressSubscriber<>(new SubscriberOnNextListener<MostPlayGameData>() {
                    @Override
                    public void onNext(MostPlayGameData data) {
                        // Replaces the adapter's data with game_list and redraws the whole list.
                        mostPlayGameDataAdapter.setData(data.getGame_list());
                        mostPlayGameDataAdapter.notifyDataSetChanged();
                    }
                }, this), sessionId
        );
    }

    /**
     * The token is saved to MySelfInfo and then passed straight to loadUserInfo.
     */
    private void loadAccessToken() {
        HttpMethods.getInstance().GetQueryUserInfoToken(new ProgressSubscriber<>(
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(final String accessToken) {
                        MySelfInfo.getInstance(context).setAccessToken(accessToken);
                        loadUserInfo(accessToken);
                    }
                }, this));
    }

    /**
     * Fetches the profile for sessionId using the token from loadAccessToken. The result goes to
     * refresh.
     */
    private void loadUserInfo(final String accessToken) {
        HttpMethods.getInstance().queryUserInfo(new ProgressSubscriber<>(
                new SubscriberOnNextListener<UserInfoData>() {
                    @Override
                    public void onNext(UserInfoData data) {
                        refresh(data);
                    }
                }, BxUserProfileActivity.this), accessToken, sessionId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_like:
                // Any priseFlag other than 0, including values that are neither 0 nor 1, refuses
                // the like with a toast.
                if (priseFlag == 0) {
                    onLikeUser();
                } else {
                    ToastUtils.showLong("已经点过赞了，不能再点了哦");
                }
                break;
            case R.id.btn_setting:
                onSetting();
                break;
            case R.id.btn_add_friend:
                onAddFriendByVerify();
                break;
            case R.id.btn_del_friend:
                // In the friend case this button opens chat with the user. Result 100 goes to the
                // caller before closing, the same code onActivityResult uses to unwind.
                BxMessageActivity.start(this, sessionId);
                setResult(100);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is used only for BxSettingActivity in onSetting. When that screen
        // returns 100, this screen passes 100 up and closes too.
        if (100 == requestCode && 100 == resultCode) {
            setResult(100);
            finish();
        }

        // Request code 1 is a child profile opened from the master avatar. Example: A opens B, and
        // B opens C, both through the avatar. Back on C returns RESULT_OK, so B, which has
        // exit_flag set, finishes with RESULT_OK. A has exit_flag false, so it stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (exit_flag) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports RESULT_OK before the default handling closes the screen.
        // btn_back calls only finish(), which leaves the default result, RESULT_CANCELED, unless
        // something set a result earlier. So only the back key unwinds an avatar chain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Failures are left to ProgressSubscriber. On success the display shows priseCont plus one;
     * for example, a server count of 7 shows "8赞".
     */
    private void onLikeUser() {
        HttpMethods.getInstance().praiseUser(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                ToastUtils.showLong("已点赞");
                priseFlag = 1;
                btnLike.setImageResource(R.drawable.like_pre);
                textLikeCount.setText((priseCont + 1) + "赞");
            }
        }, context), sessionId);
    }

    /**
     * Own profile: opens the edit screen and closes this one. Anyone else: opens settings with
     * request code 100, passing userType, which is still 0 if the profile has not loaded yet.
     */
    private void onSetting() {
        if ((AppCache.getAccount()).equals(sessionId)) {
            UiGoto.startAty(this, PersonalInfoEditActivity.class);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("sessionId", sessionId);
            bundle.putInt("usertype", userType);
            UiGoto.startAtyResWithBundle(this, BxSettingActivity.class, bundle, 100);
        }
    }

    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * Must run on the main thread, since it updates views from the user-info callback.
     */
    private void refresh(final UserInfoData data) {
        // 显示大神头像
        if (!TextUtils.isEmpty(data.getMaster_header_url())) {
            GlideUtils.load(context, data.getMaster_header_url(), user_profile_master_cover);
            user_profile_master_cover.setVisibility(View.VISIBLE);
            user_profile_master_cover_bottom.setVisibility(View.VISIBLE);

            user_profile_master_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike start(), this opens another profile without CLEAR_TOP and with
                    // exit_flag true, so profiles stack. onActivityResult then handles request
                    // code 1 to close them together.
                    Intent intent = new Intent(BxUserProfileActivity.this, BxUserProfileActivity.class);
                    intent.putExtra("account", String.valueOf(data.getMaster_user_id()));
                    intent.putExtra("exit_flag", true);
                    BxUserProfileActivity.this.startActivityForResult(intent, 1);
                }
            });

            user_profile_master_cover_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BxUserProfileActivity.this, BxUserProfileActivity.class);
                    intent.putExtra("account", String.valueOf(data.getMaster_user_id()));
                    intent.putExtra("exit_flag", true);
                    BxUserProfileActivity.this.startActivityForResult(intent, 1);
                }
            });
        }

        userType = data.getUser_type();
        textUserName.setText(data.getNick_name());
        // online_flg and sex must be non-null because equals is called on them. "1" means online
        // here; any other value shows offline.
        if (data.getOnline_flg().equals("1")) {
            textOnlineStatus.setText("在线");

        } else {
            textOnlineStatus.setText("离线");
        }

        textDistance.setText(data.getDistance());
        imgSex.setVisibility(View.VISIBLE);
        // Sex "1" shows the male icon; every other value shows the female icon.
        if (data.getSex().equals("1")) {
            imgSex.setImageResource(R.drawable.user_profile_sex_man);
        } else {
            imgSex.setImageResource(R.drawable.user_profile_sex_woman);
        }


        String constellation = data.getConstellation();
        if (TextUtils.isEmpty(constellation)) {
            textConstellation.setVisibility(View.GONE);
        } else {
            textConstellation.setVisibility(View.VISIBLE);
            textConstellation.setText(constellation);
        }

        String city = data.getCity();
        if (TextUtils.isEmpty(city)) {
            textCity.setVisibility(View.GONE);
        } else {
            textCity.setVisibility(View.VISIBLE);
            textCity.setText(city);
        }

        // An empty mood signature is replaced by a fixed placeholder line.
        String mood = data.getMood_sig();
        if (TextUtils.isEmpty(mood)) {
            mood = "emmm...我就是那个很懒不愿意写签名的家伙~";
        }
        textSign.setText(mood);

        priseCont = data.getPraise_count();
        textLikeCount.setText(priseCont + "赞");

        // A flag other than 0 or 1 leaves the like icon as it was.
        priseFlag = data.getPraise_flg();
        if (1 == priseFlag) {
            btnLike.setImageResource(R.drawable.like_pre);
        } else if (priseFlag == 0) {
            btnLike.setImageResource(R.drawable.like_nor);
        }

        // album_list must be non-null. Each photo gets one empty title so both lists have the same
        // length; for example, 3 photos give 3 URLs and 3 empty strings.
        List<BannerData.BannerInfo> albums = data.getAlbum_list();
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            BannerData.BannerInfo objAlbum = albums.get(i);
            arrayList.add(objAlbum.getPic_url());
            titleList.add("");
        }

        updateAlbum(arrayList, titleList);
    }

    private void updateAlbum(ArrayList<String> urls, ArrayList<String> titleList) {
        // The field now points to the new list; the old one is dropped rather than cleared.
        picUlrs = urls;
        initBanner(picUlrs, titleList);
    }

    /**
     * The message is limited to 32 characters. Both buttons hide the keyboard using the edit
     * field's window token before dismissing. The typed text is still read after dismiss.
     */
    private void onAddFriendByVerify() {
        final EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.setEditTextMaxLength(32);
        requestDialog.setTitle(getString(R.string.add_friend_verify_tip));
        requestDialog.setEditHint("打开趣配，眼里只有你！");
        requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(requestDialog.getmEdit().getWindowToken(), 0);

                requestDialog.dismiss();
            }
        });
        requestDialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(requestDialog.getmEdit().getWindowToken(), 0);

                requestDialog.dismiss();

                String msg = requestDialog.getEditMessage();
                // This screen always sends a verification request, never a direct add.
                doAddFriend(msg, false);
            }
        });
        // Cancelling by back or an outside tap just closes the dialog without sending.
        requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        requestDialog.show();
    }

    /**
     * The network and self checks run before the progress dialog appears, so an early return
     * leaves no dialog to dismiss.
     */
    private void doAddFriend(String msg, boolean addDirectly) {
        if (!NetworkUtil.isNetAvailable(BxUserProfileActivity.this)) {
            ToastUtils.showLong(R.string.network_is_not_available);
            return;
        }
        if (!TextUtils.isEmpty(sessionId) && sessionId.equals(AppCache.getAccount())) {
            ToastUtils.showLong("不能加自己为好友");
            return;
        }
        // With addDirectly false, this is VERIFY_REQUEST, and success shows the "request sent"
        // toast.
        final VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        DialogMaker.showProgressDialog(this, "", true);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(sessionId, verifyType, msg))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        if (VerifyType.DIRECT_ADD == verifyType) {
                            ToastUtils.showLong("添加好友成功");
                        } else {
                            ToastUtils.showLong("您的好友请求已发出");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // Code 408 is reported as no network and 404 as no such user. Any other
                        // code is shown as a raw number.
                        if (code == 408) {
                            ToastUtils.showLong(R.string.network_is_not_available);
                        } else if (code == 404) {
                            ToastUtils.showLong("用户不存在");
                        } else {
                            ToastUtils.showLong("on failed:" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception only closes the progress dialog; no message is shown.
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }
}
