/*
 * Renders each ApprenticeData row into all_apprentice_item_layout by copying its rank, nickname,
 * contributed amount, expected amount and invite time into text views; the rows shown are those in
 * the list passed to the constructor.
 */
package com.ixletor.qupei.module.master.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.master.model.ApprenticeData;

import java.util.List;

public class ListApprenticeAdapter extends BaseQuickAdapter<ApprenticeData,BaseViewHolder> {

    public ListApprenticeAdapter(List<ApprenticeData> data) {
        super(R.layout.all_apprentice_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprenticeData item) {
        helper.setText(R.id.all_profit_item_rank,String.valueOf(item.getRank()));
        helper.setText(R.id.all_profit_item_apprentice_count,item.getNick_name());
        // Non-null String fields pass through String.valueOf unchanged, but a null one becomes the
        // text "null".
        helper.setText(R.id.all_profit_item_apprentice_income,String.valueOf(item.getContribute_amount()));
        helper.setText(R.id.all_profit_item_apprentice_expect_amount,String.valueOf(item.getExpect_amount()));
        helper.setText(R.id.all_profit_item_apprentice_invite_time,String.valueOf(item.getInvite_time()));
    }
}
