/*
 * Models a recharge product list. The outer object holds errno and msg Strings and a RechargeData,
 * which wraps a list of RechargeBean entries, each with a product id, a coin count, a free coin
 * count and a price.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class RechargeResult implements Serializable {
    private String errno;
    private String msg;

    private RechargeData data;

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrno() {
        return errno;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(RechargeData data) {
        this.data = data;
    }

    public RechargeData getData() {
        return data;
    }


    public static class RechargeData implements Serializable {

        /**
         * Null until set. Serializing a RechargeData needs the supplied list to be of a
         * serializable class.
         */
        private List<RechargeBean> product_list;

        public void setProduct_list(List<RechargeBean> product_list) {
            this.product_list = product_list;
        }

        public List<RechargeBean> getProduct_list() {
            return product_list;
        }

    }

    /**
     * All four values are Strings. A caller computing a total, such as coin_number 100 plus
     * free_coin_number 20 giving 120, must parse both and handle null or non-numeric text.
     */
    public static class RechargeBean implements Serializable {
        private String coin_product_id;
        private String coin_number;
        private String free_coin_number;
        private String price;

        public void setCoin_product_id(String coin_product_id) {
            this.coin_product_id = coin_product_id;
        }

        public String getCoin_product_id() {
            return coin_product_id;
        }

        public void setCoin_number(String coin_number) {
            this.coin_number = coin_number;
        }

        public String getCoin_number() {
            return coin_number;
        }

        public void setFree_coin_number(String free_coin_number) {
            this.free_coin_number = free_coin_number;
        }

        public String getFree_coin_number() {
            return free_coin_number;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

    }
}
