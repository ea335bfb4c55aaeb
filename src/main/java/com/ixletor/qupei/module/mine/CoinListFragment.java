/*
 * Shows the coin leaderboard. The current user's name and avatar come from the MySelfInfo cache,
 * and the ranking is requested from RankListHelper with type "2", the same type the adapter is
 * built with. When the helper calls back, the user's coin total and rank are shown and the list
 * rows are replaced through the adapter.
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

public class CoinListFragment extends BaseFragment implements RanklistView {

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
        // rootView is the fragment's inflated layout, so every lookup is scoped to it rather than
        // to the host activity.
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
        Glide.with(getActivity()).asBitmap().load(MySelfInfo.getInstance(getActivity()).getUserHeadUrl()).into(avator);
        adapter = new RandListAdapter(getActivity(),2);
        ranklist.setAdapter(adapter);
        helper = new RankListHelper(getActivity(),this);
        // The adapter is set on the list before the request goes out, so the callback finds an
        // adapter to fill.
        helper.getData("2");
    }

    @Override
    public void callback(RankListResult.RankListData data) {
        crash.setText(data.getTotal_coin());
        // A rank of "0" means the user is not on the board and shows the unranked label; any other
        // value, such as "3", shows as a place number, 第3名.
        if(!"0".equals(data.getUser_rank())){
            rank.setText("第" + data.getUser_rank()+"名");
        }else{
            rank.setText("未上榜");
        }
        // The adapter receives the whole rank_list from each callback through upData.
        adapter.upData(data.getRank_list());
    }
}
