/*
 * Shows the user's diamond income: the total passed in the intent, today's amount, yesterday's
 * exchange rate and yesterday's totals. One ListView switches between a change-detail adapter and
 * a withdrawal-detail adapter. readIntent creates MyIncomeHelper and ShareInfoHelper, then loads
 * the data; callback(DiamonData) fills the labels and both adapters. Sharing is a two-step path:
 * the share click builds shareCallback and requests share info, then getShareInfoResult builds a
 * SharePicPopup from that callback and the fetched data. Button taps and share targets log
 * analytics events through MobclickAgent.onEvent.
 */
package com.ixletor.qupei.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.mine.adapter.CashItemAdapter;
import com.ixletor.qupei.module.mine.adapter.IncomeItemAdapter;
import com.ixletor.qupei.module.mine.model.DiamonDetails;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.present.MyIncomeHelper;
import com.ixletor.qupei.module.mine.present.ShareInfoHelper;
import com.ixletor.qupei.module.mine.view.MyIncomeView;
import com.ixletor.qupei.module.mine.view.ShareInfoView;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.widget.SharePicPopup;
import com.ixletor.qupei.widget.ShareTempView;
import com.umeng.analytics.MobclickAgent;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener,MyIncomeView, ShareInfoView {
    private RelativeLayout btn_back;
    private RelativeLayout btn_crash;
    private TextView exchange_rate;
    private TextView total_txt;
    private TextView today_txt;
    private TextView rankList;
    private TextView income_tab1;
    private TextView income_tab2;
    private TextView btnShare;
    private TextView total_top;
    private ListView detail_list;
    private IncomeItemAdapter adapter;
    private MyIncomeHelper helper;
    private CashItemAdapter cashItemAdapter;

    //分享
    private ShareInfoHelper shareInfoHelper;
    /**
     * In the shown code this is always set to SHARE_TYPE_NONE just before share info is requested,
     * and the popup reads it when built.
     */
    private int shareViewType;
    /**
     * Rebuilt on every share click and read in getShareInfoResult. The click must come first, so
     * the popup receives the callback for the current request.
     */
    private ICallBack shareCallback;
    /**
     * Holds the most recently shown popup so either callback method can dismiss it. It stays null
     * until the first share result arrives.
     */
    private SharePicPopup shareTemp = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myincome;
    }

    @Override
    protected void readIntent() {

        ImmersionBar.setTitleBar(this,findViewById(R.id.titlbar));
        // Created before initView and the listeners, so a share click never reaches a null helper.
        shareInfoHelper = new ShareInfoHelper(this, this);

        helper=new MyIncomeHelper(this,this);
        initView();
        addListener();
        helper.getData();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    private void initView() {
        total_top=findViewById(R.id.total_top);
        btn_back=findViewById(R.id.btn_back);
        btn_crash=findViewById(R.id.btn_crash);
        exchange_rate=findViewById(R.id.exchange_rate);
        total_txt=findViewById(R.id.total_txt);
        today_txt=findViewById(R.id.today_txt);
        rankList=findViewById(R.id.ranklist);
        income_tab1=findViewById(R.id.income_tab1);
        income_tab2=findViewById(R.id.income_tab2);
        detail_list=findViewById(R.id.detail_list);
        btnShare = (TextView)findViewById(R.id.share);
        // A missing or empty extra shows the placeholder; otherwise 元 is appended to the given
        // text.
        String total=getIntent().getStringExtra("total");
        if (TextUtils.isEmpty(total)){
            total_top.setText("暂无收入");
        }else{
            total_top.setText(total+"元");
        }
        adapter=new IncomeItemAdapter(this);
        cashItemAdapter=new CashItemAdapter(this);
        // The footer is added before setAdapter. ListView then wraps this adapter, and any set
        // later in switchTab, so the footer stays under either list.
        View bottomView = View.inflate(this, R.layout.income_bottom, null);
        detail_list.addFooterView(bottomView);
        detail_list.setAdapter(adapter);

        // A status value of 1 hides the withdrawal button while keeping its space; any other value
        // shows it.
        if(1 == MySelfInfo.getInstance(this).getStatusWxCrash()){
            btn_crash.setVisibility(View.INVISIBLE);
        }else{
            btn_crash.setVisibility(View.VISIBLE);
        }
    }

    private void addListener(){
        btn_back.setOnClickListener(this);
        btn_crash.setOnClickListener(this);
        rankList.setOnClickListener(this);
        income_tab1.setOnClickListener(this);
        income_tab2.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_crash://id赚钱提现
                // The event is logged before the withdrawal screen opens.
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_TX" );

                UiGoto.startAty(this, WithDrawalsActivity.class);
                break;
            case R.id.income_tab1://id零钱明细
                switchTab(0);
                break;
            case R.id.income_tab2://id提现明细
                switchTab(1);
                break;
            case R.id.ranklist://id排行榜
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_FHB" );
                UiGoto.startAty(this, RankListActivity.class);
                break;
            case R.id.share:
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_SSR" );
                // Both methods dismiss the current popup if one exists. shareType also logs a
                // separate event for the two known target types, and any other type only
                // dismisses.
                shareCallback = new ICallBack() {
                    @Override
                    public void handle(Object object) {
                        if(shareTemp != null){
                            shareTemp.dismiss();
                        }
                    }

                    @Override
                    public void shareType(int type) {
                        if(shareTemp != null){
                            shareTemp.dismiss();
                        }
                        //101 微信好友，102 朋友圈
                        if(type == ShareTempView.SHARE_TYPE_WECHAT){
                            MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_SSR_WX" );
                        }else if(type == ShareTempView.SHARE_TYPE_CIRCLE){
                            MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_SSR_PYQ" );
                        }

                    }
                };
                shareViewType = ShareTempView.SHARE_TYPE_NONE;
                // The income share group's value selects which share content to fetch; the result
                // arrives in getShareInfoResult.
                shareInfoHelper.getShareInfoData(TaskData.TaskGroupType.SHARE_INCOME.value());
                break;
        }
    }

    @Override
    public void getShareInfoResult(ShareData data) {
        // Each result builds a new popup anchored at the draw view. The earlier popup is not
        // dismissed here.
        shareTemp = new SharePicPopup(this, shareViewType, shareCallback);
        shareTemp.setData(data);
        shareTemp.showAtBottom(findViewById(R.id.draw));
    }

    private void switchTab(int index) {
        // Same tab pattern as the coin screen: both tabs go dark, then only the chosen one is
        // highlighted and its adapter attached. Other indexes change nothing but the backgrounds.
        income_tab1.setBackgroundResource(R.drawable.corner_top_main_drak);
        income_tab2.setBackgroundResource(R.drawable.corner_top_main_drak);
        switch (index) {
            case 0://零钱明细
                income_tab1.setBackgroundResource(R.drawable.corner_top_main);
                detail_list.setAdapter(adapter);
                break;
            case 1://提现明细
                income_tab2.setBackgroundResource(R.drawable.corner_top_main);
                detail_list.setAdapter(cashItemAdapter);
                break;
        }
    }

    @Override
    public void callback(DiamonDetails.DiamonData data) {
        if (data!=null){
            // Today's value is shown as received, with no "0" default, unlike the four exchange
            // values below.
            today_txt.setText(data.getToday_total_diamond());
            String dic=data.getExchange_diamond();
            String cash=data.getExchange_cash();
            if (TextUtils.isEmpty(dic)){
                dic="0";
            }
            if (TextUtils.isEmpty(cash)){
                cash="0";
            }
            String yesterday_diamond = data.getYesterday_diamond();
            String yesterday_cash = data.getYesterday_cash();
            if (TextUtils.isEmpty(yesterday_diamond)){
                yesterday_diamond="0";
            }
            if (TextUtils.isEmpty(yesterday_cash)){
                yesterday_cash="0";
            }
            // Empty values are replaced with "0" before formatting. For example, a diamond value
            // of "100" with an empty cash value reads 100钻石 = 0元.
            exchange_rate.setText("昨日钻石汇率："+dic+"钻石"+" = "+cash+"元");

            // total_txt shows yesterday's diamond and cash figures, while total_top keeps the
            // total from the intent.
            total_txt.setText(yesterday_diamond+"钻石"+" = "+yesterday_cash+"元");
            // Both adapters are filled from the same response, so switching tabs needs no further
            // request.
            adapter.updateData(data.getDiamond_detail());
            cashItemAdapter.updateData(data.getCash_detail());
        }
    }

}
