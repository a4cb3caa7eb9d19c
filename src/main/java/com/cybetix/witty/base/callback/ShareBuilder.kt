/*
 * Collects the fields of a shared web page through chained setters, then build() turns them into a
 * UMWeb page with a thumbnail and a UMShareListener. Callers must set the image URL, title,
 * content and loan URL before build(), because reading an unset lateinit field throws. umWeb and
 * shareListener can be read only after build() has run. The listener passes success and errors on
 * to the optional ShareResultCallback and records a content-share event on success.
 */
package com.cybetix.witty.base.callback

import android.content.Context
import com.cybetix.witty.base.R
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareBuilder//上下文
(mContext: Context) {
    //----------------------------------------------------------------------------------------------
    //分享
    lateinit var mImgUrl: String
    lateinit var mShareTitle: String
    lateinit var mShareContent: String
    lateinit var mLoanUrl: String
    // Nullable view of the constructor context, used for thumbnails and for share tracking.
    val context: Context? = mContext

    // Assigned only by build(); reading umWeb or shareListener before then throws.
    lateinit var mUmWeb: UMWeb
    lateinit var mUmShareListener: UMShareListener

    // What ShareDialog shares: the web page and its listener.
    val umWeb: UMWeb
        get() = mUmWeb

    val shareListener: UMShareListener
        get() = mUmShareListener

    // Can be changed only through setCallback, which may run before or after build().
    var callback: ShareResultCallback? = null
        private set

    fun setImgUrl(imgUrl: String): ShareBuilder {
        this.mImgUrl = imgUrl
        return this
    }

    fun setShareTitle(shareTitle: String): ShareBuilder {
        this.mShareTitle = shareTitle
        return this
    }

    fun setShareContent(shareContent: String): ShareBuilder {
        this.mShareContent = shareContent
        return this
    }

    fun setLoanUrl(loanUrl: String): ShareBuilder {
        this.mLoanUrl = loanUrl
        return this
    }

    fun setCallback(shareResultCallBack: ShareResultCallback): ShareBuilder {
        this.callback = shareResultCallBack
        return this
    }

    fun build(): ShareBuilder {
        mUmWeb = UMWeb(mLoanUrl)//连接地址
        mUmWeb.setTitle(mShareTitle)//标题
        mUmWeb.setDescription(mShareContent)//描述
        // An empty image URL falls back to the bundled share launcher icon; any other value is
        // loaded as a remote image.
        if (mImgUrl.isEmpty()) {
            val thumb = UMImage(context, R.mipmap.ic_launcher_share)
            mUmWeb.setThumb(thumb) //缩略图
        } else {
            val thumb = UMImage(context, mImgUrl)
            mUmWeb.setThumb(thumb) //缩略图
        }
        LogUtils2.debug(mShareTitle)
        LogUtils2.debug(mShareContent)
        LogUtils2.debug(mLoanUrl)
        // The listener reads callback when each event arrives, not when build() runs, so a
        // callback set after build() still receives results.
        mUmShareListener = object : UMShareListener {
            override fun onStart(shareMedia: SHARE_MEDIA) {
                LogUtils2.debug("onStart")
            }

            // With no callback set, this method reports nothing and tracks no share event.
            override fun onResult(shareMedia: SHARE_MEDIA) {
                if (callback != null) {
                    callback?.onSuccess()
                    EventTracker.getInstance().trackContentShare(context!!)
                    LogUtils2.debug("onResult")
                }
            }

            // Passes the throwable's message to the callback and logs the full throwable.
            override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                if (callback != null) {
                    callback?.onError(throwable.message!!)
                    LogUtils2.error("onError$throwable")
                }
            }

            override fun onCancel(shareMedia: SHARE_MEDIA) {

            }
        }
        return this
    }
}
