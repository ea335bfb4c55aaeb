package com.ixletor.base.api;

import com.ixletor.base.utils.AppUtils;
import com.ixletor.base.utils.BaseAppCache;

import java.util.HashMap;
import java.util.Map;

public class RetrofitUtil {
    /**
     * Headers added to every request: the client platform and the app version.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("version", AppUtils.versionName(BaseAppCache.getContext()));
        return headers;
    }
}
