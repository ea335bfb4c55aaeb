/*
 * Master tab (收徒). It has a three-page pager switched by a radio group, a header whose background
 * comes from a banner request, an invite-code link, a scrolling notice of recent rewards, and
 * buttons that open a share-picture popup. The generated subclass NewMasterFragment_ binds the
 * @ViewById fields and click listeners and then calls init, so init and the @Click methods assume
 * those views are set. initControls stores the invite code in MySelfInfo and loads the notices.
 * share fetches share data into a SharePicPopup that shareCallback dismisses. onVisible and
 * onInvisible start and stop the notice scrolling.
 */
package com.ixletor.qupei.module.master;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.BaseFragment;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.base.widget.NoScrollViewPager;
import com.ixletor.base.widget.TitleView;
import com.ixletor.base.widget.VerticalTextview;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.master.adapter.FragmentPagerAdapter;
import com.ixletor.qupei.module.master.fragment.FragmentMasterApprentice;
import com.ixletor.qupei.module.master.fragment.FragmentMasterListProfit;
import com.ixletor.qupei.module.master.fragment.MasterHelperFragment;
import com.ixletor.qupei.module.master.fragment.MasterHelperFragment_;
import com.ixletor.qupei.module.master.model.InviteInfo;
import com.ixletor.qupei.module.master.model.NoticeData;
import com.ixletor.qupei.module.mine.InviteCodeInfoActivity;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates NewMasterFragment_ from this class. Create that subclass, for
 * example through its builder; a plain new NewMasterFragment never gets its views bound, its
 * clicks wired or init called.
 */
