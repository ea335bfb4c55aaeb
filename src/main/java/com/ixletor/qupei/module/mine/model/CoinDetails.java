/*
 * Models a coin history in three levels. The outer object holds errno and msg Strings plus a
 * CoinData, which holds a list of CoinBean rows. Each row has an amount, roll type, creation time
 * and name as Strings and an int roll_flag. Nothing is validated, so every reference stays null
 * and the int stays 0 until a setter runs.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class CoinDetails implements Serializable {

    private String errno;
    private String msg;
    private CoinData data;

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

    public void setData(CoinData data) {
        this.data = data;
    }

    public CoinData getData() {
        return data;
    }

    /**
     * Static nested, so an instance serializes without a reference to any outer CoinDetails; the
     * list set into it must also be of a serializable class.
     */
    public static class CoinData implements Serializable {

        private List<CoinBean> coin_detail;

        public void setCoin_detail(List<CoinBean> coin_detail) {
            this.coin_detail = coin_detail;
        }

        public List<CoinBean> getCoin_detail() {
            return coin_detail;
        }

    }

    /**
     * Every value except roll_flag is a String, so a caller summing coin_number values must parse
     * each one and handle null or non-numeric text.
     */
    public static class CoinBean implements Serializable {
        private String coin_number;
        private String roll_type;
        private String create_time;
        private String roll_name;
        private int roll_flag;

        public int getRoll_flag() {
            return roll_flag;
        }

        public void setRoll_flag(int roll_flag) {
            this.roll_flag = roll_flag;
        }

        public String getRoll_name() {
            return roll_name;
        }

        public void setRoll_name(String roll_name) {
            this.roll_name = roll_name;
        }

        public void setCoin_number(String coin_number) {
            this.coin_number = coin_number;
        }

        public String getCoin_number() {
            return coin_number;
        }

        public void setRoll_type(String roll_type) {
            this.roll_type = roll_type;
        }

        public String getRoll_type() {
            return roll_type;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

    }

}
