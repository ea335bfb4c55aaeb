/*
 * Serializable record for one picture: its image URL, a name, a link to open, and two integer type
 * codes, each with a plain getter and setter. PictureList collects these records. No value is
 * checked or given a default, so unset strings stay null and unset ints stay 0, and code reading
 * them must handle both.
 */
package com.ixletor.qupei.module.main.model;

import java.io.Serializable;

public class PictureInfo implements Serializable {

    private String go_url;
    private String pic_name;
    private int  pic_sub_type;
    private int pic_type;
    private String pic_url;

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }

    public String getPic_name() {
        return pic_name;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public int getPic_sub_type() {
        return pic_sub_type;
    }

    public void setPic_sub_type(int pic_sub_type) {
        this.pic_sub_type = pic_sub_type;
    }

    public int getPic_type() {
        return pic_type;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
