/*
 * Builds a full-width popup from a layout and shows it at the parent's bottom edge. It inflates
 * one row per string, in list order. Each row's click listener captures its index, reports it to
 * the listener set at that moment, if any, and dismisses the popup. The cancel button only
 * dismisses.
 */
package com.ixletor.base.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletor.base.R;

import java.util.List;

/**
 * A bottom menu of the given items plus 取消. Choosing an item reports its position and closes the
 * menu.
 */
public class BottomCancelPopupWindow extends PopupWindow {
    private OnItemClickListener onItemClickListener;

    public BottomCancelPopupWindow(Context context, List<String> items) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.base_pop_bottom_cancel, null);
        LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.pop_items);
        for (int i = 0; i < items.size(); i++) {
            // attachToRoot is false but the parent is given, so the row keeps layout params from
            // the item layout; addView below attaches it.
            TextView item = (TextView) inflater.inflate(R.layout.base_pop_item, itemsLayout, false);
            item.setText(items.get(i));
            // A final copy of i, because each listener needs its own fixed value; row 0 reports 0.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnItemClickListener may be called
                    // after construction.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position);
                    dismiss();
                }
            });
            itemsLayout.addView(item);
        }
        view.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showAtBottom(View parentView) {
        showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
