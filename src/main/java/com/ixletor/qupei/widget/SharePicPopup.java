/*
 * Full-screen popup that shows a ShareTempView card over a translucent dark background. The
 * constructor builds the card with the share type and callback and makes the card's inflated
 * layout the window content. setData passes share data on to the card, and showAtBottom anchors
 * the window to the bottom of the parent.
 */
package com.ixletor.qupei.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.utils.ICallBack;

public class SharePicPopup extends PopupWindow {

    private View mMenuView;
    private ShareTempView shareTempView;

    public SharePicPopup(Activity context, int shareType,ICallBack shareCallBack) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        shareTempView = new ShareTempView(context,shareType,shareCallBack);
        // The card's inflated layout, not the ShareTempView object itself, becomes the popup
        // content.
        mMenuView = shareTempView.getView();
        setClippingEnabled(false);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    public void setData(ShareData shareData){
        if(shareTempView!=null){
            shareTempView.setShareData(shareData);
        }
    }

    /**
     * 底部显示
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
