/*
 * Collects feedback text, an optional contact string and at most one picked image, then submits
 * them through FeedbackPresenter. At startup a Qiniu UploadManager is configured and an upload
 * token is requested; the token is kept in AppPrefs when the status is 200 and requested again
 * otherwise. On submit, a held imagePath means the file is uploaded first, and the feedback is
 * sent from the upload completion handler with the resulting URL; without a path the feedback is
 * sent at once. One progress dialog covers both steps and is nulled after dismissal. Both
 * presenters attached in initPresenters are detached in onDestroy.
 */
package com.cybetix.witty.my.ui.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.support.v7.widget.Toolbar
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.GlideImageEngine
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.my.R
import com.cybetix.witty.my.ui.usercenter.UserEditContract
import com.cybetix.witty.my.ui.usercenter.UserInfoPresenter
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.umeng.analytics.MobclickAgent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

class FeedbackActivity : BaseAppActivity(), FeedbackContract.FeedbackView, UserEditContract.UserEditView {

    companion object

    private var feedbackPresenter: FeedbackPresenter? = null
    /**
     * Set only after a successful upload; while empty the presenter leaves the imageUrl field out
     * of the request.
     */
    private var imageUrl = ""
    /**
     * Local file path from the picker; a non-empty value makes submit upload the file before
     * sending feedback.
     */
    private var imagePath = ""
    private lateinit var uploadManager: UploadManager
    /**
     * Reset to null after each dismissal so the next submit creates a new dialog.
     */
    private var loadingDialog: UploadProgressDialog? = null
    private var tokenPresenter: UserInfoPresenter? = null

    override fun setupWindow() {
        // The keyboard is opened on entry, so the window resizes instead of being covered by it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.component_my_activity_feedback)
    }

