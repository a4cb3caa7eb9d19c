/*
 * Declares, for Retrofit, the HTTP endpoints this module calls: passage lists, details,
 * publishing, deletion, comments, replies, thumbs-up, forwarding, reports, follows, blacklists,
 * search, messages, an upload token and draw data. Retrofit builds the implementation at runtime
 * from the annotations. Each call becomes one request whose five string arguments go into the
 * query string in the order they are declared. Each call returns a cold RxJava Observable, which
 * sends nothing until it is subscribed. No state is held here, and callers must supply ready-made
 * version, timestamp, salt, data and sign values on every call.
 */
package com.cybetix.witty.home.api

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.message.Message
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.userhome.UserComment
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeApi {

    /**
     * Emits one List<Joke.Comment> and then completes. An HTTP error status goes to onError
     * instead of the list; with Retrofit's RxJava adapter it arrives as an HttpException.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageCommentList")
    fun getVideoPassageCommentList(@Query("version") version: String,
                                   @Query("timestamp") timestamp: String,
                                   @Query("salt") salt: String,
                                   @Query("data") data: String,
                                   @Query("sign") sign: String): Observable<List<Joke.Comment>>

    @Headers("Domain-Name: domain_content")
    @POST("api/videoPassageCommentAdd")
    fun addVideoPassageComment(@Query("version") version: String,
                               @Query("timestamp") timestamp: String,
                               @Query("salt") salt: String,
                               @Query("data") data: String,
                               @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * A POST with only query parameters, like the comment add above. The reply is a Base rather
     * than a refreshed passage.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/videoPassageThumbsUp")
    fun thumbsUpVideoPassage(@Query("version") version: String,
                             @Query("timestamp") timestamp: String,
                             @Query("salt") salt: String,
                             @Query("data") data: String,
                             @Query("sign") sign: String): Observable<Base>

    /**
     * Same request shape as thumbsUpVideoPassage. There is no separate id parameter, so which
     * comment is targeted can only be carried inside data.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/videoPassageCommentThumbsUp")
    fun thumbsUpVideoPassageComment(@Query("version") version: String,
                               @Query("timestamp") timestamp: String,
                               @Query("salt") salt: String,
                               @Query("data") data: String,
                               @Query("sign") sign: String): Observable<Base>

    /**
     * Returns a Share. The text and picture forward methods further down return the same type.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageForward")
    fun forwardVideoPassage(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Share>

    /**
     * Each subscription issues the request again, so resubscribing, for example through a retry
     * operator, sends the report again with the same timestamp and sign.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageCommentReport")
    fun reportVideoPassageComment(@Query("version") version: String,
                                    @Query("timestamp") timestamp: String,
                                    @Query("salt") salt: String,
                                    @Query("data") data: String,
                                    @Query("sign") sign: String): Observable<Base>

    /**
     * Deletion is sent as a GET. The Base reply is the only result, and a failed HTTP status
     * arrives through onError.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageCommentDelete")
    fun deleteVideoPassageComment(@Query("version") version: String,
                                    @Query("timestamp") timestamp: String,
                                    @Query("salt") salt: String,
                                    @Query("data") data: String,
                                    @Query("sign") sign: String): Observable<Base>

    /**
     * The passage-level report; reportTextPassage and reportPicturePassage below have the same
     * verb, domain key and Base result.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageReport")
    fun reportVideoPassage(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Base>

    /**
     * Returns a single Joke. The picture and video detail calls that follow return the same type,
     * so one model serves all three detail views.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageDetails")
    fun getTextPassageDetails(@Query("version") version: String,
                                   @Query("timestamp") timestamp: String,
                                   @Query("salt") salt: String,
                                   @Query("data") data: String,
                                   @Query("sign") sign: String): Observable<Joke>

    /**
     * Same as getTextPassageDetails apart from the path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageDetails")
    fun getPicturePassageDetails(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<Joke>

    /**
     * Same request and Joke result as the text and picture detail calls; only the path differs.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageDetails")
    fun getVideoPassageDetails(@Query("version") version: String,
                                     @Query("timestamp") timestamp: String,
                                     @Query("salt") salt: String,
                                     @Query("data") data: String,
                                     @Query("sign") sign: String): Observable<Joke>

    /**
     * There are no page or cursor parameters, so any paging has to be encoded inside data.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/userMessageList")
    fun getUserMessageList(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<List<Message>>

    /**
     * Emits a List<Joke>, the same element type the passage, recommend, follow, search and
     * thumbs-up lists return.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/userPassageList")
    fun getUserPassageList(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Deletes with GET. The picture and video delete calls below differ only in path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageDelete")
    fun deleteTextPassage(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as deleteTextPassage, on its own path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageDelete")
    fun deletePicturePassage(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as the other two passage deletes.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageDelete")
    fun deleteVideoPassage(@Query("version") version: String,
                                  @Query("timestamp") timestamp: String,
                                  @Query("salt") salt: String,
                                  @Query("data") data: String,
                                  @Query("sign") sign: String): Observable<Base>

    /**
     * A POST with an empty body, so whatever is published must be packed into the data query
     * value, and long content lengthens the URL itself. The new passage comes back as a Joke.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/textPassagePublish")
    fun publishTextPassage(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<Joke>

    /**
     * Same request shape as publishTextPassage; the result is the new passage as a Joke.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/videoPassagePublish")
    fun publishVideoPassage(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Joke>

    /**
     * Matches the text and video publish calls in verb, domain key and Joke result.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/picturePassagePublish")
    fun publishPicturePassage(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Joke>

    /**
     * Replies come back as Joke.Comment, the same type used for top-level comments, so the element
     * type does not show how deeply a reply is nested.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textReplyCommentList")
    fun getTextReplyCommentList(@Query("version") version: String,
                                @Query("timestamp") timestamp: String,
                                @Query("salt") salt: String,
                                @Query("data") data: String,
                                @Query("sign") sign: String): Observable<List<Joke.Comment>>

    /**
     * Same as getTextReplyCommentList apart from the path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/pictureReplyCommentList")
    fun getPictureReplyCommentList(@Query("version") version: String,
                                @Query("timestamp") timestamp: String,
                                @Query("salt") salt: String,
                                @Query("data") data: String,
                                @Query("sign") sign: String): Observable<List<Joke.Comment>>

    /**
     * Same as the other two reply lists apart from the path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoReplyCommentList")
    fun getVideoReplyCommentList(@Query("version") version: String,
                                 @Query("timestamp") timestamp: String,
                                 @Query("salt") salt: String,
                                 @Query("data") data: String,
                                 @Query("sign") sign: String): Observable<List<Joke.Comment>>

    /**
     * Adding a reply uses GET, while adding a top-level comment uses POST. Both put the content in
     * the query string and both return the created Joke.Comment.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textReplyCommentAdd")
    fun addTextReplyComment(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * Same GET shape as addTextReplyComment.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoReplyCommentAdd")
    fun addVideoReplyComment(@Query("version") version: String,
                             @Query("timestamp") timestamp: String,
                             @Query("salt") salt: String,
                             @Query("data") data: String,
                             @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * Same GET shape as the other reply adds.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/pictureReplyCommentAdd")
    fun addPictureReplyComment(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * Sends the domain_user header value instead of domain_content, so it is tagged differently
     * from the passage calls around it.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userStatisticsInfo")
    fun getUserStatisticsInfo(@Query("version") version: String,
                                            @Query("timestamp") timestamp: String,
                                            @Query("salt") salt: String,
                                            @Query("data") data: String,
                                            @Query("sign") sign: String): Observable<UserStatistics>

    /**
     * For example, getTextPassageList("1", "100", "ab", "xyz", "s1") builds GET
     * api/textPassageList?version=1&timestamp=100&salt=ab&data=xyz&sign=s1 against the base URL,
     * with Retrofit percent-encoding any reserved characters in the values.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageList")
    fun getTextPassageList(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Tagged domain_user and emits a List<User>.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userBlackList")
    fun getUserBlackList(@Query("version") version: String,
                         @Query("timestamp") timestamp: String,
                         @Query("salt") salt: String,
                         @Query("data") data: String,
                         @Query("sign") sign: String): Observable<List<User>>

    /**
     * Returns users under the domain_user key. Compare getFollowList below, which is tagged
     * domain_content and returns passages.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userFollowList")
    fun getUserFollowList(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<List<User>>

    /**
     * Same request shape and List<User> result as getUserFollowList; only the path differs.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userFansList")
    fun getUserFansList(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<List<User>>

    /**
     * A POST that returns a Follow object rather than a plain Base. blackUserAction, by contrast,
     * uses GET and returns Base.
     */
    @Headers("Domain-Name: domain_user")
    @POST("api/userFollowAction")
    fun followUserAction(@Query("version") version: String,
                         @Query("timestamp") timestamp: String,
                         @Query("salt") salt: String,
                         @Query("data") data: String,
                         @Query("sign") sign: String): Observable<Follow>

    /**
     * Uses POST, while the other report endpoints in this interface use GET; the result is still a
     * Base.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/recommendReport")
    fun reportRecommend(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<Base>

    /**
     * Comment details are fetched with POST, while comment lists use GET. The result type
     * UserComment is the same element type that getUserCommentList returns.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/textPassageCommentDetails")
    fun getTextPassageCommentDetails(@Query("version") version: String,
                                     @Query("timestamp") timestamp: String,
                                     @Query("salt") salt: String,
                                     @Query("data") data: String,
                                     @Query("sign") sign: String): Observable<UserComment>

    /**
     * Same POST shape and UserComment result as getTextPassageCommentDetails.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/picturePassageCommentDetails")
    fun getPicturePassageCommentDetails(@Query("version") version: String,
                                     @Query("timestamp") timestamp: String,
                                     @Query("salt") salt: String,
                                     @Query("data") data: String,
                                     @Query("sign") sign: String): Observable<UserComment>

    /**
     * Same POST shape and UserComment result as the other two comment-detail calls.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/videoPassageCommentDetails")
    fun getVideoPassageCommentDetails(@Query("version") version: String,
                                      @Query("timestamp") timestamp: String,
                                      @Query("salt") salt: String,
                                      @Query("data") data: String,
                                      @Query("sign") sign: String): Observable<UserComment>

    /**
     * Tagged domain_content and emits passages, unlike getUserFollowList, which is tagged
     * domain_user and emits users.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/followList")
    fun getFollowList(@Query("version") version: String,
                      @Query("timestamp") timestamp: String,
                      @Query("salt") salt: String,
                      @Query("data") data: String,
                      @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Takes the usual five parameters and yields only a Base, so any outcome has to be read from
     * that object or the error path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/retain")
    fun retain(@Query("version") version: String,
               @Query("timestamp") timestamp: String,
               @Query("salt") salt: String,
               @Query("data") data: String,
               @Query("sign") sign: String): Observable<Base>

    /**
     * Returns List<User> but is tagged domain_content, not domain_user like the other user-list
     * calls.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/userSearchList")
    fun getUserSearchList(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<List<User>>

    /**
     * With no dedicated keyword parameter, the search text can only travel inside data. The
     * matches are emitted as a List<Joke>.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/passageSearchList")
    fun getPassageSearchList(@Query("version") version: String,
                             @Query("timestamp") timestamp: String,
                             @Query("salt") salt: String,
                             @Query("data") data: String,
                             @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Uses GET with domain_user and returns Base, while followUserAction uses POST and returns
     * Follow.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userBlackAction")
    fun blackUserAction(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<Base>

    /**
     * A GET that returns only Base; each subscription sends it again.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/sendGodComment")
    fun sendGodComment(@Query("version") version: String,
                       @Query("timestamp") timestamp: String,
                       @Query("salt") salt: String,
                       @Query("data") data: String,
                       @Query("sign") sign: String): Observable<Base>

    /**
     * Returns a HasLottery object instead of Base.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/drawLastTime")
    fun getDrawLastTime(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<HasLottery>

    /**
     * Sent as GET, so the submitted details travel in the data query value rather than a body.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/drawUserAddressAdd")
    fun addDrawUserAddress(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<Base>

    /**
     * Same request shape as getTextPassageList; only the path differs, and the result is a
     * List<Joke>.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageList")
    fun getPicturePassageList(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Emits a List<Joke>. Its report counterpart, reportRecommend, uses POST.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/recommendList")
    fun getRecommendList(@Query("version") version: String,
                         @Query("timestamp") timestamp: String,
                         @Query("salt") salt: String,
                         @Query("data") data: String,
                         @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Same shape as getVideoPassageCommentList near the top, on the text path.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageCommentList")
    fun getTextPassageCommentList(@Query("version") version: String,
                                  @Query("timestamp") timestamp: String,
                                  @Query("salt") salt: String,
                                  @Query("data") data: String,
                                  @Query("sign") sign: String): Observable<List<Joke.Comment>>

    /**
     * Same shape as the text and video comment lists; only the path differs.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageCommentList")
    fun getPicturePassageCommentList(@Query("version") version: String,
                                  @Query("timestamp") timestamp: String,
                                  @Query("salt") salt: String,
                                  @Query("data") data: String,
                                  @Query("sign") sign: String): Observable<List<Joke.Comment>>

    /**
     * Fetches a QiniuToken for upload use. Each subscription requests a new token, because the
     * Observable is not cached here.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/qiniuUploadToken")
    fun getQiniuUploadToken(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<QiniuToken>

    /**
     * A POST with an empty body and a Base result, matching the video comment thumbs-up.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/textPassageCommentThumbsUp")
    fun thumbsUpTextPassageComment(@Query("version") version: String,
                                     @Query("timestamp") timestamp: String,
                                     @Query("salt") salt: String,
                                     @Query("data") data: String,
                                     @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as thumbsUpTextPassageComment.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/picturePassageCommentThumbsUp")
    fun thumbsUpPicturePassageComment(@Query("version") version: String,
                                   @Query("timestamp") timestamp: String,
                                   @Query("salt") salt: String,
                                   @Query("data") data: String,
                                   @Query("sign") sign: String): Observable<Base>

    /**
     * Returns the same Share type as forwardVideoPassage, so one result handler can serve all
     * three forward calls.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageForward")
    fun forwardTextPassage(@Query("version") version: String,
                        @Query("timestamp") timestamp: String,
                        @Query("salt") salt: String,
                        @Query("data") data: String,
                        @Query("sign") sign: String): Observable<Share>

    /**
     * Same GET shape and Share result as the other forward calls.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageForward")
    fun forwardPicturePassage(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<Share>

    /**
     * A POST with only query parameters. The picture and video passage thumbs-up calls have the
     * same shape.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/textPassageThumbsUp")
    fun thumbsUpTextPassage(@Query("version") version: String,
                         @Query("timestamp") timestamp: String,
                         @Query("salt") salt: String,
                         @Query("data") data: String,
                         @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as thumbsUpTextPassage.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/picturePassageThumbsUp")
    fun thumbsUpPicturePassage(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Base>

    /**
     * The only report endpoint tagged domain_user; the passage and comment reports are tagged
     * domain_content.
     */
    @Headers("Domain-Name: domain_user")
    @GET("api/userReport")
    fun reportUser(@Query("version") version: String,
                   @Query("timestamp") timestamp: String,
                   @Query("salt") salt: String,
                   @Query("data") data: String,
                   @Query("sign") sign: String): Observable<Base>

    /**
     * Emits List<Report>, a type imported from the report dialog package, so the reasons map
     * straight onto that model.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/passageCommentReportReasonList")
    fun getPassageCommentReportReasons(@Query("version") version: String,
                                       @Query("timestamp") timestamp: String,
                                       @Query("salt") salt: String,
                                       @Query("data") data: String,
                                       @Query("sign") sign: String): Observable<List<Report>>

    /**
     * A POST whose content still rides in the query string, matching addVideoPassageComment. The
     * created comment is returned.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/textPassageCommentAdd")
    fun addTextPassageComment(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * Same shape as addTextPassageComment.
     */
    @Headers("Domain-Name: domain_content")
    @POST("api/picturePassageCommentAdd")
    fun addPicturePassageComment(@Query("version") version: String,
                              @Query("timestamp") timestamp: String,
                              @Query("salt") salt: String,
                              @Query("data") data: String,
                              @Query("sign") sign: String): Observable<Joke.Comment>

    /**
     * A GET returning Base, like the picture and video passage reports.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageReport")
    fun reportTextPassage(@Query("version") version: String,
                   @Query("timestamp") timestamp: String,
                   @Query("salt") salt: String,
                   @Query("data") data: String,
                   @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as reportTextPassage.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageReport")
    fun reportPicturePassage(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<Base>

    /**
     * A comment report sent as GET. Because the Observable is cold, it is repeated on every
     * subscription.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageCommentReport")
    fun reportTextPassageComment(@Query("version") version: String,
                          @Query("timestamp") timestamp: String,
                          @Query("salt") salt: String,
                          @Query("data") data: String,
                          @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as reportTextPassageComment.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageCommentReport")
    fun reportPicturePassageComment(@Query("version") version: String,
                                 @Query("timestamp") timestamp: String,
                                 @Query("salt") salt: String,
                                 @Query("data") data: String,
                                 @Query("sign") sign: String): Observable<Base>

    /**
     * Emits a List<UserComment>, the type the comment-detail POST calls return one at a time.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/userCommentList")
    fun getUserCommentList(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<List<UserComment>>

    /**
     * Comment deletion uses GET, and its outcome is the Base reply or onError.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/textPassageCommentDelete")
    fun deleteTextPassageComment(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Base>

    /**
     * Same shape as deleteTextPassageComment.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/picturePassageCommentDelete")
    fun deletePicturePassageComment(@Query("version") version: String,
                                 @Query("timestamp") timestamp: String,
                                 @Query("salt") salt: String,
                                 @Query("data") data: String,
                                 @Query("sign") sign: String): Observable<Base>

    /**
     * Emits passages, not users, so the result is a List<Joke>.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/userThumbsUpList")
    fun getUserThumbsUpList(@Query("version") version: String,
                           @Query("timestamp") timestamp: String,
                           @Query("salt") salt: String,
                           @Query("data") data: String,
                           @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Same request shape as the text and picture passage lists; only the path differs.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/videoPassageList")
    fun getVideoPassageList(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<List<Joke>>

    /**
     * Returns only Base. Each subscription sends another browse report with whatever timestamp and
     * sign the caller passed.
     */
    @Headers("Domain-Name: domain_content")
    @GET("api/passageBrowseReport")
    fun reportPassageBrowse(@Query("version") version: String,
                            @Query("timestamp") timestamp: String,
                            @Query("salt") salt: String,
                            @Query("data") data: String,
                            @Query("sign") sign: String): Observable<Base>
}
