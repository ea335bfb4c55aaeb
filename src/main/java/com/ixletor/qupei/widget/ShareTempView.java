/*
 * Builds a shareable invitation card and sends an image of it through WXTools. The constructor
 * inflates share_temp_layout, sizes the avatar and QR code, and shows the share buttons that
 * shareType allows. setShareData then fills in the background, invite code, avatar, name, stat
 * caption and QR code. A button press hides the button bar, reports the chosen type to the
 * callback and shares getShareBitmap, an image built from the inflated layout's drawing cache.
 * Hosts such as SharePicPopup display getView, because the inflated layout is never added to this
 * RelativeLayout.
 */
package com.ixletor.qupei.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ScreenUtil;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.utils.WXTools;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ShareTempView extends RelativeLayout {
    private View view;
    private CircleImageView picUserHead;
    private TextView lblUserName;
    private TextView lblInviteCode;
    private ImageView picQrcodeImage;
    private ImageView picShareBg;
    private ImageView picShareInfoTempText;

    private View shareView;
    private LinearLayout btnShareWechat;
    private LinearLayout btnShareCircle;
    /**
     * Type codes: NONE shows both buttons, and each of the other two shows one button; those two
     * are also the values reported through shareType on the callback.
     */
    public static final int SHARE_TYPE_NONE = 100;
    public static final int SHARE_TYPE_WECHAT = 101;
    public static final int SHARE_TYPE_CIRCLE = 102;
    private TextView lblShareValue;
    private ICallBack shareCallBack;
    private ICallBack canleShareCallBack;
    private Activity context;
    private int shareType;
    private RelativeLayout mViewBg;

    /**
     * The callback and type are stored before init, because init reads both while wiring the
     * buttons.
     */
    public ShareTempView(Activity context, int shareType, ICallBack shareCallBack) {
        super(context);
        this.context = context;
        this.shareCallBack = shareCallBack;
        this.shareType = shareType;
        init(context);
    }

    public View getView() {
        return view;
    }

    public void init(Activity context) {
        view = LayoutInflater.from(context).inflate(R.layout.share_temp_layout, null);
        picQrcodeImage = (ImageView) view.findViewById(R.id.share_temp_image_qrcode_image);
        lblShareValue = (TextView) view.findViewById(R.id.share_temp_text_value);
        lblInviteCode = (TextView) view.findViewById(R.id.share_temp_text_invite_code);
        shareView = view.findViewById(R.id.share_btn_view);
        btnShareWechat = (LinearLayout) view.findViewById(R.id.share_btn_wechat);
        btnShareCircle = (LinearLayout) view.findViewById(R.id.share_btn_circle);
        picUserHead = (CircleImageView) view.findViewById(R.id.share_image_user_head);
        lblUserName = (TextView) view.findViewById(R.id.share_text_user_name);
        picShareInfoTempText = (ImageView) view.findViewById(R.id.share_info_temp_text);
        mViewBg = (RelativeLayout) view.findViewById(R.id.share_info_view);


        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) picUserHead.getLayoutParams();
        // The 140 and 280 values go through ScreenUtil.getRealWidth, and each result is used for
        // both width and height, so the avatar and QR code stay square.
        int headSize = ScreenUtil.getRealWidth(context, 140);
        headParams.height = headSize;
        headParams.width = headSize;
        picUserHead.setLayoutParams(headParams);

        LinearLayout.LayoutParams qrcodeParams = (LinearLayout.LayoutParams) picQrcodeImage.getLayoutParams();
        int qrcodeSize = ScreenUtil.getRealWidth(context, 280);
        qrcodeParams.width = qrcodeSize;
        qrcodeParams.height = qrcodeSize;
        picQrcodeImage.setLayoutParams(qrcodeParams);

        // A shareType other than the three constants leaves both buttons at their layout
        // visibility.
        switch (shareType) {
            case SHARE_TYPE_NONE:
                btnShareWechat.setVisibility(VISIBLE);
                btnShareCircle.setVisibility(VISIBLE);
                break;
            case SHARE_TYPE_WECHAT:
                btnShareWechat.setVisibility(VISIBLE);
                btnShareCircle.setVisibility(GONE);
                break;
            case SHARE_TYPE_CIRCLE:
                btnShareWechat.setVisibility(GONE);
                btnShareCircle.setVisibility(VISIBLE);
                break;
        }
        shareView.setVisibility(View.VISIBLE);
        // Tapping the bar area outside the two buttons calls handle with null on the callback.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallBack.handle(null);
            }
        });
        btnShareWechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before the capture; a GONE child is not drawn, so the bar is
                // left out of the shared image.
                shareView.setVisibility(GONE);
                shareCallBack.shareType(SHARE_TYPE_WECHAT);
                // The boolean is the only difference from the circle handler below, which passes
                // true.
                WXTools.getInstance().WXShareImage(getShareBitmap(), false, shareCallBack);
            }
        });
        //朋友圈
        btnShareCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(GONE);
                shareCallBack.shareType(SHARE_TYPE_CIRCLE);
                WXTools.getInstance().WXShareImage(getShareBitmap(), true, shareCallBack);
            }
        });
    }

    /**
     * Picks one saved background path at random for data.pic_sub_type: with three paths,
     * nextInt(3) gives 0, 1 or 2. A missing file falls back to share_temp_1, and a null or empty
     * list leaves the background unchanged. The image loads asynchronously, so the background can
     * change after this method returns.
     */
    public void setShareData(ShareData data) {
        String inviteCodeStr = "我的邀请码:" + data.invite_code;
        List<String> list = MySelfInfo.getInstance(context).getShareViewImageMap(data.pic_sub_type);
        if (list != null && list.size() > 0) {
            Random random = new Random();
            // 返回一个0到list.size()-1之间的整数
            int index = random.nextInt(list.size());
            // 随机取一张背景图路径
            String curPicstr = list.get(index);
            File picFile = new File(curPicstr);
            if(!picFile.exists()){
                mViewBg.setBackgroundResource(R.drawable.share_temp_1);
            }else{

                GlideUtils.loadFilmBackground(context, curPicstr, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mViewBg.setBackground(resource);
                        } else {
                            mViewBg.setBackgroundDrawable(resource);
                        }
                    }
                });
            }

        }

        // The full label and the invite code are passed separately to StringUtils.fillColor,
        // together with text_red.
        lblInviteCode.setText(StringUtils.fillColor(context, inviteCodeStr, data.invite_code, R.color.text_red));
        // 头像
        GlideUtils.load(context, MySelfInfo.getInstance(context).getUserHeadUrl(), picUserHead);
        // 姓名
        lblUserName.setText(MySelfInfo.getInstance(context).getUserName());
        // Types 1 and 3 use battle_count, and types 2 and 4 use total_amount. A value of 5 or more
        // shows the number with a caption image chosen by sex, where 2 selects the woman image. A
        // value below 5 clears the number and shows the plain share_text image. Any other
        // share_type leaves both views unchanged.
        switch (data.share_type) {
            case 1:
            case 3:
                if (data.battle_count >= 5) {
                    lblShareValue.setText(""+data.battle_count);
                    int res = R.drawable.share_temp_text_battle_man;
                    // 性别 2 使用女性图片
                    if (2 == MySelfInfo.getInstance(AppCache.getContext()).getSex()) {
                        res = R.drawable.share_temp_text_battle_woman;
                    }
                    picShareInfoTempText.setImageResource(res);
                } else {
                    lblShareValue.setText("");
                    picShareInfoTempText.setImageResource(R.drawable.share_text);
                }
                break;
            case 2:
            case 4:
                if (data.total_amount >= 5) {
                    lblShareValue.setText(""+data.total_amount);
                    int res = R.drawable.share_temp_text_amount_man;
                    // 性别 2 使用女性图片
                    if (2 == MySelfInfo.getInstance(AppCache.getContext()).getSex()) {
                        res = R.drawable.share_temp_text_amount_woman;
                    }
                    picShareInfoTempText.setImageResource(res);
                } else {
                    lblShareValue.setText("");
                    picShareInfoTempText.setImageResource(R.drawable.share_text);
                }
                break;
        }

        // The QR image is set last, by ShareData itself, into the QR view that init sized.
        data.setQrcodeImage(context, picQrcodeImage);
    }

    /**
     * Captures the inflated layout through its drawing cache and restores the view's cache
     * settings on both exit paths. Caching is forced on and the cache background is set to 0 for
     * the capture. Returns null when no cache can be built, for example for a view with zero size.
     */
    public Bitmap getShareBitmap() {

        // Focus and pressed state are cleared first so that no highlight is drawn into the image.
        view.clearFocus();
        view.setPressed(false);


        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);


        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a different background color is thrown away so that buildDrawingCache
        // redraws it with color 0.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // The bitmap is taken before the cache is released below, and the saved settings are then
        // restored, just as on the null path.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);


        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }
}