@EFragment
public class NewMasterFragment extends BaseFragment {
    /**
     * These fields are package-private so NewMasterFragment_ can assign them in onViewChanged. It
     * sets all of them back to null in onDestroyView, so code that can run without a view must
     * null-check them.
     */
    @ViewById
    ImageView master_rule;
    @ViewById
    TitleView master_view_title;
    @ViewById
    Button master_btn_an_apprentice;
    @ViewById
    LinearLayout notice;
    @ViewById
    LinearLayout master_top_view;
    @ViewById
    TextView master_text_my_invite_code;
    @ViewById
    VerticalTextview master_text_message;
    @ViewById
    RadioGroup tab_rg_menu;
    @ViewById
    NoScrollViewPager master_view_viewpager;
    @ViewById
    RadioButton master_btn_all_profit;
    @ViewById
    RadioButton master_btn_apprentice;
    @ViewById
    RadioButton master_btn_awaken_apprentice;
    /**
     * Page order here, tagTitles and the indices in the radio listener must agree: 0 is the total
     * earnings ranking, 1 is my apprentices, 2 is how to recruit.
     */
    private List<BaseFragment> fmList = new ArrayList<>();
    String[] tagTitles = new String[]{"收益总榜", "我的徒弟", "如何收徒"};
    /**
     * shareCallback and shareTemp go together: the callback dismisses whichever popup shareTemp
     * currently points to. share replaces both on each call.
     */
    private ICallBack shareCallback;
    /**
     * share resets this to SHARE_TYPE_NONE before each request, and the popup is built with that
     * value.
     */
    private int shareViewType;
    private SharePicPopup shareTemp = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master;
    }

    @AfterViews
    void init() {

        // setFlags replaces every paint flag, which also clears anti-aliasing. The next line turns
        // anti-aliasing back on; swapping the two lines would leave the underlined text aliased.
        master_text_my_invite_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        master_text_my_invite_code.getPaint().setAntiAlias(true);

        FragmentMasterListProfit fragmentMasterListProfit = new FragmentMasterListProfit();
        FragmentMasterApprentice fragmentMasterApprentice = new FragmentMasterApprentice();
        // MasterHelperFragment is the only page created through its generated builder, so its
        // annotation-processed subclass is the one that is used.
        MasterHelperFragment masterHelperFragment = MasterHelperFragment_.builder().build();

        fmList.add(fragmentMasterListProfit);
        fmList.add(fragmentMasterApprentice);
        fmList.add(masterHelperFragment);

        // The child fragment manager keeps the pages nested inside this fragment's own lifecycle.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), tagTitles, fmList);

        master_view_viewpager.setAdapter(fragmentPagerAdapter);


        // Each radio id selects the page at the matching index. Only the third page hides the
        // header; the other two show it again. An id not listed here changes nothing.
        tab_rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.master_btn_all_profit:
                        master_view_viewpager.setCurrentItem(0);
                        master_top_view.setVisibility(View.VISIBLE);
                        break;
                    case R.id.master_btn_apprentice:
                        master_view_viewpager.setCurrentItem(1);
                        master_top_view.setVisibility(View.VISIBLE);
                        break;
                    case R.id.master_btn_awaken_apprentice:
                        master_view_viewpager.setCurrentItem(2);
                        master_top_view.setVisibility(View.GONE);
                        break;
                }

            }
        });

        // The request passes "2" as its last argument. Only the first banner's picture is used, as
        // the header background. An empty or null list leaves the background unchanged.
        HttpMethods.getInstance().getBanner(new ProgressSubscriber<>(new SubscriberOnNextListener<BannerData>() {
            @Override
            public void onNext(BannerData bannerData) {
                List<BannerData.BannerInfo> bannerList = bannerData.getBanner_list();
                if (bannerList != null && bannerList.size() > 0) {
                    GlideUtils.loadFilmBackground(NewMasterFragment.this, bannerList.get(0).getPic_url(), new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // setBackground exists only from API 16 (JELLY_BEAN), so older devices
                            // use the deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                master_top_view.setBackground(resource);
                            } else {
                                master_top_view.setBackgroundDrawable(resource);
                            }
                        }
                    });
                }
            }
        }, mContext, false), "2");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The view can be null here because NewMasterFragment_ clears it in onDestroyView. It is
        // stopped before restarting, so scrolling resumes from a known stopped state whatever
        // getNotice or onInvisible left behind.
        if (master_text_message != null) {
            master_text_message.stopAutoScroll();
            master_text_message.startAutoScroll();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (master_text_message != null) {
            master_text_message.stopAutoScroll();
        }
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        // The invite code and URL go into MySelfInfo first, and the label then reads the code back
        // from the cache. For code AB12 the label reads "我的邀请码：AB12". The invite-code click
        // handler later passes this same cached code on.
        HttpMethods.getInstance().getinvite(new ProgressSubscriber<>(new SubscriberOnNextListener<InviteInfo>() {
            @Override
            public void onNext(InviteInfo inviteInfo) {
                MySelfInfo.getInstance(mContext).setInviteCode(inviteInfo.getInvite_code());
                MySelfInfo.getInstance(mContext).setInviteUrl(inviteInfo.getInvite_url());
                master_text_my_invite_code.setText(String.format("我的邀请码：%s", MySelfInfo.getInstance(AppCache.getContext()).getInviteCode()));
            }
        }, mContext, false));

        getNotice();
    }

    @Override
    protected void readIntent() {
        // Uses rootView, so the fragment's view must exist by now. ImmersionBar adjusts the title
        // view so the immersive status bar does not cover it.
        ImmersionBar.setTitleBar(activity, rootView.findViewById(R.id.master_view_title));
    }

    /**
     * This handler and master_top_view log the same QP_ZQ_ST event and then share the same way.
     */
    @Click
    void master_btn_an_apprentice() {
        //收徒
        MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_ST");
        share();
    }

    @Click
    void master_rule() {
        //点击收徒规则
        MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_STGZ");
        UiGoto.startAty(activity, MasterRuleActivity.class);
    }

    @Click
    void master_top_view() {
        //点击收徒（满屏）
        MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_ST");
        share();
    }

    @Click
    void master_text_my_invite_code() {
        //徒弟-邀请码
        MobclickAgent.onEvent(AppCache.getContext(), "QP_ZQ_YQM");

        // Together, CLEAR_TOP and SINGLE_TOP reuse an existing InviteCodeInfoActivity instead of
        // stacking a second one. Activities above it are removed, and the existing instance
        // receives the new intent.
        Intent inviteIntent = new Intent(getActivity(), InviteCodeInfoActivity.class);
        inviteIntent.putExtra("inviteCode", MySelfInfo.getInstance(AppCache.getContext()).getInviteCode());
        inviteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(inviteIntent);
    }

    /**
     * Each call builds a new callback and sends a new request, and the popup is created only when
     * the response arrives. Calling it twice quickly can show two popups, and shareTemp keeps only
     * the later one.
     */
    private void share() {
        shareCallback = new ICallBack() {
            @Override
            public void handle(Object obj) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
            }

            // Every share choice dismisses the popup. Only WeChat and Moments (朋友圈) choices also
            // log an analytics event.
            @Override
            public void shareType(int type) {
                if (shareTemp != null) {
                    shareTemp.dismiss();
                }
                if (type == ShareTempView.SHARE_TYPE_WECHAT) {
                    //微信
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_WYST_WX");
                } else if (type == ShareTempView.SHARE_TYPE_CIRCLE) {
                    //点击朋友圈点击
                    MobclickAgent.onEvent(AppCache.getContext(), "QP_WYST_PYQ");
                }
            }
        };
        shareViewType = ShareTempView.SHARE_TYPE_NONE;
        // The request sends the INVITE_APPRENTICE group value, and the response is marked with the
        // same value below.
        HttpMethods.getInstance().getShareInfoData(new ProgressSubscriber<>(new SubscriberOnNextListener<ShareData>() {
            @Override
            public void onNext(ShareData shareData) {
                // The popup reads type, so the sub-type from the response is copied into it.
                // share_type matches the group sent with the request.
                shareData.type = shareData.pic_sub_type;
                shareData.share_type = TaskData.TaskGroupType.INVITE_APPRENTICE.value();
                // The popup is anchored at the bottom, relative to the view with id draw inside
                // rootView.
                shareTemp = new SharePicPopup(activity, shareViewType, shareCallback);
                shareTemp.setData(shareData);
                shareTemp.showAtBottom(rootView.findViewById(R.id.draw));
            }
        }, mContext), TaskData.TaskGroupType.INVITE_APPRENTICE.value());
    }

    /**
     * Builds one coloured line per invite entry and shows them in the vertical scroller. Each call
     * replaces the whole text list. If the response has no entries, the notice bar is hidden.
     */
    public void getNotice() {
        HttpMethods.getInstance().getNotice(new ProgressSubscriber<>(new SubscriberOnNextListener<NoticeData>() {
            @Override
            public void onNext(NoticeData data) {
                ArrayList<SpannableStringBuilder> notices = new ArrayList<>();
                List<NoticeData.NoticeBean> invite_list = data.getInvite_list();

                for (NoticeData.NoticeBean bean : invite_list) {
                    String masterName = bean.getUser_nick_name();
                    String money = bean.getContribute_amount();
                    StringBuffer stringBuffer = new StringBuffer();
                    // For name AB and amount 5, str is "AB\t刚收了一个徒弟，获得奖励\t5元", 18 chars. The first
                    // span colours [0,2), the name. lastIndexOf("励") is 14, so the second span
                    // colours [15,18), which is "\t5元".
                    stringBuffer.append(masterName + "\t刚收了一个徒弟，获得奖励\t" + money + "元");
                    String str = stringBuffer.toString();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
                    spannableString.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#FF200F")),
                            0,
                            masterName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    // lastIndexOf finds the template's 励 even when the name contains that
                    // character. An amount containing 励 would move the start of the span.
                    spannableString.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#FF200F")),
                            str.lastIndexOf("励") + 1,
                            str.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    notices.add(spannableString);
                }

                // With no entries the whole notice bar is hidden, so the scroller is neither
                // filled nor started.
                if (notices.isEmpty()) {
                    notice.setVisibility(View.GONE);
                } else {
                    notice.setVisibility(View.VISIBLE);
                    master_text_message.setTextList(notices);
                    // The text list must be set before auto-scroll starts. The size, colour and
                    // timing values are passed straight to VerticalTextview.
                    master_text_message.setText(12, 0, Color.parseColor("#A23D00"));
                    master_text_message.setTextStillTime(3000);
                    master_text_message.setAnimTime(300);

                    //设置自动播放
                    master_text_message.startAutoScroll();
                }
            }
        }, mContext));

    }
}
