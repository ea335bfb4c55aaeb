/*
 * Models a ranking response. The outer object holds errno and msg Strings and a RankListData,
 * which carries total, user_rank, total_coin, total_amount and the rank_list of RankListBean rows.
 * Each row holds a rank, nick_name, header_url and three totals. Every value is a String that is
 * neither parsed nor checked, so any ordering or arithmetic has to happen in the caller.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class RankListResult implements Serializable {

    private String errno;
    private String msg;

    private RankListData data;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RankListData getData() {
        return data;
    }

    public void setData(RankListData data) {
        this.data = data;
    }

    /**
     * total_coin and total_amount appear both here and in every RankListBean, and nothing keeps
     * the summary equal to the sum of the rows.
     */
    public static class RankListData implements Serializable {
        private String total;
        /**
         * user_rank is text, so comparing it with a row's rank as Strings is reliable only for
         * equality; as text, for example, "10" sorts before "9".
         */
        private String user_rank;
        private String total_coin;
        private String total_amount;

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getTotal_coin() {
            return total_coin;
        }

        public void setTotal_coin(String total_coin) {
            this.total_coin = total_coin;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getUser_rank() {
            return user_rank;
        }

        public void setUser_rank(String user_rank) {
            this.user_rank = user_rank;
        }

        public List<RankListBean> getRank_list() {
            return rank_list;
        }

        public void setRank_list(List<RankListBean> rank_list) {
            this.rank_list = rank_list;
        }

        /**
         * Null until set.
         */
        private List<RankListBean> rank_list;
    }

    /**
     * rank is a String supplied from outside, so the rows stay in whatever order the list was
     * built, not an order derived from rank here.
     */
    public static class RankListBean implements Serializable {
        private String rank;
        private String nick_name;
        private String total_number;
        private String total_amount;
        private String total_coin;
        /**
         * header_url may be null until set, so a caller loading an image from it must check it
         * first.
         */
        private String header_url;

        public String getTotal_coin() {
            return total_coin;
        }

        public void setTotal_coin(String total_coin) {
            this.total_coin = total_coin;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHeader_url() {
            return header_url;
        }

        public void setHeader_url(String header_url) {
            this.header_url = header_url;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getTotal_number() {
            return total_number;
        }

        public void setTotal_number(String total_number) {
            this.total_number = total_number;
        }
    }
}
