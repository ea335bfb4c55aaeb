/*
 * Serializable bean carrying one user's profile fields plus a separate set prefixed master, each
 * exposed through a matching getter and setter with no validation or conversion. Setters only
 * assign, so the object holds whatever values were given and no call order is required. Unset
 * strings and lists read back as null, while unset ints read back as 0.
 */
package com.ixletor.qupei.module.bxim.model;

import com.ixletor.qupei.module.mine.model.BannerData;

import java.io.Serializable;
import java.util.List;

public class UserInfoData implements Serializable {

    /**
     * Defaults to 0 until set, and is kept apart from nick_name and the other unprefixed fields
     * below.
     */
    private int master_user_id;
    private String master_nick_name;
    private String master_header_url;
    private String nick_name;
    /**
     * Held as a raw String rather than a boolean, so callers must compare whatever text was
     * stored; it is null until set.
     */
    private String online_flg;
    /**
     * Distance is a String, so no unit handling or numeric parsing happens here and the value
     * comes back exactly as stored.
     */
    private String distance;
    private String sex;
    private String constellation;
    private String city;
    private String mood_sig;
    /**
     * Count and flag are independent ints; nothing here keeps them consistent, so setting one
     * never changes the other.
     */
    private int praise_count;
    private int praise_flg;
    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through the getter.
     */
    private List<BannerData.BannerInfo> album_list;
    private int user_type;

    public int getMaster_user_id() {
        return master_user_id;
    }

    public void setMaster_user_id(int master_user_id) {
        this.master_user_id = master_user_id;
    }

    public String getMaster_nick_name() {
        return master_nick_name;
    }

    public void setMaster_nick_name(String master_nick_name) {
        this.master_nick_name = master_nick_name;
    }

    public String getMaster_header_url() {
        return master_header_url;
    }

    public void setMaster_header_url(String master_header_url) {
        this.master_header_url = master_header_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getOnline_flg() {
        return online_flg;
    }

    public void setOnline_flg(String online_flg) {
        this.online_flg = online_flg;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMood_sig() {
        return mood_sig;
    }

    public void setMood_sig(String mood_sig) {
        this.mood_sig = mood_sig;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getPraise_flg() {
        return praise_flg;
    }

    public void setPraise_flg(int praise_flg) {
        this.praise_flg = praise_flg;
    }

    public List<BannerData.BannerInfo> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<BannerData.BannerInfo> album_list) {
        this.album_list = album_list;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
