/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and filling it once from
 * XML attributes: background, title, and a left and a right button that can each show an image, a
 * text or both. The constructors always call initView, which caches the inner views in fields. The
 * public setters then only change text, images, visibility or click listeners on those cached
 * views. A side button with neither an image nor a text attribute starts out GONE, and no later
 * setter shows it again on its own.
 */
package com.ixletor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.R;

/**
 * 头部标题控件
 */
public class TitleView extends RelativeLayout {

    //控件数据
    protected TypedArray typedArray = null;
    //控件视图
    protected View layoutView = null;
    //左侧图片按钮
    private RelativeLayout btnLeft;
    //右侧图片按钮
    private RelativeLayout btnRight;
    //左侧文本
    private TextView lblLeftText;
    //右侧文本
    private TextView lblRightText;
    //标题文本
    private TextView lblTitle;
    //左侧Image
    private ImageView picLeft;
    //右侧Image
    private ImageView picRight;

    public TitleView(Context context) {
        // Passing null attributes means every styled value falls back to its default. Both side
        // buttons then end up GONE and the title is empty.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme-provided default style is applied here.
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends in this one, so initView runs exactly once per instance and the
     * view fields are set before any setter can be called.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 属性初始化
     */
    public void initView(AttributeSet attr) {
        // Missing resource attributes are read as -1, and the checks below treat -1 as "not set".
        // Missing strings come back as null.
        typedArray = getContext().obtainStyledAttributes(attr, R.styleable.titleView);
        // Inflating with a null parent drops the layout_* attributes of the layout's root. The
        // addView call at the end therefore gives it RelativeLayout's default params, which are
        // wrap_content in both directions.
        layoutView = View.inflate(getContext(), R.layout.title_view_layout, null);

        //标题
        String titleText = typedArray.getString(R.styleable.titleView_title_view_text);
        //背景图片资源ID
        int backgroundSrcID = typedArray.getResourceId(R.styleable.titleView_background_src, -1);
        //左侧按钮图片资源ID
        int leftButtonImageId = typedArray.getResourceId(R.styleable.titleView_left_button_src, -1);
        //右侧按钮图片资源ID
        int rightButtonImageId = typedArray.getResourceId(R.styleable.titleView_right_button_src, -1);
        //左侧文本
        String leftText = typedArray.getString(R.styleable.titleView_left_text);
        //右侧文本
        String rightText = typedArray.getString(R.styleable.titleView_right_text);
        // Every attribute is read before this point. The field still points at the recycled array
        // afterwards, so it must not be read again.
        typedArray.recycle();

        // The background attribute goes on this inner element of the inflated layout, not on the
        // TitleView itself.
        RelativeLayout titleView = (RelativeLayout) layoutView.findViewById(R.id.title_view);
        lblTitle = (TextView) layoutView.findViewById(R.id.title_view_text_title);
        btnLeft = (RelativeLayout) layoutView.findViewById(R.id.title_view_btn_left);
        btnRight = (RelativeLayout) layoutView.findViewById(R.id.title_view_btn_right);
        picLeft = (ImageView) layoutView.findViewById(R.id.title_view_image_left);
        picRight = (ImageView) layoutView.findViewById(R.id.title_view_image_right);
        lblLeftText = (TextView) layoutView.findViewById(R.id.title_view_text_title_left);
        lblRightText = (TextView) layoutView.findViewById(R.id.title_view_text_title_right);


        if (backgroundSrcID != -1) {
            titleView.setBackgroundResource(backgroundSrcID);
        }

        // A button is hidden only when both its image and its text are missing. For example, an
        // image id with an empty left_text keeps the button VISIBLE, shows the image and hides the
        // label below.
        if (leftButtonImageId == -1 && TextUtils.isEmpty(leftText)) {
            btnLeft.setVisibility(GONE);
        } else {
            btnLeft.setVisibility(VISIBLE);
            // Without an image attribute, the ImageView keeps whatever picture the layout file
            // gives it.
            if (leftButtonImageId != -1) {
                picLeft.setImageResource(leftButtonImageId);
            }
        }


        // The right side follows the same rule as the left: it is GONE only when it has neither an
        // image nor a text.
        if (rightButtonImageId == -1 && TextUtils.isEmpty(rightText)) {
            btnRight.setVisibility(GONE);
        } else {
            btnRight.setVisibility(VISIBLE);
            if (rightButtonImageId != -1) {
                picRight.setImageResource(rightButtonImageId);
            }
        }


        // Label visibility is decided from the text alone, independently of the button check
        // above.
        if (TextUtils.isEmpty(rightText)) {
            lblRightText.setVisibility(GONE);
        } else {
            lblRightText.setVisibility(VISIBLE);
            lblRightText.setText(rightText);
        }

        if (TextUtils.isEmpty(leftText)) {
            lblLeftText.setVisibility(GONE);
        } else {
            lblLeftText.setVisibility(VISIBLE);
            lblLeftText.setText(leftText);
        }

        // A null title shows as empty text, because TextView treats null as an empty string.
        lblTitle.setText(titleText);
        // This is the only child added. Setters never add or remove views, so the hierarchy stays
        // fixed after construction.
        addView(layoutView);
    }


    /**
     * 左侧文本显示设置
     */
    public void setLeftTextActivity(int visibility) {
        // Expects View.VISIBLE, INVISIBLE or GONE. The label's current text is left unchanged.
        lblLeftText.setVisibility(visibility);
    }

    /**
     * 右侧文本显示设置
     */
    public void setRightTextActivity(int visibility) {
        lblRightText.setVisibility(visibility);
    }


    /**
     * 右侧按钮显示设置
     */
    public void setRightButtonActivity(int visibility) {
        // Has the same effect as rightButtonActive. Both set the visibility of the whole right
        // container.
        btnRight.setVisibility(visibility);
    }


    /**
     * 设置左侧文本
     *
     * @param info 文本
     */
    public void setLeftTextInfo(String info) {
        // A null or empty string hides the label but leaves its old text in place. Only a
        // non-empty string replaces the text.
        if (TextUtils.isEmpty(info)) {
            setLeftTextActivity(GONE);
        } else {
            setLeftTextActivity(VISIBLE);
            lblLeftText.setText(info);
        }
    }

    /**
     * 设置右侧文本
     *
     * @param info 文本
     */
    public void setRightTextInfo(String info) {
        // Mirrors setLeftTextInfo: empty input hides the right label without clearing its text.
        if (TextUtils.isEmpty(info)) {
            setRightTextActivity(GONE);
        } else {
            setRightTextActivity(VISIBLE);
            lblRightText.setText(info);
        }
    }

    /**
     * 设置左侧图片
     */
    public void setLeftPic(int resId) {
        // Does not touch btnLeft's visibility. If the left button started GONE, the new image
        // stays unseen until leftButtonActive(VISIBLE) is called.
        picLeft.setImageResource(resId);
    }

    /**
     * 设置右侧图片
     */
    public void setRightPic(int resId) {
        // Like setLeftPic, this only changes the picture and not whether the right button is
        // shown.
        picRight.setImageResource(resId);
    }

    /**
     * 左侧按钮显示设置
     */
    public void leftButtonActive(int visibility) {
        btnLeft.setVisibility(visibility);
    }

    /**
     * 右侧按钮显示设置
     */
    public void rightButtonActive(int visibility) {
        btnRight.setVisibility(visibility);
    }


    /**
     * 左侧按钮点击事件
     *
     * @param event 点击事件
     */
    public void setLeftButtonCickEvent(final OnClickListener event) {
        // The listener is attached to the whole left container, so taps on either its image or its
        // text trigger it.
        btnLeft.setOnClickListener(event);
    }


    /**
     * 右侧按钮点击事件
     *
     * @param event 点击事件
     */
    public void setRightButtonClickEvent(OnClickListener event) {
        // Attached to the right container, covering both its image and its text.
        btnRight.setOnClickListener(event);
    }


    /**
     * 设置标题文本
     *
     * @param text 文本
     */
    public void setTitleText(String text) {
        lblTitle.setText(text);
    }

    /**
     * 设置标题文本图标
     *
     * @param left  左图
     * @param right 右图
     */
    public void setTitleDrawable(Drawable left, Drawable right) {
        // setCompoundDrawables draws only drawables that already have bounds set. A drawable
        // without setBounds stays invisible, and passing null removes that side's icon.
        lblTitle.setCompoundDrawables(left, null, right, null);
    }

}
