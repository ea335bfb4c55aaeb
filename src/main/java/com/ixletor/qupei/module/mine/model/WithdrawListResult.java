package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested data is used: the withdrawal amounts on offer.
 */
public class WithdrawListResult implements Serializable {

    public static class WithdrawListData implements Serializable {
        private List<WithdrawBean> product_list;

        public List<WithdrawBean> getProduct_list() {
            return product_list;
        }
    }

    /**
     * price is text, e.g. "10.00".
     */
    public static class WithdrawBean implements Serializable {
        private String withdraw_product_id;
        private String price;

        public String getWithdraw_product_id() {
            return withdraw_product_id;
        }

        public String getPrice() {
            return price;
        }
    }
}
