/*
 * Sends analytics events to the Umeng MobclickAgent SDK through one shared EventTracker, mapping
 * app codes such as push category, content type, share platform and device age to fixed event IDs.
 * Each track method first calls ignoreTestEnv, then fires zero, one or two events depending on its
 * arguments, and codes with no branch send nothing. trackLaunchDay is the only stateful path: it
 * keeps a launch count per device type in AppPrefs plus a cached copy in startCount, and reports
 * milestone launches only up to the twenty-first.
 */
package com.cybetix.witty.base.manager

import android.content.Context

import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.utils.UMengUtil
import com.umeng.analytics.MobclickAgent

class EventTracker private constructor() {

    /**
     * In-memory copy of the last launch count computed by trackLaunchDay, shared by the old-device
     * and new-device branches; once it is above 21, later calls return before reading AppPrefs.
     */
    private var startCount = 0

    companion object Companion {
        @get:JvmName("instanceValue")
        val instance = InstanceHolder.getInstance()

        @JvmStatic
        fun getInstance(): EventTracker = instance
    }

    /**
     * 统计打开推送通知
     */
    fun trackPushOperate(context: Context, operateType: String, category: String) {
        ignoreTestEnv(context)
        // operateType "1" splits by category, where 1, 2 and 4 have events and any other category
        // sends nothing, while "2" sends one event whatever the category.
        when (operateType) {

            "1" -> when (category) {

                "1" -> MobclickAgent.onEvent(context, "tuisong_pl_dakai")

                "2" -> MobclickAgent.onEvent(context, "tuisong_dz_dakai") //点赞

                "4" -> MobclickAgent.onEvent(context, "tuisong_gz_dakai") //关注

            }

            "2" -> MobclickAgent.onEvent(context, "tuisong_zt_dakai")
        }
    }

