/*
 * Logout finishes all activities through ActivityHelper, then opens the screen registered for the
 * action string with isLogin true; NEW_TASK is set, which Android requires when starting from a
 * context that is not an activity.
 */
package com.ixletor.base.utils;

import android.content.Intent;

public class UserUtils {
    /**
     * 退出登录
     */
    public static void logout() {
        new ActivityHelper().finishAllActivity();

        Intent intent = new Intent("ixletor_ctj_login");
        intent.putExtra("isLogin",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseAppCache.getContext().startActivity(intent);
    }
}
