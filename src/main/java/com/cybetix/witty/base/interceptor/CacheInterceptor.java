package com.cybetix.witty.base.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 拦截器 实现缓存的拦截器操作
 */

public class CacheInterceptor implements Interceptor {
    //有网络时的缓存有效时间(秒)
    private static final int TIME_OUT = 60;
    //最大缓存时间
    private static final int MAX_STALE = 60 * 60 * 72;

    private Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        if (NetworkUtils.isConnected()) {
            Response.Builder response = chain.proceed(request).newBuilder();
            return response.removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + TIME_OUT)
                    .build();
        } else {
            // FORCE_CACHE keeps the request off the network; when nothing usable is cached, OkHttp
            // answers with a 504 response.
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Response.Builder response = chain.proceed(request).newBuilder();
            // MAX_STALE works out to 60 * 60 * 72 = 259200 seconds, which is three days.
            return response.removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                    .build();
        }

    }


}
