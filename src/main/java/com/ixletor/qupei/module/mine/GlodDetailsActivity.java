/*
 * Lists the user's coin history. GlodDetailHelper is created with this activity as its
 * GlodDetailView, the list and CoinDetailsAdapter are set up, and then getData is called. The
 * result arrives in callback, which hands the coin_detail entries to the adapter.
 */
package com.ixletor.qupei.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.adapter.CoinDetailsAdapter;
import com.ixletor.qupei.module.mine.model.CoinDetails;
import com.ixletor.qupei.module.mine.present.GlodDetailHelper;
import com.ixletor.qupei.module.mine.view.GlodDetailView;

public class GlodDetailsActivity extends BaseActivity implements View.OnClickListener,GlodDetailView {

    private ListView details;
    private CoinDetailsAdapter adapter;
    private GlodDetailHelper helper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glod_details;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("金币明细");
        helper = new GlodDetailHelper(this,this);
        initView();
        addListener();
        // The request goes out only after initView, so the adapter already exists when callback
        // runs.
        helper.getData();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    private void initView() {
        details = (ListView) findViewById(R.id.details);
        adapter = new CoinDetailsAdapter(this);
        details.setAdapter(adapter);
    }

    private void addListener() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void callback(CoinDetails.CoinData data) {
        // A null result leaves the list as it was.
        if(data!=null){
            adapter.update(data.getCoin_detail());
        }
    }

    @Override
    protected void onDestroy() {
        adapter=null;
        super.onDestroy();
    }
}
