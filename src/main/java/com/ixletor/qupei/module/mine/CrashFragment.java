/*
 * Shows the cash leaderboard, built like the coin ranking but with type 1 for both the adapter and
 * the RankListHelper request. The user's name and avatar come from MySelfInfo. When the helper
 * calls back, the total amount is shown with a ¥ prefix, the rank label is filled in and the list
 * rows are replaced.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixletor.base.app.BaseFragment;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.adapter.RandListAdapter;
import com.ixletor.qupei.module.mine.model.RankListResult;
import com.ixletor.qupei.module.mine.present.RankListHelper;
import com.ixletor.qupei.module.mine.view.RanklistView;

public class CrashFragment extends BaseFragment implements RanklistView {

    private CircleImageView avator;
    private TextView name;
    private TextView crash;
    private TextView rank;
    private ListView ranklist;
    private RandListAdapter adapter;
    private RankListHelper helper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranklist;
    }

    @Override
    protected void readIntent() {
        // Views are looked up in rootView, the fragment's inflated layout, before initData uses
        // them.
        initView(rootView);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        avator = (CircleImageView) view.findViewById(R.id.avator);
        name = (TextView) view.findViewById(R.id.name);
        rank = (TextView) view.findViewById(R.id.rank);
        crash = (TextView) view.findViewById(R.id.crash);
        ranklist = (ListView) view.findViewById(R.id.ranklist);
        initData();
    }

    private void initData() {
        name.setText(MySelfInfo.getInstance(getActivity()).getUserName());
        Glide.with(getActivity()).load(MySelfInfo.getInstance(getActivity()).getUserHeadUrl()).into(avator);
        // The adapter's type and the request type match: 1 here and "1" in getData below, just as
        // the coin list uses 2 for both.
        adapter = new RandListAdapter(getActivity(),1);
        ranklist.setAdapter(adapter);
        helper = new RankListHelper(getActivity(),this);
        helper.getData("1");
    }

    @Override
    public void callback(RankListResult.RankListData data) {
        // total_amount is shown as returned, with only a ¥ put in front; an amount of "12.50"
        // shows as ¥12.50.
        crash.setText("¥" + data.getTotal_amount());
        // A user_rank of "0" shows the unranked label; any other value, for example "12", shows as
        // a place number.
        if(!"0".equals(data.getUser_rank())){
            rank.setText("第" + data.getUser_rank()+"名");
        }else{
            rank.setText("未上榜");
        }
        adapter.upData(data.getRank_list());
    }
}
