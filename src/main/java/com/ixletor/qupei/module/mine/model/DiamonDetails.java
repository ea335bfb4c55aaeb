/*
 * Models a diamond and cash report. The outer object carries errno and msg Strings and a
 * DiamonData payload. DiamonData holds five summary amounts as Strings and two separate row lists,
 * diamond_detail of DiamonBean and cash_detail of CashBean. Both row types have the same shape as
 * CoinDetails.CoinBean and differ only in the name of their amount field. All classes are plain
 * holders with no checks, so each reference is null and each int is 0 until a setter runs.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class DiamonDetails implements Serializable {

    /**
     * errno is a String, not a number, so compare it as text or parse it before any numeric check.
     */
    private String errno;
    private String msg;
    private DiamonData data;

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

    public void setData(DiamonData data) {
        this.data = data;
    }

    public DiamonData getData() {
        return data;
    }

    /**
     * Static nested and Serializable, so the payload can be serialized on its own; both lists it
     * holds must also be of serializable classes for that to succeed.
     */
    public static class DiamonData implements Serializable {
        /**
         * No format is enforced on these summary Strings. A caller adding today_total_diamond and
         * yesterday_diamond, for example, must parse both and guard against null first.
         */
        private String today_total_diamond;
        private String exchange_diamond;
        private String exchange_cash;
        private String yesterday_diamond;
        private String yesterday_cash;

        /**
         * diamond_detail and cash_detail are independent lists, and nothing here keeps them the
         * same length or pairs their rows.
         */
        private List<DiamonBean> diamond_detail;
        private List<CashBean> cash_detail;

        public String getToday_total_diamond() {
            return today_total_diamond;
        }

        public void setToday_total_diamond(String today_total_diamond) {
            this.today_total_diamond = today_total_diamond;
        }

        public String getExchange_diamond() {
            return exchange_diamond;
        }

        public void setExchange_diamond(String exchange_diamond) {
            this.exchange_diamond = exchange_diamond;
        }

        public String getExchange_cash() {
            return exchange_cash;
        }

        public void setExchange_cash(String exchange_cash) {
            this.exchange_cash = exchange_cash;
        }

        public String getYesterday_diamond() {
            return yesterday_diamond;
        }

        public void setYesterday_diamond(String yesterday_diamond) {
            this.yesterday_diamond = yesterday_diamond;
        }

        public String getYesterday_cash() {
            return yesterday_cash;
        }

        public void setYesterday_cash(String yesterday_cash) {
            this.yesterday_cash = yesterday_cash;
        }

        public List<DiamonBean> getDiamond_detail() {
            return diamond_detail;
        }

        public void setDiamond_detail(List<DiamonBean> diamond_detail) {
            this.diamond_detail = diamond_detail;
        }

        public List<CashBean> getCash_detail() {
            return cash_detail;
        }

        public void setCash_detail(List<CashBean> cash_detail) {
            this.cash_detail = cash_detail;
        }

    }

    /**
     * Row type for diamond_detail. roll_flag is its only int field and reads 0 until set.
     */
    public static class DiamonBean implements Serializable {
        private String diamond_number;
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

        public void setDiamond_number(String diamond_number) {
            this.diamond_number = diamond_number;
        }

        public String getDiamond_number() {
            return diamond_number;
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

    /**
     * Row type for cash_detail. It is identical to DiamonBean except that the amount lives in
     * cash_number, so code handling both kinds cannot share one getter without mapping this name.
     */
    public static class CashBean implements Serializable {
        private String cash_number;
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

        public String getCash_number() {
            return cash_number;
        }

        public void setCash_number(String cash_number) {
            this.cash_number = cash_number;
        }

        public String getRoll_type() {
            return roll_type;
        }

        public void setRoll_type(String roll_type) {
            this.roll_type = roll_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

    }

}
