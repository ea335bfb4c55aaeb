/*
 * Presents recharge products as rows showing price, coin amount and bonus coins. update replaces
 * the product list and refreshes, and getView binds each product into a recycled item_recharge
 * row. Tapping a row's price view reports that row's position and bean to the listener registered
 * through setOnCoinClickListener.
 */
package com.ixletor.qupei.module.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.RechargeResult;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CoinRechageListAdapter extends BaseAdapter {
    private Activity activity;
    private List<RechargeResult.RechargeBean> product_list;
    /**
     * Optional callback. While it is null, taps on a price are ignored.
     */
    private OnCoinClickListener listener;

    public CoinRechageListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void update(List<RechargeResult.RechargeBean> product_list){
        this.product_list = product_list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return product_list == null ? 0 : product_list.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Declared final so the click listener created below can capture this row's bean.
        final RechargeResult.RechargeBean bean = product_list.get(i);
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_recharge,null);
            holder.price = view.findViewById(R.id.price);
            holder.num = view.findViewById(R.id.num);
            holder.free = view.findViewById(R.id.free);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.price.setText(bean.getPrice());
        holder.num.setText(bean.getCoin_number() +"金币");
        holder.free.setText("+送"+bean.getFree_coin_number()+"金币");

        // A new listener is attached on every bind and replaces the one from the row's earlier
        // use. As a result, a recycled view reports its current position and bean, not those of
        // the product it showed before.
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onclick(i, bean);
                }
            }
        });

        AutoUtils.auto(view);
        return view;
    }

    /**
     * The field is read at tap time, so registering the listener after rows are shown still takes
     * effect for those rows.
     */
    public void setOnCoinClickListener(OnCoinClickListener listener){
        this.listener = listener;
    }

    static class ViewHolder{
        TextView price;
        TextView num;
        TextView free;
    }

    public interface OnCoinClickListener{
        void onclick(int position, RechargeResult.RechargeBean bean);
    }
}
