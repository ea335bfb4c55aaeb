/*
 * Describes one game entry: its ID and name, icon, picture and index URLs, online player count,
 * resource sign, update package URL and prefix, version, and a list of loading-progress messages.
 * All fields are plain values or lists set through setters, and nothing here checks, parses or
 * combines them. GameListData holds a list of these entries.
 */
package com.ixletor.qupei.module.game.model;

import java.io.Serializable;
import java.util.List;

public class GameInfo implements Serializable {

    private int game_id;
    private String game_name;
    private String icon_url;
    private String index_url;
    /**
     * A plain int count, which reads 0 until it is set.
     */
    private int online_user_number;
    private String pic_url;
    private String resource_sign;
    private String update_url_package;
    private String update_url_prefix;
    /**
     * Kept as a raw string, and nothing in this class compares or parses versions.
     */
    private String version;
    /**
     * Null until set; each element wraps one message string.
     */
    private List<LoadProgressMsgBean> load_progress_msg;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public int getOnline_user_number() {
        return online_user_number;
    }

    public void setOnline_user_number(int online_user_number) {
        this.online_user_number = online_user_number;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getResource_sign() {
        return resource_sign;
    }

    public void setResource_sign(String resource_sign) {
        this.resource_sign = resource_sign;
    }

    public String getUpdate_url_package() {
        return update_url_package;
    }

    public void setUpdate_url_package(String update_url_package) {
        this.update_url_package = update_url_package;
    }

    public String getUpdate_url_prefix() {
        return update_url_prefix;
    }

    public void setUpdate_url_prefix(String update_url_prefix) {
        this.update_url_prefix = update_url_prefix;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LoadProgressMsgBean> getLoad_progress_msg() {
        return load_progress_msg;
    }

    public void setLoad_progress_msg(List<LoadProgressMsgBean> load_progress_msg) {
        this.load_progress_msg = load_progress_msg;
    }

    /**
     * Wraps one message string, so each list element is a small object with a msg key rather than
     * a bare string.
     */
    public static class LoadProgressMsgBean implements Serializable {

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
