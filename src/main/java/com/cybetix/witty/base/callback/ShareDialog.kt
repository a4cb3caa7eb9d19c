/*
 * Builds a bottom share panel from share_base_layout and turns each tapped entry into a platform
 * hand-off, a caller callback or a permission request. A caller configures it through chained
 * setters (visibility toggles, passage status, payloads and the two callbacks) and then calls
 * show(). Every tap closes the panel before the entry acts. Platform entries pass a ThirdPlatform
 * state string to the PlatformSender. shareLink and shareImage map those same strings onto Umeng
 * SHARE_MEDIA targets, using the stored ShareBuilder or ShareHelper payload. Both callbacks are
 * lateinit, so they must be set before the user taps an entry that reads them.
 */
package com.cybetix.witty.base.callback

import android.app.Activity
import android.content.Context
import android.view.View
import com.cybetix.witty.base.R
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The class is its own click listener, so the single onClick handles every entry registered in
 * init. The constructor context must be an Activity, because ShareAction is built from it by a
 * cast that throws ClassCastException otherwise.
 */
class ShareDialog(mContext: Context) : View.OnClickListener {

    private val context: Context=mContext
    /**
     * Inflated with a null parent and then handed to BaseDialog as its custom view. Every
     * findViewById below searches this one view, so the setters change the same views the dialog
     * displays.
     */
    private val shareView = View.inflate(mContext, R.layout.share_base_layout, null)
    /**
     * Reading this before setShareActionCallBack throws UninitializedPropertyAccessException. That
     * happens on copy-url while passageOk is true, on report, on delete, or when a download
     * permission is granted.
     */
    private lateinit var mShareActionCallBack: ResultCallback
    /**
     * The same lateinit rule applies here. The six platform entries read it whenever passageOk is
     * true.
     */
    private lateinit var mSharePlatformCallBack: PlatformSender
    /**
     * One ShareAction is reused by every shareLink and shareImage call. Each call sets platform,
     * callback and media again before share().
     */
    private val shareAction = ShareAction(mContext as Activity)
    // Sharing is only offered once the passage status is "1"
    private var passageOk=true
    /**
     * Link payload read only by shareLink. If it was never set, shareLink passes null as both
     * callback and media.
     */
    private var shareLink: ShareBuilder? = null
    /**
     * Image payload read only by shareImage. If it was never set, shareImage passes null as both
     * callback and media.
     */
    private var shareImage: ShareHelper? = null
    /**
     * The zero margins let the panel span the dialog width. A tap outside the panel closes it, and
     * show() presents it with showBottom().
     */
    private val dialogBuilder = BaseDialog(context)
        .setCustomView(shareView)
        .setMargins(0, 0, 0, 0)
        .setBackgroundResource2(R.drawable.shape_bg_share)
        .setCanceledOnTouchOutside(true)

    /**
     * Returns this, so show() can end a setter chain.
     */
    fun show(): ShareDialog {
        dialogBuilder.showBottom()
        return this
    }

