/*
 * Lists diamond ledger entries in the same item_income layout that CashItemAdapter uses.
 * updateData replaces the list and refreshes, and getCount treats null as empty. getView fills
 * each recycled row through its tagged ViewHolder, signing and coloring the diamond amount by the
 * roll flag.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.DiamonDetails;

import java.util.List;

public class IncomeItemAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds the caller's list directly; it is null until updateData runs.
     */
    private List<DiamonDetails.DiamonBean> diamonList;

    public IncomeItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<DiamonDetails.DiamonBean> diamonList){
        this.diamonList = diamonList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return diamonList == null ? 0 : diamonList.size();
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
        // getCount returns 0 while diamonList is null, so this lookup only happens once a list is
        // set.
        DiamonDetails.DiamonBean bean = diamonList.get(i);
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(activity,R.layout.item_income,null);
            holder.title = view.findViewById(R.id.title);
            holder.num = view.findViewById(R.id.num);
            holder.date = view.findViewById(R.id.date);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(bean.getRoll_name());
        String num = "";
        // Flag 1 shows, for example, "+20" plus the diamond suffix in text_green, and flag 2 shows
        // "-20" in text_red. Any other flag leaves the text empty and keeps the reused row's
        // previous color.
        if (bean.getRoll_flag() == 1){
            num = "+" + bean.getDiamond_number()+"钻石";
            holder.num.setTextColor(activity.getResources().getColor(R.color.text_green));
        }else if(bean.getRoll_flag() == 2){
            num = "-" + bean.getDiamond_number()+"钻石";
            holder.num.setTextColor(activity.getResources().getColor(R.color.text_red));
        }

        holder.num.setText(num);
        holder.date.setText(bean.getCreate_time());

        return view;
    }
    static class ViewHolder{
        TextView title;
        TextView num;
        TextView date;
    }
}
