/*
 * Withdrawal screen. readIntent creates a WithdrawHelper with this activity as its view, then
 * requests the bound account and the list of withdrawal amounts. The helper answers through
 * callbackBean and callbackList, which fill the bean and productList fields. Tapping a grid item
 * sets selBean. Submit needs both a selection and an account with a phone; otherwise it opens
 * AccountBindActivity for request 100, and a result of 100 reloads the account. After a successful
 * submit, subCallback subtracts the amount from the shown balance on the device itself.
 */
package com.ixletor.qupei.module.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.base.widget.NoScrollGridView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.adapter.CrashTypeAdapter;
import com.ixletor.qupei.module.mine.model.WithDrawSuccessInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;
import com.ixletor.qupei.module.mine.model.WithdrawListResult;
import com.ixletor.qupei.module.mine.present.WithdrawHelper;
import com.ixletor.qupei.module.mine.view.WithdrawView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

/*提现*/
public class WithDrawalsActivity extends BaseActivity implements WithdrawView, View.OnClickListener {

    private RelativeLayout account;/**账户*/
    private CircleImageView user_head;
    private TextView user_name;
    private TextView user_phone;
    private TextView money;
    private NoScrollGridView carsh_type;
    private TextView crash;

    private TextView submit;
    /**
     * Filled by callbackList and read by grid clicks, so its order must match the adapter's.
     */
    private List<WithdrawListResult.WithdrawBean> productList;
    private CrashTypeAdapter adapter;
    private WithdrawHelper helper;
    private WithdrawListResult.WithdrawBean selBean;
    /**
     * Bound account from callbackBean. It may be null or lack a phone, which sends submit to the
     * bind screen.
     */
    private WithdrawAccountResult.WithdrawAccountData bean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    protected void readIntent() {
        // The helper must exist before initData runs, because initData calls it straight away.
        helper = new WithdrawHelper(this, this);
        initView();
        addListener();
        initData();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        account = (RelativeLayout) findViewById(R.id.account);
        user_head = (CircleImageView) findViewById(R.id.user_head);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        money = (TextView) findViewById(R.id.money);
        carsh_type = (NoScrollGridView) findViewById(R.id.carsh_type);
        crash = (TextView) findViewById(R.id.crash);
        submit = (TextView) findViewById(R.id.submit);

        setTitleTxt("提现");
        // The balance text set here is later parsed as a number in subCallback, so total_amount
        // must be a plain numeric string.
        money.setText(MySelfInfo.getInstance(AppCache.getContext()).getUserInfo().getTotal_amount());

        adapter = new CrashTypeAdapter(this);
        carsh_type.setAdapter(adapter);
    }



    private void addListener() {
        account.setOnClickListener(this);
        submit.setOnClickListener(this);
        carsh_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelIndex(position);
                // The grid position maps directly into productList, so the list and the
                // adapter order must match.
                selBean = productList.get(position);
                crash.setText(String.format("提现金额：￥%s",selBean.getPrice()));
            }
        });
    }

    private void initData() {
        //账户
        helper.getAccount();
        //提现列表
        helper.getList();
    }

    @Override
    public void callbackList(WithdrawListResult.WithdrawListData data) {
        productList = data.getProduct_list();
        adapter.updata(productList);
    }

    @Override
    public void callbackBean(WithdrawAccountResult.WithdrawAccountData bean) {
        this.bean = bean;
        // The bean is stored before this check, so an account without a phone still leaves bean
        // set. Submit then sees the empty phone and opens the bind screen.
        if(bean == null || TextUtils.isEmpty(bean.getPhone())){
            return;
        }

        user_name.setText(bean.getReal_name());
        user_phone.setText(bean.getPhone());
        Glide.with(this).load(MySelfInfo.getInstance(this).getUserHeadUrl()).into(user_head);
    }

    @Override
    public void subCallback(WithDrawSuccessInfo withDrawSuccessInfo) {
        if (!TextUtils.isEmpty(withDrawSuccessInfo.getSuccess_msg())) {
            ToastUtils.showLong(withDrawSuccessInfo.getSuccess_msg());
        } else {
            ToastUtils.showLong("提交成功");
        }
        //提现成功后前端也要修正
        float result = Float.valueOf(money.getText().toString()) - Float.valueOf(selBean.getPrice());
        // Rounds half up to 2 places to remove float noise. For example, 100.1 − 30 gives about
        // 70.0999985 as a float, which becomes 70.10, shown as "70.1".
        double f1 = new   BigDecimal(result).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue  ();
        money.setText(String.valueOf(f1));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account:
                /**友盟-账户绑定*/
                MobclickAgent.onEvent(AppCache.getContext(), "QP_WD_WDSR_TX_SZTX");

                Intent intent = new Intent(this, AccountBindActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.submit:
                // Submit has three outcomes: no amount chosen shows a toast; an account with no
                // phone opens the bind screen under request 100; otherwise the chosen product id
                // is sent.
                if(selBean == null){
                    ToastUtils.showLong("请选择提现金额");
                } else {
                    if(bean == null || TextUtils.isEmpty(bean.getPhone())){
                        //去绑定
                        Intent intent1 = new Intent(this, AccountBindActivity.class);
                        startActivityForResult(intent1,100);
                    }else {
                        helper.subWithdraw(selBean.getWithdraw_product_id());
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 100 reloads the account. Other results, including a
        // cancelled bind (result 0), leave the shown account unchanged.
        if(100 == requestCode && 100 == resultCode){
            helper.getAccount();
        }
    }
}
