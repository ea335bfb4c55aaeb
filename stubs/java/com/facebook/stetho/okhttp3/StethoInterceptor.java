// Stand-in for StethoInterceptor (com.facebook.stetho.okhttp3), not served by the registry: a network
// interceptor that passes each request through unchanged (no inspector is attached).
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
