/*
 * Shows a ranked profit list in a refreshable list. initControls builds a ListProfitAdapter over
 * the inherited data list, wires it through initAdapter and adds header_master_profit above the
 * rows. initData requests all profit data and passes its rank_list to checkListLoaded, or calls
 * checkListError on failure. Unlike FragmentMasterApprentice, it defines no onVisible refetch.
 */
package com.ixletor.qupei.module.master.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.app.RefreshBaseFragment;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.master.adapter.ListProfitAdapter;
import com.ixletor.qupei.module.master.model.AllProfitData;

/**
 * @activity_name 大神-收益
 */
public class FragmentMasterListProfit extends RefreshBaseFragment<AllProfitData.AllProfitBean> {
    @Override
    protected void initControls(Bundle savedInstanceState) {
        super.initControls(savedInstanceState);
        contentView.setmEmptyViewResId(R.layout.empty_fragment_profit);
        dataAdapter=new ListProfitAdapter(data);
        // The header is added after the adapter is attached, and ListProfitAdapter's rank
        // numbering relies on this single header row at position 0.
        initAdapter((BaseQuickAdapter) dataAdapter);
        ((BaseQuickAdapter) dataAdapter).addHeaderView(View.inflate(mContext, R.layout.header_master_profit,null));
    }

    @Override
    protected void initData() {
        HttpMethods.getInstance().getAllProfitData(new ProgressSubscriber<>(new SubscriberOnNextListener<AllProfitData>() {
            @Override
            public void onNext(AllProfitData data) {
                // getRank_list returns null when it was never set, and the value is passed on
                // unchecked.
                checkListLoaded(data.getRank_list());
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                checkListError();
                return true;
            }
        }, mContext,false));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initAdapter(BaseQuickAdapter adapter) {
        // The null check lets layouts without a refresh_layout still bind the list.
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        adapter.setOnItemClickListener(this);
        dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }
}
