/*
 * Declares the remote calls behind the "my" screens: profile, statistics, messages, draw time,
 * pendant garage and market, tasks and sign-in. Each call is a Retrofit method that returns an
 * RxJava Observable, and every method takes the same five string query parameters: version,
 * timestamp, salt, data and sign. Each method is tagged with a "Domain-Name" header set to one of
 * three keys: domain_content, domain_login or domain_user. The response body is converted into the
 * declared entity type, or into a list of entities for the pendant and task lists.
 */
package com.cybetix.witty.my.a

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.MessageNumQuery
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface MyApi {

    /**
     * 获取七牛上传 token
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/qiniuUploadToken")
    fun getQiniuUploadToken(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<QiniuToken>

    /**
     * 退出登录
     */
    @Headers("Domain-Name: domain_login")
    @GET("api/logout")
    fun logout(@Query("version") version: String,
               @Query("timestamp") timestamp: String,
               @Query("salt") salt: String,
               @Query("data") data: String,
               @Query("sign") sign: String): Observable<Base>

    /**
     * 推送登录
     */
    @Headers("Domain-Name: domain_login")
    @GET("api/pushLogin")
    fun pushLogin(@Query("version") version: String,
                  @Query("timestamp") timestamp: String,
                  @Query("salt") salt: String,
                  @Query("data") data: String,
                  @Query("sign") sign: String): Observable<Base>

    /**
     * 获取用户统计信息
     */
    @Headers("Domain-Name: domain_user")
    @POST("api/userStatisticsInfo")
    fun getUserStatistics(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<UserStatistics>

    /**
     * 修改用户信息
     */
    @Headers("Domain-Name: domain_login")
    @POST("api/userInfoEdit")
    fun editUserInfo(@Query("version") version: String,
                     @Query("timestamp") timestamp: String,
                     @Query("salt") salt: String,
                     @Query("data") data: String,
                     @Query("sign") sign: String): Observable<Base>

    /**
     * 用户建议反馈
     */
    @Headers("Domain-Name: domain_user")
    @POST("api/userSuggestionFeedback")
    fun postSuggestionFeedback(@Query("version") version: String,
                               @Query("timestamp") timestamp: String,
                               @Query("salt") salt: String,
                               @Query("data") data: String,
                               @Query("sign") sign: String): Observable<Base>

    /**
     * 消息数量查询
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/messageNumQuery")
    fun getMessageNumQuery(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<MessageNumQuery>

    /**
     * 消息状态改变
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/messageReadStatusUpdate")
    fun updateMessageReadStatus(@Query("version") version: String,
                                @Query("timestamp") timestamp: String,
                                @Query("salt") salt: String,
                                @Query("data") data: String,
                                @Query("sign") sign: String): Observable<Base>

    /**
     * 查询用户详情
     */
    @Headers("Domain-Name: domain_login")
    @GET("api/userInfoDetail")
    fun getUserInfoDetail(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<User>

    /**
     * 查询最后一次抽奖时间
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/drawLastTime")
    fun getDrawLastTime(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<HasLottery>

    /**
     * 用户车挂列表
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userCarPendantList")
    fun getUserCarPendantList(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<List<UserCarPendantList>>

    /**
     * 车挂展示更改
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/carPendantShow")
    fun getCarPendantShow(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<Base>

    /**
     * 出售车挂列表
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/carPendantSellList")
    fun getCarPendantSellList(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<CarPendantSellList>

    /**
     * 购买车挂
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/carPendantBuy")
    fun buyCarPendant(@Query("version") version: String,
                      @Query("timestamp") timestamp: String,
                      @Query("salt") salt: String,
                      @Query("data") data: String,
                      @Query("sign") sign: String): Observable<Base>

    /**
     * 任务列表
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userTaskList")
    fun getUserTaskList(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<List<UserTask>>

    /**
     * 任务奖励领取
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/taskAwardReceive")
    fun receiveTaskAward(@Query("version") version: String,
                         @Query("timestamp") timestamp: String,
                         @Query("salt") salt: String,
                         @Query("data") data: String,
                         @Query("sign") sign: String): Observable<TaskAwardReceive>

    /**
     * 用户签到信息
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userSignInfo")
    fun getUserSignInfo(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<UserSignInfo>

    /**
     * 用户签到
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userSign")
    fun getUserSign(@Query("version") version: String,
                    @Query("timestamp") timestamp: String,
                    @Query("salt") salt: String,
                    @Query("data") data: String,
                    @Query("sign") sign: String): Observable<UserSign>
}
