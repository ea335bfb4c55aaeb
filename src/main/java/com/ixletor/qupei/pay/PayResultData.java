/*
 * Serializable holder for a payment result. Order status, coin count and total coin count are all
 * kept as strings, so callers must parse them if they need numbers. Because it is Serializable, it
 * can be passed through Java serialization, for example as an Intent extra.
 */
package com.ixletor.qupei.pay;

import java.io.Serializable;

public class PayResultData implements Serializable {

    /**
     * order_status : 1
     * coin_number : 60
     * total_coin_number : 560
     */

    private String order_status;
    private String coin_number;
    private String total_coin_number;

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getCoin_number() {
        return coin_number;
    }

    public void setCoin_number(String coin_number) {
        this.coin_number = coin_number;
    }

    public String getTotal_coin_number() {
        return total_coin_number;
    }

    public void setTotal_coin_number(String total_coin_number) {
        this.total_coin_number = total_coin_number;
    }
}