    override fun initViews() {
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setupToolbar(toolbar, true, "")
        setupListeners()
        // Files over 1 MiB (1024 * 1024 bytes) are sent in 512 KiB chunks, so a 3 MiB image goes
        // up as 6 chunks; smaller files go in one put.
        val config = Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(20)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build()
        uploadManager = UploadManager(config)
        // The keyboard request is deferred by 100 ms so it runs after view setup rather than
        // inside initViews.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(findViewById(R.id.tv_feedback) as EditText)
        }, 100L)
    }

    override fun initPresenters() {
        feedbackPresenter = FeedbackPresenter()
        feedbackPresenter?.attachView(this)
        tokenPresenter = UserInfoPresenter()
        tokenPresenter?.attachView(this)
        // Requested early because uploadImage reads the token from AppPrefs rather than waiting
        // for this reply.
        tokenPresenter?.requestUploadToken("sd-cms-passage-img")
    }

    private fun setupListeners() {

        (findViewById(R.id.tv_feedback) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Submit is enabled only for non-blank text, so input of only spaces keeps it
            // disabled.
            override fun afterTextChanged(editable: Editable?) {
                val input = editable.toString().trim()
                (findViewById(R.id.tv_submit) as TextView).isEnabled = !TextUtils.isEmpty(input)
            }
        })

        (findViewById(R.id.fl_delete) as FrameLayout).setOnClickListener { updateImageViews(false) }

        (findViewById(R.id.layout_upload) as FrameLayout).setOnClickListener { pickImage() }

        (findViewById(R.id.tv_submit) as TextView).setOnClickListener {
            // The text is checked again here, and an empty trimmed value shows a prompt instead of
            // submitting.
            val inputText = (findViewById(R.id.tv_feedback) as EditText).text.toString().trim()
            if (inputText.isEmpty()) {
                CustomToast(this).setTitle(getString(R.string.component_my_input_feedback)).show()
            } else {
                // A dialog left from an earlier attempt is reused rather than shown twice.
                if (loadingDialog == null) {
                    loadingDialog = UploadProgressDialog(this, getString(R.string.component_my_uploading), null)
                    loadingDialog?.show()
                }
                if (imagePath.isNotEmpty()) {
                    uploadImage(imagePath)
                } else {
                    feedbackPresenter?.submitFeedback((findViewById(R.id.tv_feedback) as EditText).text.toString().trim(),
                            imageUrl, getContactText())
                }
            }

        }
    }

    /**
     * The first press of the toolbar home button only closes a visible keyboard; a press with no
     * keyboard finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this)
            } else {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The keyboard is hidden before the permission request and the picker open over this screen.
     */
    private fun pickImage() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
        PermissionUtils.getInstance().requestPermission(this, object : PermissionUtils.PermissionCallback {
            override fun onGranted(permissions: List<String>) {
                // Opens the picker for a single image; request code 1000 is the one
                // onActivityResult checks for.
                Matisse.from(this@FeedbackActivity)
                        .choose(MimeType.ofImage())
                        .a(true)
                        .b(true)
                        .c(true)
                        .captureStrategy(CaptureStrategy(true, "com.cybetix.witty.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideImageEngine())
                        .theme(R.style.Matisse_CustomTheme)
                        .forResult(1000)
            }

            override fun onDenied(permissions: List<String>) {
                LogUtils2.log(permissions.toString())
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * The key is "<id>/feedback/<id>_<millis>", using the user id when logged in and the device id
     * otherwise, e.g. user 42 gives "42/feedback/42_" plus the current milliseconds.
     */
    private fun uploadImage(path: String?) {
        // Storage key: user id when logged in, device id otherwise
        val fileKey = if (!User.isLoggedIn()) DeviceUtils.lazyInstance.deviceId + File.separator + "feedback" + File.separator + DeviceUtils.lazyInstance.deviceId + "_" + System.currentTimeMillis()
        else User.currentUser().userId + File.separator + "feedback" + File.separator + User.currentUser().userId + "_" + System.currentTimeMillis()
        if (!path.isNullOrEmpty()) {
            // On success the feedback is submitted from this callback; on failure the dialog is
            // dismissed and cleared and the upload error text is shown.
            uploadManager.put(path, fileKey, AppPrefs.instance.qiniuToken, UpCompletionHandler { key, info, _ ->
                if (info!!.isOK) {
                    // The public URL is the image domain followed directly by the stored key.
                    imageUrl = DomainConfig.imageDomain() + key
                    feedbackPresenter?.submitFeedback((findViewById(R.id.tv_feedback) as EditText).text.toString().trim(), imageUrl, getContactText())
                } else {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    CustomToast(this).setTitle(info.error ?: "").show()
                }
            }, null)
        }
    }

    private fun updateImageViews(shouldShowImage: Boolean) {
        // The preview is loaded in both branches; on the delete path this happens before imagePath
        // is cleared.
        ImageLoader.instance.loadImage(this, imagePath, (findViewById(R.id.iv_upload) as QMUIRadiusImageView), 0)
        if (shouldShowImage) {
            hideViews((findViewById(R.id.iv_plus) as FrameLayout))
            showViews((findViewById(R.id.iv_upload) as QMUIRadiusImageView),
                    (findViewById(R.id.fl_delete) as FrameLayout))
        } else {
            showViews((findViewById(R.id.iv_plus) as FrameLayout))
            hideViews((findViewById(R.id.iv_upload) as QMUIRadiusImageView),
                    (findViewById(R.id.fl_delete) as FrameLayout))
            // With the path cleared, the next submit skips the upload step.
            imagePath = ""
        }
    }

    /**
     * Returns the trimmed contact text, or "" when it is blank, and the presenter then omits
     * contactWay.
     */
    private fun getContactText(): String {
        val str = (findViewById(R.id.tv_contact) as EditText).text.toString().trim()
        if (str.isEmpty()) {
            return ""
        }
        return str
    }

    /**
     * Only a 200 status closes the dialog, hides the keyboard and finishes the screen.
     */
    override fun onSubmitSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            // Records a Umeng analytics event for the submission.
            MobclickAgent.onEvent(this, "fankui_tjfk")
            loadingDialog?.dismiss()
            loadingDialog = null
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this)
            }
            finish()
        }
    }

    override fun onRefresh() {
    }

    override fun onEditResult(base: Base) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still showing so it does not outlive the activity.
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        tokenPresenter?.detachView()
        feedbackPresenter?.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to an OK result from the picker launched with code 1000.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            val paths = Matisse.obtainResult(data)
            if (null != paths && paths.isNotEmpty()) {
                // The first selected URI is resolved to a file path, and a null result becomes "".
                imagePath = FileHelper.getRealFilePathFromUri(this, paths[0]) ?: ""
                updateImageViews(true)
            }
        }
    }

    override fun onTokenReceived(qiniuToken: QiniuToken) {
        // A 200 response stores the token for uploads; any other status triggers a new request.
        if (HttpState.STATUS_200.state == qiniuToken.status) AppPrefs.instance.qiniuToken = qiniuToken.token
        else tokenPresenter?.requestUploadToken("sd-cms-passage-img")
    }
}
