/*
 * Stores the IM login account and token in the private "bxim" SharedPreferences file, opened
 * through AppCache's context on each call, so that context must be set first. Writes use apply,
 * which returns at once and writes in the background. clearLoginData removes both keys in one
 * edit.
 */
package com.ixletor.qupei.module.bxim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletor.qupei.cache.AppCache;

/**
 * The IM login account and token, kept across starts.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static void clearLoginData() {
        getSharedPreferences().edit().remove(KEY_USER_ACCOUNT).remove(KEY_USER_TOKEN).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return AppCache.getContext().getSharedPreferences("bxim", Context.MODE_PRIVATE);
    }
}
