/*
 * Lists coin ledger entries. update replaces the backing list and refreshes, and getCount counts a
 * null list as no rows. getView fills a recycled item_glod row through its tagged ViewHolder,
 * signing and coloring each amount by the roll flag. Every bound row is then passed to AutoUtils
 * so its dimensions are scaled for the screen.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.CoinDetails;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CoinDetailsAdapter extends BaseAdapter {
    private Activity activity;
    private List<CoinDetails.CoinBean> coin_detail;

    public CoinDetailsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void update(List<CoinDetails.CoinBean> coin_detail){
        this.coin_detail = coin_detail;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coin_detail == null ? 0 : coin_detail.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // coin_detail is non-null here: getCount returns 0 while it is null, so no position is
        // ever requested.
        CoinDetails.CoinBean bean = coin_detail.get(i);
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_glod,null);
            holder.date = view.findViewById(R.id.date);
            holder.num = view.findViewById(R.id.num);
            holder.type = view.findViewById(R.id.type);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.date.setText(bean.getCreate_time());
        String num ="";
        // For a coin number of 10, flag 1 shows "+10" plus the coin suffix in text_green, and flag
        // 2 shows "-10" in text_red. Other flags set empty text and leave the color from the row's
        // earlier use.
        if (bean.getRoll_flag() == 1){
            num = "+" + bean.getCoin_number()+"金币";
            holder.num.setTextColor(activity.getResources().getColor(R.color.text_green));
        }else if (bean.getRoll_flag() == 2){
            num = "-" + bean.getCoin_number()+"金币";
            holder.num.setTextColor(activity.getResources().getColor(R.color.text_red));
        }
        holder.num.setText(num);
        holder.type.setText(bean.getRoll_name());
        // Scaling runs on every bind, including for recycled rows, not only for newly inflated
        // ones.
        AutoUtils.auto(view);
        return view;
    }

    static class ViewHolder{
        TextView date;
        TextView num;
        TextView type;
    }
}
