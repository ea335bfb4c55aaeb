/*
 * Gson model of a created order carrying the server-signed WeChat pay parameters, which
 * WXTools.WXPay copies one for one into a PayReq.
 */
package com.ixletor.qupei.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A created coin order: order_id queries the payment result, the rest fills WeChat's PayReq.
 */
public class OrderData implements Serializable {

    /**
     * order_id is not part of the PayReq; WXPay never reads it.
     */
    private String order_id;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
