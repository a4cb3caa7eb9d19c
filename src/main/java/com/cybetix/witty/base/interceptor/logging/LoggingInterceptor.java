/*
 * OkHttp interceptor that first merges the Builder's extra headers into each request and then,
 * when enabled, logs the request, times the call and logs the response through Printer. Bodies are
 * printed only when their media subtype contains json, xml, plain or html; other bodies get a
 * file-style summary and are not read. Reading a text response consumes it, so the interceptor
 * rebuilds the response around the printed string before returning it. The interceptor keeps the
 * Builder itself, so the configuration is read on every call.
 */
package com.cybetix.witty.base.interceptor.logging;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 日志拦截器
 *
 */

public class LoggingInterceptor implements Interceptor {
    //拦截器的构建类
    private Builder config;
    //是否开启拦截器
    private boolean enabled;

    private LoggingInterceptor(Builder builder) {
        this.config = builder;
        // Logging is switched on only by setLogBody(true), and the level is checked separately, so
        // both must allow it. With the Builder defaults (logBody false), nothing is logged and
        // only header merging happens.
        this.enabled = builder.logBody;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        //获取请求
        Request request = chain.request();
        //获取额外添加的的头部信息
        if (config.buildHeaders().size() > 0) {
            //获取原本的headers
            Headers headers = request.headers();
            // The names are read from the untouched request's headers, because
            // requestBuilder.headers() below replaces the builder's whole header set with the
            // extra ones.
            Iterator<String> headerIterator = headers.names().iterator();
            //创建相应的request构建类
            Request.Builder requestBuilder = request.newBuilder();
            //给请求添加单独的head
            requestBuilder.headers(config.buildHeaders());
            while (headerIterator.hasNext()) {
                String key = headerIterator.next();
                // headers.get returns the last value for a name, so a name sent several times is
                // re-added only once; a name present in both sets ends up with both values,
                // because addHeader appends.
                String value = Objects.requireNonNull(headers.get(key));
                //合并原始的headers信息和手动添加的headers信息
                requestBuilder.addHeader(key, value);
            }
            //重新生成一个request用来覆盖原本的request
            request = requestBuilder.build();
        }
        //判断拦截器是否开启且拦截等级不是NONE
        if (enabled && config.getLevel() != Level.NONE) {
            //获取body
            RequestBody requestBody = request.body();
            //获取请求体的mediaType
            MediaType rMediaType = requestBody != null ? request.body().contentType() : null;
            //获取body中的内容类型
            String requestSubtype = rMediaType != null ? rMediaType.subtype() : null;
            //判断contentType是否是以下格式，是就打印body，否就不打印
            if (requestSubtype != null && (requestSubtype.contains("json")
                    || requestSubtype.contains("xml")
                    || requestSubtype.contains("plain")
                    || requestSubtype.contains("html"))
                    ) {
                //文本类型的请求
                Printer.printJsonRequest(this.config, request);
            } else {
                //非文本类型的请求
                Printer.printFileRequest(this.config, request);
            }
            //计算时间差值
            long t0 = System.nanoTime();
            //发送请求
            Response response = chain.proceed(request);
            //获取原始请求url的分段列表
            List<String> segmentList =
                    request.url().pathSegments();
            // t1 is taken after proceed returns, so tookMs covers the rest of the chain and the
            // network round trip; for example, t1 - t0 = 250,000,000 ns gives 250 ms.
            long t1 = System.nanoTime();
            //时间转换 从纳秒转为毫秒
            long tookMs = TimeUnit.NANOSECONDS.toMillis(t1 - t0);
            //获取url
            String bodyString;
            // The URL comes from the request attached to the response, not from the request built
            // above.
            String urlString = response.request().url().toString();
            //获取响应码
            int statusCode = response.code();
            //是否是成功
            boolean isSuccess = response.isSuccessful();
            ResponseBody body = response.body();
            //获取body的mediaType
            MediaType contentType = body != null ? body.contentType() : null;
            //获取body中的内容类型
            String responseSubtype = contentType != null ? contentType.subtype() : null;
            if (responseSubtype != null && (responseSubtype.contains("json")
                    || responseSubtype.contains("xml")
                    || responseSubtype.contains("plain")
                    || responseSubtype.contains("html"))
                    ) {
                //打印响应体
                bodyString = Printer.getJsonString(body.string());
                Printer.printJsonResponse(this.config, tookMs, isSuccess
                        , statusCode, urlString, bodyString, segmentList);
                //重新构造body
                body = ResponseBody.create(contentType, bodyString);
                // body.string() has consumed the original stream, so the returned response must
                // carry a new body; downstream code receives the text produced by
                // Printer.getJsonString rather than the original bytes.
                return response.newBuilder().body(body).build();
            } else {
                //不打印响应体
                Printer.printFileResponse(this.config, tookMs, isSuccess
                        , statusCode, urlString, segmentList);
                // Non-text bodies are returned unread, so binary or large downloads still stream
                // to the caller.
                return response;
            }
        } else {
            // When logging is off, the request, with any extra headers merged in, is simply passed
            // on.
            return chain.proceed(request);
        }
    }

    /**
     * Holds the configuration that Printer reads; level and priority default to BASIC and
     * Log.INFO, and each tag falls back to DEFAULT_TAG when unset or empty.
     */
    public static class Builder {
        private static String DEFAULT_TAG = "LoggingI";
        private int priority = Log.INFO;
        private Level level = Level.BASIC;
        private boolean logBody;
        private Headers.Builder extraHeaders = new Headers.Builder();
        private String requestTag;
        private String responseTag;
        private LogPrinter logger;

        int getPriority() {
            return this.priority;
        }

        Level getLevel() {
            return this.level;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * Builds a fresh Headers from the extra set on each call; intercept calls it twice per
         * request.
         */
        Headers buildHeaders() {
            return this.extraHeaders.build();
        }

        String getTag(boolean isRequest) {
            if (isRequest) {
                return TextUtils.isEmpty(this.requestTag) ? DEFAULT_TAG : this.requestTag;
            } else {
                return TextUtils.isEmpty(this.responseTag) ? DEFAULT_TAG : this.responseTag;
            }
        }

        LogPrinter getLogger() {
            return this.logger;
        }

        public Builder setRequestTag(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder setResponseTag(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder setLogBody(boolean logBody) {
            this.logBody = logBody;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
