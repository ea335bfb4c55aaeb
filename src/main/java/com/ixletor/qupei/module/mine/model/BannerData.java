/*
 * Serializable holder for a list of banner entries. Each BannerInfo carries three Strings,
 * banner_name, pic_url and go_url, and an int go_type that reads 0 until set.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class BannerData implements Serializable {

    /**
     * Null until setBanner_list is called. Serializing a BannerData succeeds only if the list
     * object given here is itself of a serializable class.
     */
    private List<BannerInfo> banner_list;

    public List<BannerInfo> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerInfo> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * Static nested, so an entry serializes without holding a reference to an outer BannerData.
     */
    public static class BannerInfo implements Serializable{
        private String banner_name;
        private String pic_url;
        private String go_url;
        private int go_type;

        public int getGo_type() {
            return go_type;
        }

        public void setGo_type(int go_type) {
            this.go_type = go_type;
        }

        public String getBanner_name() {
            return banner_name;
        }

        public void setBanner_name(String banner_name) {
            this.banner_name = banner_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getGo_url() {
            return go_url;
        }

        public void setGo_url(String go_url) {
            this.go_url = go_url;
        }
    }

}
