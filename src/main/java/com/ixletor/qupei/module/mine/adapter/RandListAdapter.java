/*
 * Shows a ranking list. upData replaces the rows, and getView fills a recycled item_ranklist row
 * with rank, nickname, avatar and a figure chosen by the type passed at construction. The first
 * three positions get their own mark image and text color, while later rows hide the mark and use
 * a shared default color. Avatars load through Glide as bitmaps, and AutoUtils rescales each bound
 * row.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.RankListResult;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RandListAdapter extends BaseAdapter {
    private Context context;
    private List<RankListResult.RankListBean> list;
    /**
     * Fixed for the adapter's lifetime. With 1 the row shows total_amount after a currency sign,
     * and with 2 it shows total_coin.
     */
    private int type;

    public RandListAdapter(Context context,int type){
        this.context = context;
        this.type = type;
    }

    public void upData(List<RankListResult.RankListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 until upData supplies a list, so list is non-null here.
        RankListResult.RankListBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_ranklist,null);
            holder.rank_num = convertView.findViewById(R.id.rank_num);
            holder.rank_name = convertView.findViewById(R.id.rank_name);
            holder.rank_avator = convertView.findViewById(R.id.rank_avator);
            holder.rank_mark = convertView.findViewById(R.id.rank_mark);
            holder.rank_crash = convertView.findViewById(R.id.rank_crash);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset first because a recycled row may come from position 3 or later,
        // where the mark was set to GONE.
        holder.rank_mark.setVisibility(View.VISIBLE);
        // Styling goes by list position, not by the bean's rank field, so index 0 always gets
        // rank_1 whatever getRank returns.
        if (position == 0){
            holder.rank_mark.setImageResource(R.drawable.rank_1);
            holder.rank_name.setTextColor(Color.parseColor("#E93140"));
            holder.rank_crash.setTextColor(Color.parseColor("#E93140"));
        }else if (1 == position){
            holder.rank_mark.setImageResource(R.drawable.rank_2);
            holder.rank_name.setTextColor(Color.parseColor("#FDAE2F"));
            holder.rank_crash.setTextColor(Color.parseColor("#FDAE2F"));
        }else if (2 == position){
            holder.rank_mark.setImageResource(R.drawable.rank_3);
            holder.rank_name.setTextColor(Color.parseColor("#439BFB"));
            holder.rank_crash.setTextColor(Color.parseColor("#439BFB"));
        }else {
            // Every branch sets both text colors, so no color carries over from a row's earlier
            // position.
            holder.rank_mark.setVisibility(View.GONE);
            holder.rank_name.setTextColor(Color.parseColor("#272727"));
            holder.rank_crash.setTextColor(Color.parseColor("#272727"));
        }
        // Glide cancels any load still pending for this view from its earlier position before
        // starting this one.
        Glide.with(context).asBitmap()
                .load(bean.getHeader_url())
                .into(holder.rank_avator);

        holder.rank_num.setText(bean.getRank());
        holder.rank_name.setText(bean.getNick_name());
        // For type 1 with a total_amount of 88, the figure reads as the currency sign followed by
        // 88.
        if (type == 1){
            holder.rank_crash.setText("￥" + bean.getTotal_amount());
        }else if (type == 2){
            holder.rank_crash.setText(bean.getTotal_coin());
        }
        AutoUtils.auto(convertView);
        return convertView;

    }

    /**
     * Caches the five child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder{
        TextView rank_num;
        TextView rank_name;
        CircleImageView rank_avator;
        ImageView rank_mark;
        TextView rank_crash;
    }
}
