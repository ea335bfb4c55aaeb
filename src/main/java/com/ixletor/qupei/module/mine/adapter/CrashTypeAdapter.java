/*
 * Feeds a grid of withdrawal amounts and marks one cell as chosen. updata replaces the list and
 * setSelIndex moves the mark. Both call notifyDataSetChanged, so every visible cell works out its
 * background and text colour from selIndex again.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.WithdrawListResult;

import java.util.List;

/**
 * Grid of withdrawal amounts; the cell at selIndex is highlighted. Position i is list index i.
 */
public class CrashTypeAdapter extends BaseAdapter {
    private Activity activity;
    private List<WithdrawListResult.WithdrawBean> list;
    /**
     * -1 means nothing is selected, because no position equals it.
     */
    private int selIndex = -1;

    public CrashTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updata(List<WithdrawListResult.WithdrawBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before the first updata, gives an empty grid instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Cells are plain TextViews built in code, so a recycled view can be cast back directly.
        TextView price = (TextView) view;
        if (price == null) {
            price = new TextView(activity);
            price.setGravity(Gravity.CENTER);
            price.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }
        // Adds the 元 suffix to the price text, so "10.00" shows as 10.00元.
        price.setText(String.format("%s元", list.get(i).getPrice()));
        boolean sel = i == selIndex;
        price.setBackgroundResource(sel ? R.drawable.corner_mid_main : R.drawable.corner_mid_grey);
        price.setTextColor(sel ? Color.WHITE : Color.BLACK);
        return price;
    }
}
