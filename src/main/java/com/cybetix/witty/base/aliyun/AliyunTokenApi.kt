/*
 * Declares the Retrofit call that fetches an STS token as an Observable of AliyunToken; its
 * Domain-Name header pairs with the domain_token name LogService sets before calling.
 */
package com.cybetix.witty.base.aliyun

import com.cybetix.witty.base.entity.AliyunToken
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 描述：阿里云token 获取接口
 */
interface AliyunTokenApi {

    @GET("api-mobile/api/modouStsSecurityToken")
    @Headers("Domain-Name: domain_token")
    fun requestStsToken(@Query("version") version: String, @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String, @Query("data") data: String,
                        @Query("sign") sign: String): Observable<AliyunToken>
}
