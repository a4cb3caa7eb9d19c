/*
 * Holds one feed entry: its text, optional video and images, counters, author, top comment and a
 * set of boolean flags, with nested types for images, comments and video data. Every field is a
 * var with a default, so an instance can start empty and be filled in later. isSelf checks the
 * entry's author against the logged-in user through User's static login helpers. Image sorts its
 * original size into one of three shape constants.
 */
package com.cybetix.witty.home.ui.list.entity

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import java.math.BigDecimal

/**
 * Description:段子对象
 */
data class Joke(
    var requestId: String = "",
    var passageId: String = "",
    var content: String? = null,
    var videoInfo: VideoInfo? = null,
    var imageList: ArrayList<Image>? = arrayListOf(),
    var passageType: Int = TYPE_LIST_DEFAULT,
    var channelId: String = "",
    var commentNum: Int? = null,
    var thumbNum: Int? = null,
    var forwardNum: Int? = null,
    var browseCount: Int? = null,
    var amuseUser: User? = null,
    var godComment: Comment? = null,
    var updateTime: String? = null,
    var thumbStatus: String = "",
    var passageStatus: String = "-1",
    var deleteStatus: String = "0",
    var from: Int = 0,
    var recommendUserList: ArrayList<User>? = arrayListOf(),
    var typeList: Int = TYPE_LIST_DEFAULT,
    var isJokeShow: Int = 0,
    var reportRecommendTag: Boolean = true,
    var reportRecommendVideoTag: Boolean = true,
    var reportRecommendPictureTag: Boolean = true,
    var reportRecommendTextTag: Boolean = true,
    var reportTagText: Boolean = true,
    var reportTagPicture: Boolean = true,
    var reportTagVideo: Boolean = true,
    var reportTagFollow: Boolean = true,
    var thumbsUpCommentTag: Boolean = true,
    var newDeviceType: String? = null
) : Base() {
    /**
     * These are declared in the body, not the constructor, so the data class's equals, hashCode,
     * toString and copy ignore them.
     */
    var thirdShareIconType: Int = 0
    var isShowingShare = false
    var isShowingTip = false

    companion object {
        /**
         * Both passageType and typeList default to this value, so an entry built without them
         * reads as the default list type.
         */
        const val TYPE_LIST_DEFAULT = -1
        const val TYPE_LIST_RECOMMEND = 100
        const val TYPE_LIST_FOLLOW = 200
    }

    val isSelf: Boolean
        get() {
            // Returns false when nobody is logged in; otherwise a null amuseUser puts null on the
            // left of the id comparison.
            return if (User.isLogin()) {
                amuseUser?.userId == User.getLoginUser().userId
            } else false
        }

    data class Image(
        var thumbnail: String = "",
        var firstFrameUrl: String = "",
        var url: String = "",
        var downloadUrl: String? = "",
        var imageType: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var orignWidth: Int = 0,
        var orignHeight: Int = 0
    ) : Base() {
        /**
         * 图片比例
         * 长图 : width/height < 0.32
         * 横图 : width/height > 3.09
         * 普图 : 其他
         */
        fun getImageShape(): Int {
            // Returning early on zero height keeps the BigDecimal divide below from throwing
            // ArithmeticException.
            if (orignHeight == 0) {
                return NORMAL
            }
            // The ratio is rounded half-up to three decimals, e.g. 1080/3500 = 0.30857 becomes
            // 0.309, which later yields LONG.
            val divide = BigDecimal(orignWidth).divide(BigDecimal(orignHeight), 3, BigDecimal.ROUND_HALF_UP)
            val ratio = divide.toFloat()
            // Both bounds are strict, so a ratio of exactly 0.32 or 3.09 stays NORMAL; 3200/1000 =
            // 3.2 yields HORIZONTAL.
            return if (ratio < 32.toDouble() / 100) {
                LONG
            } else if (ratio > 309.0 / 100) {
                HORIZONTAL
            } else {
                NORMAL
            }
        }

        /**
         * True only when imageType is non-empty and contains the lowercase text "gif"; the match
         * is case-sensitive.
         */
        val gifState: Boolean
            get() = !imageType.isNullOrEmpty() && imageType?.contains("gif") == true

        companion object {
            const val NORMAL = 0
            const val LONG = 1
            const val HORIZONTAL = 2
        }
    }

    /**
     * replyCommentList holds more Comment objects, so replies can nest to any depth.
     */
    data class Comment(
        var id: String? = null,
        var content: String? = null,//评论内容
        var thumbNum: Int? = null,//点赞数
        var replyNum: Int = 0,//评论数
        var imageList: ArrayList<Image> = arrayListOf(),
        var replyCommentList: ArrayList<Comment>? = arrayListOf(),
        var updateTime: String? = null,
        var amuseUser: User? = null,
        var replyUser: User? = null,//回复评论对象
        var godStatus: String? = null,
        var thumbStatus: String = "",
        var sendGodStatus: Int = 0
    ) : Base()


    /**
     * Unlike Image, the sizes here are nullable strings, so getImageShape cannot be applied to a
     * video directly.
     */
    data class VideoInfo(
        var id: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        var passageId: String? = null,
        var thumbnail: String? = "",
        var firstFrameUrl: String? = "",
        var url: String? = "",
        var downloadUrl: String? = "",
        var width: String? = null,
        var height: String? = null,
        var orignWidth: String? = null,
        var orignHeight: String? = null,
        var imageType: String? = "",
        var duration: String? = null
    ) : Base()
}
