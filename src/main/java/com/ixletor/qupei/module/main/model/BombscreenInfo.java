/*
 * Serializable holder for one pop-up ad: a link, an image URL and two integer codes, each reached
 * only through a getter and setter pair. Nothing is validated or defaulted, so unset strings stay
 * null and unset ints stay 0.
 */
package com.ixletor.qupei.module.main.model;

import java.io.Serializable;

/**
 * 弹屏的广告
 */
public class BombscreenInfo implements Serializable {

    private String go_url;
    private String pic_url;
    private int show_flag;
    private int go_type;


    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getShow_flag() {
        return show_flag;
    }

    public void setShow_flag(int show_flag) {
        this.show_flag = show_flag;
    }

    public int getGo_type() {
        return go_type;
    }

    public void setGo_type(int go_type) {
        this.go_type = go_type;
    }

}
