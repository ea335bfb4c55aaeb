/*
 * Renders each AllProfitBean into all_profit_item_layout, showing a computed rank, the nickname,
 * the apprentice count and the total amount.
 */
package com.ixletor.qupei.module.master.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.master.model.AllProfitData;

import java.util.List;

public class ListProfitAdapter extends BaseQuickAdapter<AllProfitData.AllProfitBean,BaseViewHolder> {


    public ListProfitAdapter(List<AllProfitData.AllProfitBean> data) {
        super( R.layout.all_profit_item_layout, data);
    }

    /**
     * The rank is taken from the holder's layout position, which counts header rows: with the one
     * header that FragmentMasterListProfit adds, the first item shows 1 and the second shows 2.
     */
    @Override
    protected void convert(BaseViewHolder helper, AllProfitData.AllProfitBean item) {
        //需要设置此名次
        helper.setText(R.id.all_profit_item_rank,String.valueOf(helper.getLayoutPosition()));
        helper.setText(R.id.all_profit_item_user_id,item.getNick_name());
        helper.setText(R.id.all_profit_item_apprentice_count,String.valueOf(item.getApprentice_count()));
        helper.setText(R.id.all_profit_item_apprentice_income,String.valueOf(item.getTotal_amount()));
    }
}
