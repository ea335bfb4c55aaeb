/*
 * Shows cash ledger entries in a list. updateData swaps in the caller's list and refreshes, and
 * getCount treats a null list as no rows. getView binds each entry into a recycled item_income row
 * through the ViewHolder kept in the row's tag. Each row's amount is signed and colored by the
 * entry's roll flag.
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

public class CashItemAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Stores the caller's list itself rather than a copy; it stays null until updateData is first
     * called, which getCount reports as zero rows.
     */
    private List<DiamonDetails.CashBean> cashList;

    public CashItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<DiamonDetails.CashBean> cashList){
        this.cashList = cashList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cashList == null ? 0 : cashList.size();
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
        // The list only asks for positions below getCount, so cashList is non-null here.
        DiamonDetails.CashBean bean = cashList.get(i);
        // A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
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
        // Flag 1 gives a plus sign in text_green, and flag 2 gives a minus sign in text_red. For
        // example, a cash number of 50 with flag 2 shows "-50" followed by the unit suffix. Any
        // other flag leaves the text empty and keeps whatever color the reused row last had.
        if (bean.getRoll_flag() == 1){
            num = "+" + bean.getCash_number() +"元";
            holder.num.setTextColor(activity.getResources().getColor(R.color.text_green));
        }else if(bean.getRoll_flag() == 2){
            num = "-" + bean.getCash_number() +"元";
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
