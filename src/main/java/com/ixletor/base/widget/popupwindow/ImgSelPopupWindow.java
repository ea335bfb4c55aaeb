/*
 * Shows a full-width three-button popup at the bottom of a parent and routes all clicks through
 * one onClick. The popup closes first. The camera and photo buttons then call the matching
 * listener method, and cancel only closes.
 */
package com.ixletor.base.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixletor.base.R;

/**
 * A bottom menu to pick a picture: camera, photo album, or cancel. Each choice closes the menu.
 */
public class ImgSelPopupWindow extends PopupWindow implements View.OnClickListener {
    private OnPicSelListener onPicSelListener;

    public ImgSelPopupWindow(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.base_pop_img_sel, null);
        view.findViewById(R.id.pop_camera).setOnClickListener(this);
        view.findViewById(R.id.pop_photo).setOnClickListener(this);
        view.findViewById(R.id.pop_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    public void setOnPicSelListener(OnPicSelListener onPicSelListener) {
        this.onPicSelListener = onPicSelListener;
    }

    public void showAtBottom(View parentView) {
        showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check closes the menu even when no listener is set.
        dismiss();
        if (onPicSelListener == null) return;
        if (v.getId() == R.id.pop_camera) {
            onPicSelListener.onSelCamera(v);
        } else if (v.getId() == R.id.pop_photo) {
            onPicSelListener.onSelPhtot(v);
        }
    }

    /**
     * Called after the popup has been dismissed; the view passed is the button that was clicked.
     */
    public interface OnPicSelListener {
        void onSelCamera(View view);

        void onSelPhtot(View view);
    }
}