    /**
     * 统计详情展示事件
     * @param context 上下文
     * @param type 内容类型：1文字，2图片，3视频
     */
    fun trackDetailTap(context: Context, type: Int) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "xiangqing_zs")//详情主key
        // Every call counts the generic detail event first; types 1 to 3 add a second,
        // type-specific event, so a type of 5 is counted only once.
        when (type) {
            1 -> MobclickAgent.onEvent(context, "xiangqing_wzzs")//文字详情主key
            2 -> MobclickAgent.onEvent(context, "xiangqing_tpzs")//图片详情主key

            3 -> MobclickAgent.onEvent(context, "xiangqing_spzs")//视频详情主key
        }
    }


    /**
     * 统计短视频操作事件
     * @param contentType 内容类型
     * @param thumbStatus 点赞状态
     * @param operate 状态码
     */
    fun trackOperate(context: Context, contentType: Int, thumbStatus: String, operate: Int) =
        trackVideoOperate(context, contentType, thumbStatus, operate)

    fun trackVideoOperate(context: Context, contentType: Int, thumbStatus: String, operate: Int) {
        ignoreTestEnv(context)

        // Only content type 3 is tracked; comments and shares always count, while a thumb-up
        // counts only when thumbStatus is "1".
        if (contentType == 3) {

            if (operate == VideoOperate.COMMENT.value) {
                MobclickAgent.onEvent(context, "neirong_sp_pl")
            } else if (operate == VideoOperate.THUMB_UP.value) {
                if (thumbStatus == "1") {
                    MobclickAgent.onEvent(context, "neirong_sp_dz")
                }
            } else if (operate == VideoOperate.SHARE.value) {
                MobclickAgent.onEvent(context, "neirong_sp_fx")
            }

        }


    }


    /**
     * 统计分享接口
     */
    fun trackShare(context: Context, platform: String) {
        ignoreTestEnv(context)
        // Platform strings are matched against the ThirdPlatform state values, and a platform with
        // no branch is not counted.
        if (platform == ThirdPlatform.WECHAT.state) {
            MobclickAgent.onEvent(context, "wechatshare")//微信好友分享
        } else if (platform == ThirdPlatform.WECHATTIMELINE.state) {
            MobclickAgent.onEvent(context, "momentsshare")//朋友圈分享
        } else if (platform == ThirdPlatform.QQ.state) {
            MobclickAgent.onEvent(context, "QQshare")//QQ分享
        } else if (platform == ThirdPlatform.QZONE.state) {
            MobclickAgent.onEvent(context, "QQspace")//QQ空间分享
        } else if (platform == ThirdPlatform.SINA.state) {
            MobclickAgent.onEvent(context, "weiboshare")//微博分享
        }
    }

    /**
     * 统计内容分享点击
     */
    fun trackContentShare(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "neirong_fx")//内容分享点击
    }

    /**
     * 统计发帖成功数量
     */
    fun trackPostPublished(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "tiezifabu_cg")//帖子发布成功
    }

    /**
     * 统计Feed接口调用数量
     */
    fun trackFeedLoad(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "feed_jz")//feed加载
    }

    /**
     * 统计Feed接口加载成功数量
     */
    fun trackFeedLoadSuccess(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "feed_jz_cg")//Feed加载成功
    }

    /**
     * 统计Feed接口加载失败数量
     */
    fun trackFeedLoadFailure(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "feed_jz_sb")//Feed加载失败
    }

    /**
     * 统计Feed视频播放次数
     */
    fun trackFeedVideoView(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "feed_sp_vv")//feed视频播放量
    }

    /**
     * 统计详情页视频播放次数
     */
    fun trackContentVideoView(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "neirong_sp_vv")//详情页视频播放
    }

    /**
     * 新老设备统计
     */
    fun trackLaunch(context: Context, deviceType: String) {
        ignoreTestEnv(context)
        when (deviceType) {
            "0" -> MobclickAgent.onEvent(context, "qidong_lao")

            "1" -> MobclickAgent.onEvent(context, "qidong_xin")
        }
    }

    /**
     * 新老设备统计
     */
    fun trackLaunchDay(context: Context, deviceType: String) {
        ignoreTestEnv(context)
        if (deviceType == "0") {
            // Skips the preference read once the cached count has passed 21; because startCount is
            // shared, a value reached in one device branch also stops the other branch for the
            // life of this instance.
            if (startCount > 21) {
                return
            }
            // Example: a stored count of 3 becomes 4, is saved and fires the d4 event; a stored 21
            // becomes 22 and returns before saving, so the stored value stays at 21.
            startCount = AppPrefs.instance.getOldDeviceStartCount() + 1
            if (startCount > 21) {
                return
            }
            AppPrefs.instance.setOldDeviceStartCount(startCount)
            // Only launches 1, 4, 7, 11 and 21 are reported; other counts are saved without an
            // event.
            when (startCount) {
                1 -> MobclickAgent.onEvent(context, "qidong_lao_d1")
                4 -> MobclickAgent.onEvent(context, "qidong_lao_d4")
                7 -> MobclickAgent.onEvent(context, "qidong_lao_d7")
                11 -> MobclickAgent.onEvent(context, "qidong_lao_d11")
                21 -> MobclickAgent.onEvent(context, "qidong_lao_d21")

            }
        } else if (deviceType == "1") {
            if (startCount > 21) {
                return
            }
            // Same counting as the old-device branch, but against the separate new-device counter
            // in AppPrefs.
            startCount = AppPrefs.instance.getNewDeviceStartCount() + 1


            if (startCount > 21) {
                return
            }
            AppPrefs.instance.setNewDeviceStartCount(startCount)
            when (startCount) {
                1 -> MobclickAgent.onEvent(context, "qidong_xin_d1")
                4 -> MobclickAgent.onEvent(context, "qidong_xin_d4")
                7 -> MobclickAgent.onEvent(context, "qidong_xin_d7")
                11 -> MobclickAgent.onEvent(context, "qidong_xin_d11")
                21 -> MobclickAgent.onEvent(context, "qidong_xin_d21")

            }
        }
    }

    /**
     * app启动统计
     */
    fun trackAppLaunch(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "qidong")//启动量
    }

    /**
     * app热启统计
     */
    fun trackHotStart(context: Context) {
        ignoreTestEnv(context)
        MobclickAgent.onEvent(context, "qidong_hc")//启动量
    }

    /**
     * 判断是否为测试渠道 atest，判断结果目前不影响统计
     */
    private fun ignoreTestEnv(context: Context) {
        if (UMengUtil.getInstance().getChannelName(context) == "atest")
            return
    }


    /**
     * Holds the single EventTracker; the private constructor leaves this as the only place an
     * instance is created.
     */
    private object InstanceHolder {
        private val EVENT_TRACKER = EventTracker()
        fun getInstance(): EventTracker {
            return EVENT_TRACKER
        }
    }


}
