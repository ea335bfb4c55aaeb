package com.ixletor.qupei;

import android.app.Application;

import com.ixletor.base.utils.ActivityHelper;
import com.ixletor.base.utils.BaseAppCache;

/**
 * Sets the one context that AppCache and BaseAppCache hand out, and lets ActivityHelper track the
 * open activities.
 */
public class QupeiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseAppCache.setContext(this);
        ActivityHelper.register(this);
    }
}
