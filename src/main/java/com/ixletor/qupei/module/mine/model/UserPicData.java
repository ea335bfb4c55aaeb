/*
 * Wraps a list of user pictures, each an album id and a picture URL, as Serializable beans with
 * plain accessors.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;
import java.util.List;

public class UserPicData implements Serializable {


    private List<UserPicBean> pic_list;

    public List<UserPicBean> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<UserPicBean> pic_list) {
        this.pic_list = pic_list;
    }

    /**
     * Declared static so each entry can be created and serialized on its own, without an enclosing
     * UserPicData instance.
     */
    public static class UserPicBean implements Serializable {
        private String album_id;

        private String pic_url;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }
}
