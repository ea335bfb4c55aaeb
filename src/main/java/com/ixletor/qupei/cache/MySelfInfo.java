/*
 * Keeps the signed-in user's profile, login credentials, feature switches and server address in
 * one private SharedPreferences file, behind a process-wide singleton. getInstance builds the
 * single instance on its first call and returns it on every later call, so one preferences handle
 * and one shared editor serve all reads and writes. Each setter writes its key and commits at
 * once. Each getter reads straight from the file and supplies its own default when the key is
 * absent. The full UserInfo object is kept as JSON and also cached in memory, while the withdraw
 * account data lives only in memory.
 */
package com.ixletor.qupei.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.mine.model.UserInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息获取
 */

public class MySelfInfo {
    /**
     * Created lazily by getInstance and never reset, so it lasts for the life of the process.
     */
    private static MySelfInfo sInstance;

    /**
     * Name of the private preferences file that every accessor in this class reads and writes.
     */
    public static final String SP_NAME = "ctj";
    private SharedPreferences sp;
    /**
     * Shared by all setters: each one puts a single value and calls commit, which writes
     * synchronously; its boolean result is ignored.
     */
    private SharedPreferences.Editor editor;

    /**
     * Stored values are found by these exact strings. Renaming a key makes the old value
     * unreachable, and the getter then falls back to its default.
     */
    private static final String KEY_USER_INFO = "userinfo";
    private static final String KEY_USER_PHONE = "bindPhoneNumber";
    private static final String KEY_USER_TOKE = "token";

    private static final String KEY_USER_CITY = "city";
    private static final String KEY_USER_MOOD = "moodStr";
    private static final String KEY_USER_CONSTE = "constellation";

    private static final String KEY_USER_IMTOKE = "imToken";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_SIG = "userSig";
    private static final String KEY_USER_ACCESSTOKE = "accessToken";

    private static final String KEY_GAME_STATUS = "game_status";

    private static final String KEY_CHAT_BG = "chatbg";

    private static final String KEY_USER_HEADPIC = "userHeadUrl";
    private static final String KEY_DOMAIN_NAME = "domain";
    private static final String KEY_HOST = "host";

    private static final String KEY_USER_INVITECODE = "inviteCode";
    private static final String KEY_INVITEURL = "inviteUrl";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_SEX = "sex";
    private static final String KEY_USER_AGE = "age";
    private static final String KEY_USER_LEVEL = "level";
    private static final String KEY_USER_EXP = "nowExpValue";
    private static final String KEY_USER_Max_EXP = "nowMaxValue";
    private static final String KEY_USER_DIAMON = "diamondNumber";
    private static final String KEY_USER_BIRTH = "birthDate";
    private static final String KEY_USER_NEW = "newUser";
    private static final String KEY_STATUS_WX_CRASH = "status_wx_crash";
    private static final String KEY_STATUS_WX_RECHARGE = "status_wx_recharge";
    private static final String KEY_STATUS_WX_LOGIN = "status_wx_login";
    private static final String KEY_STATUS_PHONE_LOGIN = "status_phone_login";
    private static final String KEY_STATUS_SHOW_MASTER = "status_show_master";

    private static final String KEY_SEND_DANMU_NUMBER = "send_danmu_number";
    private static final String KEY_MASTER_RULE = "master_rule";

    /**
     * In-memory copy of the JSON under KEY_USER_INFO, filled by setUserInfo or by the first
     * getUserInfo read. The separate per-field keys (user name, sex, age, level and others) are
     * written by their own setters and are not synced with this object.
     */
    private UserInfo mUserInfo;
    /**
     * Never written to the preferences file, so it is null after a process restart until
     * setWithdrawAccountData is called again.
     */
    private WithdrawAccountResult.WithdrawAccountData mAccountData;

