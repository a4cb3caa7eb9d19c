/*
 * Retrofit declarations for four login-service GET endpoints, each returning an RxJava Observable.
 * Every call takes the same five query parameters: version, timestamp, salt, a JSON data payload
 * and a sign value computed over them. Each request is tagged with the domain_login key through a
 * Domain-Name header. SMS code sending and push registration yield a plain Base, while the two
 * login calls yield a User.
 */
package com.cybetix.witty.login.api

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface LoginApi {

    @Headers("Domain-Name: domain_login")
    @GET("api/sendSmsCode")
    fun sendSmsCode(
            @Query("version") version: String,
            @Query("timestamp") timestamp: String,
            @Query("salt") salt: String,
            @Query("data") data: String,
            @Query("sign") sign: String
    ): Observable<Base>

    /**
     * Unlike sendSmsCode, this call yields a User, which the presenter hands straight to the view
     * as the logged-in account.
     */
    @Headers("Domain-Name: domain_login")
    @GET("api/smsCodeLogin")
    fun smsCodeLogin(
            @Query("version") version: String,
            @Query("timestamp") timestamp: String,
            @Query("salt") salt: String,
            @Query("data") data: String,
            @Query("sign") sign: String
    ): Observable<User>

    //第三方登录
    @Headers("Domain-Name: domain_login")
    @GET("api/tLogin")
    fun thirdPartyLogin(
            @Query("version") version: String,
            @Query("timestamp") timestamp: String,
            @Query("salt") salt: String,
            @Query("data") data: String,
            @Query("sign") sign: String
    ): Observable<User>

    //推送登录
    @Headers("Domain-Name: domain_login")
    @GET("api/pushLogin")
    fun pushLogin(
            @Query("version") version: String,
            @Query("timestamp") timestamp: String,
            @Query("salt") salt: String,
            @Query("data") data: String,
            @Query("sign") sign: String
    ): Observable<Base>
}
