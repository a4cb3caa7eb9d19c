/*
 * Retrofit service with two GET endpoints, each returning an RxJava Observable and taking the same
 * five query parameters: version, timestamp, salt, data and sign. The Domain-Name header lets
 * RetrofitUrlManager replace the base URL with whatever is registered under domain_content before
 * each request goes out.
 */
package com.cybetix.witty.api

import com.cybetix.witty.base.constant.AppSite
import com.cybetix.witty.base.entity.AppStart
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface AppApi {
    @Headers(value = ["Domain-Name: domain_content"])//域名置换
    @GET("api/appVersion")
    fun getAppVersion(
        @Query("version") version: String,
        @Query("timestamp") timestamp: String,
        @Query("salt") salt: String,
        @Query("data") data: String,
        @Query("sign") sign: String
    ): Observable<AppStart>

    @Headers(value = ["Domain-Name: domain_content"])//域名置换
    @GET("api/appSiteList")
    fun getAppSiteList(
        @Query("version") version: String,
        @Query("timestamp") timestamp: String,
        @Query("salt") salt: String,
        @Query("data") data: String,
        @Query("sign") sign: String
    ): Observable<List<AppSite>>
}
