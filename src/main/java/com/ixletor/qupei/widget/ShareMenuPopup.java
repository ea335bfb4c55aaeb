/*
 * Full-screen popup that shows the pop_share menu over a translucent dark background; all four
 * share items report to one click listener supplied by the caller. The constructor inflates the
 * layout, sets the window size and focus, and installs a touch handler that closes the popup when
 * a touch ends above the menu panel. It then looks up the items and wires their clicks. The cancel
 * button closes the popup itself, and showAtBottom anchors the window to the bottom of the given
 * parent.
 */
package com.ixletor.qupei.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixletor.qupei.R;

public class ShareMenuPopup extends PopupWindow {

    private View mMenuView;

    private LinearLayout share_pyq;
    private LinearLayout share_wx;
    private LinearLayout share_sina;
    private LinearLayout share_qq;
    private Button share_cancle;

    public ShareMenuPopup(Context context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_share, null);
        // With clipping off, the full-screen window may extend beyond the screen bounds instead of
        // being kept inside them.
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

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top inside the root marks the dismiss boundary: if the panel starts
                // at y=900, lifting a finger at y=400 closes the popup, and lifting it at y=950
                // does not. Returning true consumes every touch that reaches the root.
                int height = mMenuView.findViewById(R.id.master_view_share).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Views must be looked up before addListener runs, because it sets listeners on those
        // fields.
        initView(mMenuView);
        addListener(itemsOnClick);

    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        share_pyq = (LinearLayout) view.findViewById(R.id.master_image_share_circle);
        share_wx = (LinearLayout) view.findViewById(R.id.master_image_share_wechat);
        share_qq = (LinearLayout) view.findViewById(R.id.master_image_share_qq);
        share_sina = (LinearLayout) view.findViewById(R.id.master_image_share_microblog);
        share_cancle = (Button) view.findViewById(R.id.master_btn_share_cancel);
    }


    /**
     * 点击事件
     */
    private void addListener(View.OnClickListener itemsOnClick) {
        share_pyq.setOnClickListener(itemsOnClick);
        share_wx.setOnClickListener(itemsOnClick);
        share_sina.setOnClickListener(itemsOnClick);
        share_qq.setOnClickListener(itemsOnClick);
        // Cancel only closes the popup and is never passed to the caller's listener.
        share_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 底部显示
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
