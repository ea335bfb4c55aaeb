/*
 * Recharge screen callbacks: one gets the created OrderData, the other an Integer recharge result.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.pay.OrderData;

public interface RechargeGoldView {
    void createOrderResult(OrderData orderData);
    void getRechargeResult(Integer result);
}
