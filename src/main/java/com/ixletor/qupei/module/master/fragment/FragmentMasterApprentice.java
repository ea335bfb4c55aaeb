/*
 * Shows the current user's invited apprentices in a refreshable list. initControls builds a
 * ListApprenticeAdapter over the inherited data list, wires it through initAdapter and adds a
 * header. initData fetches invite info, saves the invite code and URL into MySelfInfo, and hands
 * the invited users to checkListLoaded, or calls checkListError on failure. onVisible reruns
 * initData, so the request repeats each time the fragment becomes visible.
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
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.master.adapter.ListApprenticeAdapter;
import com.ixletor.qupei.module.master.model.ApprenticeData;
import com.ixletor.qupei.module.master.model.InviteInfo;

/**
 * @activity_name 大神-徒弟
 */
public class FragmentMasterApprentice extends RefreshBaseFragment<ApprenticeData> {

    @Override
    protected void readIntent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.apprentice_content_list;
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        super.initControls(savedInstanceState);
        contentView.setmEmptyViewResId(R.layout.empty_fragment_apprentice);
        dataAdapter=new ListApprenticeAdapter(data);
        // initAdapter attaches the adapter to content_View, and the header is added afterwards, so
        // header_master_apprentice sits above the rows.
        initAdapter((BaseQuickAdapter) dataAdapter);
        ((BaseQuickAdapter) dataAdapter).addHeaderView(View.inflate(mContext, R.layout.header_master_apprentice,null));
    }

    @Override
    protected void initData() {
        HttpMethods.getInstance().getinvite(new ProgressSubscriber<>(new SubscriberOnNextListener<InviteInfo>() {
            @Override
            public void onNext(InviteInfo inviteInfo) {
                // The invite code and URL are cached before the list is handed over, so they are
                // stored even when the invited list is empty.
                MySelfInfo.getInstance(mContext).setInviteCode(inviteInfo.getInvite_code());
                MySelfInfo.getInstance(mContext).setInviteUrl(inviteInfo.getInvite_url());
                checkListLoaded(inviteInfo.getInvited_user_info());
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                // A failure reaches only checkListError, and nothing in MySelfInfo is changed.
                checkListError();
                return true;
            }
        }, mContext,false));
    }

    @Override
    protected void initAdapter(BaseQuickAdapter adapter) {
        // The refresh listener is skipped when the layout has no refresh_layout.
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        adapter.setOnItemClickListener(this);
        dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
    @Override
    protected void onVisible() {
        super.onVisible();
        //可见时刷新数据
        initData();
    }
}
