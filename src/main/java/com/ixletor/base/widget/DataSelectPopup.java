/*
 * A full-screen popup over a dimmed backdrop that lets the user pick a date on a wheel view and
 * returns it as a string. The constructor sets the window options and a touch handler, then
 * initView binds the wheel and buttons. Tapping the title toggles the wheel, the first button just
 * closes the popup, and the next button passes the selected date to the listener, if there is one,
 * and then closes it. A touch released above the content view also closes it.
 */
package com.ixletor.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.R;
import com.ixletor.base.widget.dataview.DateSelectorWheelView;

public class DataSelectPopup extends PopupWindow {

    private DateSelectorWheelView dwvDate;
    private View mMenuView;
    private FrameLayout flFirst;
    private FrameLayout flNext;
    private UIDateTimeSaveListener listener;

    public DataSelectPopup(Context context, UIDateTimeSaveListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.base_date_layout, null);
        // 允许弹窗超出屏幕边界
        setClippingEnabled(false);
        // 设置PopupWindow的View
        setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content view's top is read on each touch, so the bound follows the layout;
                // with a top of 600, a release at y 400 dismisses.
                int height = mMenuView.findViewById(R.id.content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root, so none fall through.
                return true;
            }
        });
        // Read when the next button is clicked; it may be null, which skips the callback.
        this.listener = listener;
        initView(mMenuView);
    }

    private void initView(View mMenuView) {
        RelativeLayout rlTitlePanel = (RelativeLayout) mMenuView.findViewById(R.id.rl_title_panel);
        flFirst = (FrameLayout) mMenuView.findViewById(R.id.fl_first);
        flNext = (FrameLayout) mMenuView.findViewById(R.id.fl_next);
        TextView tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
        TextView tvFirst = (TextView) mMenuView.findViewById(R.id.tv_first);
        TextView tvNext = (TextView) mMenuView.findViewById(R.id.tv_next);
        FrameLayout flTopCustomPanel = (FrameLayout) mMenuView.findViewById(R.id.fl_top_customPanel);
        dwvDate = (DateSelectorWheelView) mMenuView.findViewById(R.id.dwv_date);
        FrameLayout flBottomCustomPanel = (FrameLayout) mMenuView.findViewById(R.id.fl_bottom_customPanel);
        dwvDate.setShowDate(883584000000L);
        dwvDate.setShowDateType(3);
        dwvDate.setTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                // Only the title row toggles the wheel; clicks from other views are ignored.
                if(vId == R.id.rl_date_time_title){
                    if(dwvDate.getDateSelectorVisibility() == View.VISIBLE){
                        dwvDate.setDateSelectorVisiblility(View.GONE);
                    }else{
                        dwvDate.setDateSelectorVisiblility(View.VISIBLE);
                    }
                }
            }
        });
        flFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        flNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The selected date goes out before dismiss, so the listener gets the choice
                    // before the window closes.
                    listener.onSaveSelectedDate(dwvDate.getSelectedDate());
                }
                dismiss();
            }
        });
    }

    public void showAtBottom(View parentView) {
        // The full-size window is placed bottom centre of parentView's window, with no offset.
        showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface UIDateTimeSaveListener {
        void onSaveSelectedDate(String dateStr);
    }
}
