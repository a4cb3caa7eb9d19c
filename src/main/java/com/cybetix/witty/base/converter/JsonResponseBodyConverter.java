/*
 * Turns a Retrofit response body into an object of the declared type: the whole body is read as
 * UTF-8 text, passed through the app seed's decryptBody, and the resulting JSON is parsed with
 * FastJSON.
 */
package com.cybetix.witty.base.converter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cybetix.witty.base.net.ApiManager;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * 响应体转换类
 *
 */

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;

    JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }


    public T fromResponseBody(@NonNull ResponseBody value) throws IOException {

        BufferedSource bufferedSource = Okio.buffer(value.source());
        String message = bufferedSource.readUtf8();
        bufferedSource.close();
        String json = ApiManager.Companion.getAppSeed().decryptBody(message);
        // Parsing against the Type kept from the factory preserves generic arguments such as a
        // List's element type.
        return JSON.parseObject(json, type);
    }
}
