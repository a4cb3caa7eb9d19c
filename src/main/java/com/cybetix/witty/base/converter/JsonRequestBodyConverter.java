/*
 * Serializes any request value to a JSON string with FastJSON and wraps it in an OkHttp
 * RequestBody labelled application/json with UTF-8; the media type is parsed once and shared by
 * all instances.
 */
package com.cybetix.witty.base.converter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 请求类型
 *
 */

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(@NonNull T value) throws IOException {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(@NonNull T value){
        return RequestBody.create(mediaType, JSON.toJSONString(value));
    }
}
