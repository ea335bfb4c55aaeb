/*
 * Serializable holder for the profit ranking, a list of AllProfitBean entries each with a user id,
 * nickname, apprentice count and total amount. FragmentMasterListProfit and ListProfitAdapter read
 * it.
 */
package com.ixletor.qupei.module.master.model;

import java.io.Serializable;
import java.util.List;

public class AllProfitData implements Serializable{
    private List<AllProfitBean> rank_list;

    public List<AllProfitBean> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<AllProfitBean> rank_list) {
        this.rank_list = rank_list;
    }

    /**
     * The nested class is static and Serializable too, because serializing the outer object also
     * serializes every element of rank_list.
     */
    public static class AllProfitBean implements Serializable
    {
        private String user_id;

        private String nick_name;

        private int apprentice_count;

        /**
         * Kept as a double, so ListProfitAdapter prints whole values with a decimal, for example
         * 25 as 25.0.
         */
        private double total_amount;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getApprentice_count() {
            return apprentice_count;
        }

        public void setApprentice_count(int apprentice_count) {
            this.apprentice_count = apprentice_count;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }
    }
}