    init {
        shareView.findViewById<View>(R.id.layout_wx).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_wx_circle).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_ding_talk).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_qq).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_qzone).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_sina).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_copy_url).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_report).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_download_picture).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_download_video).setOnClickListener(this)
        shareView.findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        shareView.findViewById<View>(R.id.layout_delete).setOnClickListener(this)
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden entry takes no space in the panel. The
     * report, download and delete setters follow the same pattern.
     */
    fun setCopyUrlVisible(visible: Boolean): ShareDialog {
        if (visible) shareView.findViewById<View>(R.id.layout_copy_url).visibility = View.VISIBLE
        else shareView.findViewById<View>(R.id.layout_copy_url).visibility = View.GONE
        return this
    }

    fun setReportVisible(visible: Boolean): ShareDialog {
        if (visible) shareView.findViewById<View>(R.id.layout_report).visibility = View.VISIBLE
        else shareView.findViewById<View>(R.id.layout_report).visibility = View.GONE
        return this
    }

    fun setDownloadPictureVisible(visible: Boolean): ShareDialog {
        if (visible) shareView.findViewById<View>(R.id.layout_download_picture).visibility =
            View.VISIBLE
        else shareView.findViewById<View>(R.id.layout_download_picture).visibility = View.GONE
        return this
    }

    fun setDownloadVideoVisible(visible: Boolean): ShareDialog {
        if (visible) shareView.findViewById<View>(R.id.layout_download_video).visibility =
            View.VISIBLE
        else shareView.findViewById<View>(R.id.layout_download_video).visibility = View.GONE
        return this
    }
    /**
     * Only the exact string "1" sets passageOk true, and any other value makes it false. A false
     * value blocks the six platform entries and copy-url behind a toast. If this is never called,
     * passageOk keeps its initial value of true.
     */
    fun setPassageStatus(passageStatus:String): ShareDialog {
        passageOk=if (passageStatus=="1") true else false
        return this
    }
    fun setDeleteVisible(visible: Boolean): ShareDialog {
        if (visible) shareView.findViewById<View>(R.id.layout_delete).visibility =
            View.VISIBLE
        else shareView.findViewById<View>(R.id.layout_delete).visibility = View.GONE
        return this
    }
    /**
     * Stores the payload that shareImage reads. Set it before calling shareImage for any platform.
     */
    fun setShareImage(shareImage: ShareHelper): ShareDialog {
        this.shareImage = shareImage
        return this
    }

    /**
     * Stores the payload that shareLink reads, including its umWeb media and its shareListener.
     */
    fun setShareLink(shareLink: ShareBuilder): ShareDialog {
        this.shareLink = shareLink
        return this
    }

    /**
     * The PlatformSender receives ThirdPlatform state strings from onClick. These are the values
     * shareLink and shareImage accept, so an implementation can pass the received value straight
     * to either one.
     */
    fun setSharePlatformCallBack(sharePlatformCallBack: PlatformSender): ShareDialog {
        this.mSharePlatformCallBack = sharePlatformCallBack
        return this
    }

    /**
     * Receives the non-platform actions. Copy-url maps to onStart, report to onSuccess, a granted
     * picture download to onError, a granted video download to onProgress, and delete to
     * onComplete.
     */
    fun setShareActionCallBack(shareActionCallBack: ResultCallback): ShareDialog {
        this.mShareActionCallBack = shareActionCallBack
        return this
    }

    /**
     * Maps a ThirdPlatform state string to a SHARE_MEDIA target and shares the stored link's umWeb
     * with its listener. For example, ThirdPlatform.QQ.state selects SHARE_MEDIA.QQ. A string that
     * matches none of the six states falls through the when without sharing, and the dialog is
     * returned either way.
     */
    fun shareLink(platform: String): ShareDialog {
        when (platform) {
            ThirdPlatform.WECHAT.state -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
            ThirdPlatform.WECHATTIMELINE.state -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
            ThirdPlatform.DINGTALK.state -> {
                shareAction.setPlatform(SHARE_MEDIA.DINGTALK)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
            ThirdPlatform.QQ.state -> {
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
            ThirdPlatform.QZONE.state -> {
                shareAction.setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
            ThirdPlatform.SINA.state -> {
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareLink?.shareListener)
                    .withMedia(shareLink?.umWeb)
                    .share()
            }
        }
        return this
    }

    /**
     * Uses the same six-way mapping as shareLink but sends the stored ShareHelper's image with its
     * listener. An unmatched string likewise shares nothing.
     */
    fun shareImage(platform: String): ShareDialog {
        when (platform) {
            ThirdPlatform.WECHAT.state -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
            ThirdPlatform.WECHATTIMELINE.state -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
            ThirdPlatform.DINGTALK.state -> {
                shareAction.setPlatform(SHARE_MEDIA.DINGTALK)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
            ThirdPlatform.QQ.state -> {
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
            ThirdPlatform.QZONE.state -> {
                shareAction.setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
            ThirdPlatform.SINA.state -> {
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareImage?.listener)
                    .withMedia(shareImage?.image)
                    .share()
            }
        }
        return this
    }

    /**
     * The dialog is dismissed before the when, so the panel closes for every tap. btn_cancel has
     * no branch, so closing is all it does, and a null view matches no branch.
     */
    override fun onClick(mView: View?) {
        dialogBuilder.dismiss()
        when (mView?.id) {
            R.id.layout_wx -> {
                // When passageOk is false, the user sees the passage_examine_ing toast instead,
                // and neither the callback nor tracking runs.
                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.WECHAT.state)
                    // Share tracking runs after the hand-off and only on the allowed path.
                    EventTracker.getInstance().trackShare(context, ThirdPlatform.WECHAT.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }

            }
            R.id.layout_wx_circle -> {

                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.WECHATTIMELINE.state)
                    EventTracker.getInstance().trackShare(context, ThirdPlatform.WECHATTIMELINE.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            R.id.layout_ding_talk -> {

                // Unlike the other five platform branches, this one records no EventTracker share.
                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.DINGTALK.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            R.id.layout_qq -> {
                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.QQ.state)
                    EventTracker.getInstance().trackShare(context, ThirdPlatform.QQ.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            R.id.layout_qzone -> {

                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.QZONE.state)
                    EventTracker.getInstance().trackShare(context, ThirdPlatform.QZONE.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            R.id.layout_sina -> {
                if (passageOk){
                    mSharePlatformCallBack.sendPlatform(ThirdPlatform.SINA.state)
                    EventTracker.getInstance().trackShare(context,ThirdPlatform.SINA.state)
                }else{

                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            R.id.layout_copy_url -> {
                // Copy-url is gated by passageOk like the platform entries. It reports through the
                // action callback's onStart rather than through PlatformSender.
                if (passageOk){
                    mShareActionCallBack.onStart()
                    // The event ID strings here and below are sent to Umeng analytics exactly as
                    // written.
                    MobclickAgent.onEvent(context, "coppy")
                }else{
                    CustomToast(context).setTitle(context.resources.getString(R.string.passage_examine_ing)).show()
                }
            }
            // Report ignores passageOk and signals the caller through onSuccess.
            R.id.layout_report -> {
                mShareActionCallBack.onSuccess()
                MobclickAgent.onEvent(context, "Report")
            }
            // The downloads ignore passageOk. They ask PermissionUtils for phone-state and storage
            // permissions together, and the callback fires only from onGranted.
            R.id.layout_download_picture -> {
                PermissionUtils.getInstance()
                    .requestPermission(
                        context,
                        object : PermissionUtils.PermissionCallback {
                            override fun onGranted(permissions: List<String>) {
                                // A granted picture download is reported through onError of the
                                // action callback.
                                mShareActionCallBack.onError()
                            }

                            // A denial only logs the permission list through LogUtils2, and no
                            // callback is told.
                            override fun onDenied(permissions: List<String>) {
                                LogUtils2.log(permissions.toString())
                            }
                        },
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
            }
            // Makes the same permission request as the picture download. A grant triggers
            // onProgress and an analytics event, and a denial is only logged.
            R.id.layout_download_video -> {
                PermissionUtils.getInstance()
                    .requestPermission(
                        context,
                        object : PermissionUtils.PermissionCallback {
                            override fun onGranted(permissions: List<String>) {
                                mShareActionCallBack.onProgress()
                                MobclickAgent.onEvent(context, "fenxiang_spbc")
                            }

                            override fun onDenied(permissions: List<String>) {
                                LogUtils2.log(permissions.toString())
                            }
                        },
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
            }
            // Delete ignores passageOk and reports through onComplete.
            R.id.layout_delete -> {
                mShareActionCallBack.onComplete()
            }
        }
    }
}
