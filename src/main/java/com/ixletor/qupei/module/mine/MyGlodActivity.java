/*
 * Shows the user's coin balance, with one ListView that switches between a recharge product list
 * and a coin detail list. readIntent builds three helpers, each taking this activity as context
 * and as view, then loads both lists; the results come back through the two callback overloads,
 * which fill the matching adapters. Tapping a product asks RechargeHelper to create an order;
 * createOrderResult saves that order and starts payment through WXTools. A true payment result
 * triggers a query by order id, and getRechargeResult then shows a toast and the new total.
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
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.utils.UiGoto;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.adapter.CoinDetailsAdapter;
import com.ixletor.qupei.module.mine.adapter.CoinRechageListAdapter;
import com.ixletor.qupei.module.mine.model.CoinDetails;
import com.ixletor.qupei.module.mine.model.RechargeResult;
import com.ixletor.qupei.module.mine.present.GlodDetailHelper;
import com.ixletor.qupei.module.mine.present.MyGlodHelper;
import com.ixletor.qupei.module.mine.present.RechargeHelper;
import com.ixletor.qupei.module.mine.view.GlodDetailView;
import com.ixletor.qupei.module.mine.view.MyGlodView;
import com.ixletor.qupei.module.mine.view.RechargeGoldView;
import com.ixletor.qupei.pay.OrderData;
import com.ixletor.qupei.utils.ICallBack;
import com.ixletor.qupei.utils.WXTools;

public class MyGlodActivity extends BaseActivity implements View.OnClickListener,MyGlodView,RechargeGoldView,GlodDetailView{
    private RelativeLayout btn_back;
    private TextView rankList;
    private TextView details;
    private TextView recharge;
    private TextView total_txt;
    private MyGlodHelper rechagehelper;
    private GlodDetailHelper detailHelper;
    private ListView detail_list;
    private CoinRechageListAdapter rechageAdapter;
    private CoinDetailsAdapter detailAdapter;
    private RechargeHelper rechargeHelper;
    /**
     * Holds the most recent order so the payment callback can query it by id. It is null until the
     * first order, and each new order replaces it.
     */
    private OrderData nowOrderData=null;
    /**
     * handle casts its argument straight to boolean, so the payment side must pass a non-null
     * Boolean; a null would throw on unboxing. Only true with a saved order starts the result
     * query.
     */
    ICallBack rechargeCallBack = new ICallBack() {
        @Override
        public void handle(Object object) {
            boolean isResult = (boolean) object;
            if (isResult && nowOrderData!=null){//微信充值回调
                rechargeHelper.rechargeResultQuery(nowOrderData.getOrder_id());
            }
        }

        @Override
        public void shareType(int type) {

        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_myglode;
    }

    @Override
    protected void readIntent() {
        ImmersionBar.setTitleBar(this,findViewById(R.id.top));
        // initView runs after the helpers are built and before either getData call, so the
        // adapters already exist when list results arrive.
        rechagehelper=new MyGlodHelper(this,this);
        rechargeHelper=new RechargeHelper(this,this);
        detailHelper=new GlodDetailHelper(this,this);
        initView();
        addListener();
        rechagehelper.getData();
        detailHelper.getData();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the activity's references to the recharge adapter, the payment callback and the
        // pending order before the base class tears down.
        rechageAdapter=null;
        rechargeCallBack=null;
        nowOrderData=null;
        super.onDestroy();
    }

    private void initView() {
        total_txt=findViewById(R.id.total_txt);
        btn_back=findViewById(R.id.btn_back);
        rankList=findViewById(R.id.ranklist);
        details=findViewById(R.id.details);
        detail_list=findViewById(R.id.detail_list);
        recharge=findViewById(R.id.btn_recharge);
        // A missing or empty "total" extra shows the placeholder text instead of a number. The
        // value is replaced later by getRechargeResult after a payment.
        String total=getIntent().getStringExtra("total");
        if (TextUtils.isEmpty(total)){
            total_txt.setText("暂无收入");
        }else{
            total_txt.setText(total);
        }
        // Only the detail adapter is attached at first. The recharge adapter reaches the list only
        // when switchTab(0) runs.
        rechageAdapter=new CoinRechageListAdapter(this);
        detailAdapter=new CoinDetailsAdapter(this);
        // Each product tap creates a new order from the product's coin_product_id and the fixed
        // argument "1".
        rechageAdapter.setOnCoinClickListener(new CoinRechageListAdapter.OnCoinClickListener() {
            @Override
            public void onclick(int position, RechargeResult.RechargeBean bean) {
                //创建充值订单
                rechargeHelper.createOrder(bean.getCoin_product_id(),"1");
            }
        });
        detail_list.setAdapter(detailAdapter);


        // A status value of 1 hides the recharge button, and INVISIBLE keeps its layout space; any
        // other value shows it. While it is hidden, nothing on the screen calls switchTab(0).
        if(1 == MySelfInfo.getInstance(this).getStatusWxRecharge()){
            recharge.setVisibility(View.INVISIBLE);
        }else{
            recharge.setVisibility(View.VISIBLE);
        }

    }
    private void addListener(){
        btn_back.setOnClickListener(this);
        details.setOnClickListener(this);
        recharge.setOnClickListener(this);
        rankList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_recharge:
                switchTab(0);
                break;
            case R.id.details:
                switchTab(1);
                break;
            case R.id.ranklist://id排行榜
                UiGoto.startAty(this, RankListActivity.class);
                break;
        }
    }

    @Override
    public void callback(RechargeResult.RechargeData data) {
        // A null result leaves the list as it was.
        if (data!=null){
            rechageAdapter.update(data.getProduct_list());
        }

    }

    @Override
    public void createOrderResult(OrderData orderData) {
        // The order is stored before payment starts, so rechargeCallBack can find its id when the
        // result comes in.
        nowOrderData=orderData;
        WXTools.getInstance().WXPay(orderData,rechargeCallBack);
    }

    @Override
    public void callback(CoinDetails.CoinData data) {
        if (data!=null){
            detailAdapter.update(data.getCoin_detail());
        }
    }

    @Override
    public void getRechargeResult(Integer totalCoins) {
        ToastUtils.showLong("充值完成");
        // Concatenating with "" turns the Integer into text for the label.
        total_txt.setText(totalCoins+"");
    }

    private void switchTab(int index) {
        // Both tabs are reset to the dark background first, then only the chosen one is
        // highlighted. An index other than 0 or 1 leaves both dark and keeps the current adapter.
        recharge.setBackgroundResource(R.drawable.corner_top_main_drak);
        details.setBackgroundResource(R.drawable.corner_top_main_drak);
        switch (index) {
            case 0:
                recharge.setBackgroundResource(R.drawable.corner_top_main);
                detail_list.setAdapter(rechageAdapter);
                break;
            case 1:
                details.setBackgroundResource(R.drawable.corner_top_main);
                detail_list.setAdapter(detailAdapter);
                break;
        }
    }


}