    private MySelfInfo(Context mContext) {
        sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Only the first call's context is used. It is turned into the application context so the
     * singleton does not hold on to an activity, and contexts passed on later calls are ignored.
     */
    public static MySelfInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MySelfInfo(context.getApplicationContext());
        }
        return sInstance;
    }


    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        // The preference is committed before the cache is updated, so getUserInfo returns the new
        // object at once and the same data after a restart.
        editor.putString(KEY_USER_INFO, json).commit();
        mUserInfo = userInfo;
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {

        UserInfo userInfo = null;
        // The object is served from memory when possible; otherwise the JSON is parsed once and
        // cached. With no stored JSON this returns null and leaves the cache empty, so the next
        // call reads the file again.
        if (mUserInfo != null) {
            userInfo = mUserInfo;
        } else {
            String json = sp.getString(KEY_USER_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                userInfo = gson.fromJson(json, UserInfo.class);
                mUserInfo = userInfo;
            }
        }
        return userInfo;
    }

    public List<String> getShareViewImageMap(int type) {
        Gson gson = new Gson();
        List<String> tmpList = new ArrayList<>();
        // Each type has its own key, so type 2 reads "share_type_2". The default is the JSON of an
        // empty list, so an absent key gives an empty list rather than null.
        String res = sp.getString("share_type_" + type, gson.toJson(tmpList));
        return gson.fromJson(res, new TypeToken<List<String>>() {
        }.getType());
    }

    public void setShareViewImageMap(int type, List<String> picList) {
        Gson gson = new Gson();
        // Replaces the whole list stored for this type; it is not merged with what was stored
        // before.
        editor.putString("share_type_" + type, gson.toJson(picList)).commit();
    }

    public WithdrawAccountResult.WithdrawAccountData getWithdrawAccountData() {
        return mAccountData;
    }

    public void setWithdrawAccountData(WithdrawAccountResult.WithdrawAccountData data) {
        mAccountData = data;
    }

    public int getNewUser() {
        // An absent key reads as 1, so a fresh install reports 1 until setNewUser stores another
        // value.
        return sp.getInt(KEY_USER_NEW, 1);
    }

    public void setNewUser(int newUser) {
        editor.putInt(KEY_USER_NEW, newUser).commit();
    }

    public int getDiamondNumber() {
        return sp.getInt(KEY_USER_DIAMON, 0);
    }

    public void setDiamondNumber(int diamondNumber) {
        editor.putInt(KEY_USER_DIAMON, diamondNumber).commit();
    }


    public int getSex() {
        // The default 3 is neither of the two values that setSexImage maps to an icon, so with
        // nothing stored no icon is set.
        return sp.getInt(KEY_USER_SEX, 3);
    }

    public void setSex(int sex) {
        editor.putInt(KEY_USER_SEX, sex).commit();
    }

    public int getAge() {
        return sp.getInt(KEY_USER_AGE, 0);
    }

    public void setAge(int age) {
        editor.putInt(KEY_USER_AGE, age).commit();
    }


    public int getLevel() {
        return sp.getInt(KEY_USER_LEVEL, 1);
    }

    public void setLevel(int level) {
        editor.putInt(KEY_USER_LEVEL, level).commit();
    }


    public int getNowExpValue() {
        return sp.getInt(KEY_USER_EXP, 0);
    }

    public void setNowExpValue(int nowExpValue) {
        editor.putInt(KEY_USER_EXP, nowExpValue).commit();
    }

    public int getNowMaxExpValue() {
        return sp.getInt(KEY_USER_Max_EXP, 0);
    }

    public void setNowMaxExpValue(int nowMaxExpValue) {
        editor.putInt(KEY_USER_Max_EXP, nowMaxExpValue).commit();
    }

    public String getBindPhoneNumber() {
        return sp.getString(KEY_USER_PHONE, "");
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        editor.putString(KEY_USER_PHONE, bindPhoneNumber).commit();
    }

    public String getInviteCode() {
        // Both invite getters fall back to the string "0" when nothing is stored.
        return sp.getString(KEY_USER_INVITECODE, "0");
    }

    public void setInviteCode(String inviteCode) {
        editor.putString(KEY_USER_INVITECODE, inviteCode).commit();
    }

    public String getInviteUrl() {
        return sp.getString(KEY_INVITEURL, "0");
    }

    public void setInviteUrl(String inviteUrl) {
        editor.putString(KEY_INVITEURL, inviteUrl).commit();
    }

    public String getUserName() {
        return sp.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName).commit();
    }

    public String getBirthDate() {
        return sp.getString(KEY_USER_BIRTH, "");
    }

    public void setBirthDate(String birthDate) {
        editor.putString(KEY_USER_BIRTH, birthDate).commit();
    }

    public void setCity(String city) {
        editor.putString(KEY_USER_CITY, city).commit();
    }

    public String getCity() {
        return sp.getString(KEY_USER_CITY, "");
    }

    public void setMoodStr(String moodStr) {
        editor.putString(KEY_USER_MOOD, moodStr).commit();
    }

    public String getMoodStr() {
        return sp.getString(KEY_USER_MOOD, "");
    }

    public void setConstellation(String constellation) {
        editor.putString(KEY_USER_CONSTE, constellation).commit();
    }

    public String getConstellation() {
        return sp.getString(KEY_USER_CONSTE, "");
    }

    /**
     * When the previous value does not start with "http" and is not the new value, it is treated as
     * a local file path, and that file is deleted before the new value is stored. "https"
     * addresses also start with "http", so remote addresses are never deleted.
     */
    public void setUserHeadUrl(String userHeadUrl) {
        String path = getUserHeadUrl();
        if (!path.startsWith("http") && !path.equals(userHeadUrl)) {
            File fileOld = new File(path);
            if (fileOld.exists()) {
                fileOld.delete();
            }
        }
        editor.putString(KEY_USER_HEADPIC, userHeadUrl).commit();

    }

    public String getUserHeadUrl() {
        return sp.getString(KEY_USER_HEADPIC, "");
    }

    public String getToken() {
        return sp.getString(KEY_USER_TOKE, "");
    }

    public void setToken(String token) {
        editor.putString(KEY_USER_TOKE, token).commit();
    }

    public String getImToken() {
        return sp.getString(KEY_USER_IMTOKE, "");
    }

    public void setImToken(String imToken) {
        editor.putString(KEY_USER_IMTOKE, imToken).commit();
    }

    public String getUserId() {
        return sp.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        editor.putString(KEY_USER_ID, userId).commit();
    }

    public String getUserSig() {
        return sp.getString(KEY_USER_SIG, "");
    }

    public void setUserSig(String userSig) {
        editor.putString(KEY_USER_SIG, userSig).commit();
    }

    public String getAccessToken() {
        return sp.getString(KEY_USER_ACCESSTOKE, "");
    }

    public void setAccessToken(String accessToken) {
        editor.putString(KEY_USER_ACCESSTOKE, accessToken).commit();
    }

    public boolean isWaiting() {
        return sp.getBoolean(KEY_GAME_STATUS, false);
    }

    public void setWaiting(boolean waiting) {
        editor.putBoolean(KEY_GAME_STATUS, waiting).commit();
    }


    public void setChatBg(String url) {
        editor.putString(KEY_CHAT_BG, url).commit();
    }

    public String getChatBg() {
        return sp.getString(KEY_CHAT_BG, "");
    }

    /**
     * 微信相关开关状态，默认为1
     */
    public void setStatusWxCrash(int status) {
        editor.putInt(KEY_STATUS_WX_CRASH, status).commit();
    }

    public int getStatusWxCrash() {
        return sp.getInt(KEY_STATUS_WX_CRASH, 1);
    }

    /**
     * 微信充值开关状态，默认为1
     */
    public void setStatusWxRecharge(int status) {
        editor.putInt(KEY_STATUS_WX_RECHARGE, status).commit();
    }

    public int getStatusWxRecharge() {
        return sp.getInt(KEY_STATUS_WX_RECHARGE, 1);
    }

    /**
     * 微信登录开关状态，默认为1
     */
    public void setStatusWxLogin(int status) {
        editor.putInt(KEY_STATUS_WX_LOGIN, status).commit();
    }

    public int getStatusWxLogin() {
        return sp.getInt(KEY_STATUS_WX_LOGIN, 1);
    }

    /**
     * 手机号登录开关状态，默认为1
     */
    public void setStatusPhoneLogin(int status) {
        editor.putInt(KEY_STATUS_PHONE_LOGIN, status).commit();
    }

    public int getStatusPhoneLogin() {
        return sp.getInt(KEY_STATUS_PHONE_LOGIN, 1);
    }

    /**
     * 展示画师开关状态，默认为1
     */
    public void setStatusShowMaster(int status) {
        editor.putInt(KEY_STATUS_SHOW_MASTER, status).commit();
    }

    public int getStatusShowMaster() {
        return sp.getInt(KEY_STATUS_SHOW_MASTER, 1);
    }

    /**
     * 发送弹幕条数，默认50
     */
    public void setSendDanmuNumber(int number) {
        editor.putInt(KEY_SEND_DANMU_NUMBER, number).commit();
    }

    public int getSendDanmuNumber() {
        return sp.getInt(KEY_SEND_DANMU_NUMBER, 50);
    }

    public void setHost(String hostPath) {
        editor.putString(KEY_HOST, hostPath).commit();
    }

    public String getHost(boolean isDebug) {
        String hostTmp = "";
        if (isDebug) {
            hostTmp = "http://debug.api.example";
        } else {
            hostTmp = "https://www.api.example";
        }
        // The built-in debug or release address is only the fallback. Once setHost has stored a
        // value, that value is returned whatever isDebug is.
        return sp.getString(KEY_HOST, hostTmp);
    }

    public void setDomainName(String domainName) {
        editor.putString(KEY_DOMAIN_NAME, domainName).commit();

    }

    public String getDomainName(boolean isDebug) {
        String domainNameTmp = "";
        if (isDebug) {
            domainNameTmp = "debug.api.example";
        } else {
            domainNameTmp = "www.api.example";
        }
        // As with getHost, a value stored by setDomainName overrides both built-in defaults.
        return sp.getString(KEY_DOMAIN_NAME, domainNameTmp);
    }

    public void setMasterRuleUrl(String rule_str) {
        editor.putString(KEY_MASTER_RULE, rule_str).commit();
    }

    public String getMasterRuleUrl() {
        return sp.getString(KEY_MASTER_RULE, "");
    }

    /**
     * 获取缓存String
     */
    public String getString(String key) {
        // Reads any key in this file, including the fixed keys above; an absent key gives an empty
        // string.
        return sp.getString(key, "");

    }

    /**
     * 设置性别图标
     */
    public void setSexImage(ImageView ivSex) {
        // Sex 1 picks the male icon and 2 the female icon. Any other value, such as the default 3,
        // leaves the ImageView's current image as it is. getSex reads the file again for each
        // comparison.
        if (this.getSex() == 1) {
            ivSex.setImageResource(R.drawable.user_profile_sex_man);
        } else if (this.getSex() == 2) {
            ivSex.setImageResource(R.drawable.user_profile_sex_woman);
        }
    }

    //缓存布尔值
    public void setCacheBol(String tag, Boolean value) {
        editor.putBoolean(tag, value).commit();
    }

    public Boolean getCacheBol(String tag) {
        // Tags share the key space with the fixed keys above; an absent tag reads as false.
        return sp.getBoolean(tag, false);
    }
}
