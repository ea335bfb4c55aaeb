package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

/**
 * Only the nested data is used: the withdrawal account's real name, phone and ID card.
 */
public class WithdrawAccountResult implements Serializable {

    public static class WithdrawAccountData implements Serializable {
        private String real_name;
        private String phone;
        private String id_card;

        public String getReal_name() {
            return real_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
