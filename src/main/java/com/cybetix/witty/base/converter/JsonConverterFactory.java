/*
 * Plugs FastJSON-based body conversion into Retrofit: create() is the only way to get an instance,
 * and for every request and response body type it hands back a new JsonRequestBodyConverter or
 * JsonResponseBodyConverter.
 */
package com.cybetix.witty.base.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses FastJSON to serialize instances
 * of JSON strings.
 * 一个使用JSON转化json字符串的适配器
 */
public class JsonConverterFactory extends Converter.Factory {

    private JsonConverterFactory() {
    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This factory never returns null, so Retrofit stops here for every body type and does not
        // consult factories added after it.
        return new JsonRequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type);
    }

}
