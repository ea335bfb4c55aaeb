// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.module.input), not served by
// the registry: fills a row (the given view, a ViewGroup) with one icon and title per action; a
// tap runs the action.
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.List;

public class ActionsPanel {

    /**
     * Uses the given view itself as one row of items, whereas the kit looks up a pager inside it
     * and pages the actions in grids.
     */
    public static void init(View view, List<BaseAction> actions) {
        ViewGroup row = (ViewGroup) view;
        Context context = view.getContext();
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        row.removeAllViews();
        for (final BaseAction action : actions) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(size / 4, size / 4, size / 4, size / 4);
            ImageView icon = new ImageView(context);
            if (action.hasIconUrl()) {
                Glide.with(context).load(action.getIconUrl())
                        .apply(new RequestOptions().placeholder(action.getIconResId())).into(icon);
            } else {
                icon.setImageResource(action.getIconResId());
            }
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(action.hasTitleString() ? action.getTitleString() : context.getString(action.getTitleId()));
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            row.addView(item);
        }
    }
}
