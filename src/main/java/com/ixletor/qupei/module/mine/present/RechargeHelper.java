/*
 * Handles gold recharge: createOrder asks the server for an order for a gold item and payment type
 * and returns it through createOrderResult, and rechargeResultQuery later checks that order by id
 * and reports the credited coin total once it is paid.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.view.RechargeGoldView;
import com.ixletor.qupei.pay.OrderData;
import com.ixletor.qupei.pay.PayResultData;

public class RechargeHelper {
    private Context mContext;
    private RechargeGoldView rechargeView;

    public RechargeHelper(Context context, RechargeGoldView rechargeView) {
        this.mContext = context;
        this.rechargeView = rechargeView;
    }

    /**
     * Returns a new, empty OrderData on each call and makes no request.
     */
    public OrderData getOrderData() {
        return new OrderData();
    }

    /**
     * 根据类型创建订单，以获取订单号码
     */
    public void createOrder(String goldId, String payType) {
        HttpMethods.getInstance().createOrder(new ProgressSubscriber<>(new SubscriberOnNextListener<OrderData>() {
            @Override
            public void onNext(OrderData result) {
                rechargeView.createOrderResult(result);
            }
        }, mContext), goldId, payType);
    }

    /**
     * 查询充值完成情况
     */
    public void rechargeResultQuery(String orderId) {
        HttpMethods.getInstance().rechargeResultQuery(new ProgressSubscriber<>(new SubscriberOnNextListener<PayResultData>() {
            @Override
            public void onNext(PayResultData payResultData) {
                // Integer.valueOf is unboxed for the == test, so values are compared; order_status
                // "2" counts as paid, any other status gives no callback, and a non-numeric string
                // throws NumberFormatException.
                boolean bPayed = Integer.valueOf(payResultData.getOrder_status()) == 2;
                if (bPayed) {
                    // For total_coin_number "150", getRechargeResult receives 150.
                    int jiubi = Integer.valueOf(payResultData.getTotal_coin_number());
                    rechargeView.getRechargeResult(jiubi);
                }
            }
        }, mContext), orderId);
    }


}
