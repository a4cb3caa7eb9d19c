package com.cybetix.witty.home.ui.detail

import android.net.Uri
import android.view.View
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import java.io.File

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, JokeListContract.JokeView, ReportContract.ReportView, UserContract.UserListView {

    private lateinit var mBinding: BaseVideoDetailBinding
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding
    private var joke: Joke? = null
    private var reportPresenter: ReportPresenter? = null
    private var commentDialog: CommentDialog? = null
    private var uploadManager: UploadManager? = null
    private var loadingDialog: UploadProgressDialog? = null
    // set when the user cancels the picture upload from the progress dialog
    private var isUploadCanceled = false
    private var headerView: View? = null
    private var shareDialog: ShareDialog? = null
    private var mText: String? = null
    private var downloadDialog: DownloadProgressDialog? = null
    private var lastPosition = 0
    private var mSelectedIds = ArrayList<String>()
    private var commentContent: String = ""
    private var selectedCommentIndex: Int? = -1

    companion object

    private fun createCommentDialog() {
        commentDialog = CommentDialog(object : CommentDialog.Callback {
            override fun onCommentSubmitted(inputText: String, uris: List<Uri>) {
                if (User.isLogin()) {
                    MobclickAgent.onEvent(this@DynamicDetailActivity, "xiangqing_tjpl")
                    commentContent = inputText
                    // 关闭对话框
                    commentDialog?.dismissDialog()

                    // With pictures attached, empty text is allowed. The text-only branch below
                    // rejects blank input.
                    if (uris.isNotEmpty()) {
                        showSubmittingDialog(uris)
                        // Created lazily on the first submit that carries pictures, then reused.
                        if (uploadManager == null) {
                            initUploadManager()
                        }
                        // "1" posts a comment on the passage. Any other value replies to the
                        // comment identified by commentId.
                        if (orderType == "1") {
                            uploadCommentImages(uris)
                        } else {
                            uploadReplyImages(uris)
                        }
                    } else {
                        // Blank text with no pictures shows a toast and returns early. The dialog
                        // is already dismissed, and setCommentType("1") is skipped.
                        if (commentContent.trim().isEmpty()) {
                            CustomToast(this@DynamicDetailActivity)
                                .setTitle(getString(R.string.component_home_content_can_not_null))
                                .show()

                            return
                        } else {
                            showSubmittingDialog(uris)
                        }
                        LogUtils2.log("commentType  $orderType")
                        if (orderType == "1") detailPresenter?.comment(
                            passageType,
                            joke?.passageId ?: "",
                            User.current().userId,
                            joke?.amuseUser?.userId.orEmpty(), commentContent.trim()
                        ) else detailPresenter?.replyComment(
                            passageType,
                            joke?.passageId ?: "", passagePlatformKey,
                            User.current().userId,
                            joke?.amuseUser?.userId.orEmpty(), commentId,
                            commentContent.trim()
                        )
                    }
                    // Runs after both the upload path and the text-only path, including before the
                    // asynchronous uploads finish.
                    setCommentType("1")
                } else {
                    // Users who are not logged in are sent to login. The dataMap tells the login
                    // flow which action started it.
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_FABU_DLCG.state
                    Navigator.getInstance().startLogin(dataMap)
                }
            }

            override fun onPicturePickerOpened() {
                // The token is requested when the picker opens. The later uploads read it from
                // AppPrefs, not from this call.
                detailPresenter?.fetchQiniuToken("sd-cms-passage-img")

                MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypicture")
            }
        })
    }

    private fun uploadCommentImages(uris: List<Uri>) {
        mSelectedIds.clear()
        for (uri in uris) {
            val realFilePath =
                FileHelper.getRealFilePathFromUri(this, uri)
            if (!realFilePath.isNullOrEmpty()) {
                // Each picture is a separate asynchronous upload. URLs are appended to
                // mSelectedIds in the order the uploads finish, not in the order of uris.
                uploadManager?.put(
                    realFilePath, buildUploadKey(), AppPrefs.getInstance().getUploadToken(),
                    UpCompletionHandler { key: String?, info: ResponseInfo, res: JSONObject? ->
                        if (info.isOK) {
                            mSelectedIds.add(DomainConfig.imageBaseUrl() + key)
                            // submit once every picture has been uploaded
                            if (mSelectedIds.size == uris.size && !isUploadCanceled) {
                                loadingDialog?.setContent(getString(R.string.component_home_submitting))
                                detailPresenter?.comment(
                                    passageType,
                                    joke?.passageId ?: "",
                                    User.current().userId,
                                    joke?.amuseUser?.userId.orEmpty(),
                                    commentContent,
                                    mSelectedIds
                                )
                            }
                        }
                    },
                    UploadOptions(
                        null,
                        null,
                        false,
                        null
                    ) { isUploadCanceled }
                )
            }
        }
    }

    private fun uploadReplyImages(uris: List<Uri>) {
        mSelectedIds.clear()
        for (uri in uris) {
            val realFilePath =
                FileHelper.getRealFilePathFromUri(this, uri)
            if (!realFilePath.isNullOrEmpty()) {
                uploadManager?.put(
                    realFilePath, buildUploadKey(), AppPrefs.getInstance().getUploadToken(),
                    UpCompletionHandler { key: String?, info: ResponseInfo, res: JSONObject? ->
                        if (info.isOK) {
                            mSelectedIds.add(DomainConfig.imageBaseUrl() + key)
                            // submit once every picture has been uploaded
                            if (mSelectedIds.size == uris.size && !isUploadCanceled) {
                                loadingDialog?.setContent(getString(R.string.component_home_submitting))
                                detailPresenter?.replyComment(
                                    passageType, joke?.passageId ?: "", passagePlatformKey, User.current().userId, joke?.amuseUser?.userId.orEmpty(), commentId, commentContent.trim(), mSelectedIds
                                )
                            }
                        }
                    },
                    UploadOptions(
                        null,
                        null,
                        false,
                        null
                    ) { isUploadCanceled }
                )
            }
        }
    }

    /**
     * Example: userId "42" at 1700000000000 ms gives "42/comment/img/42_1700000000000"
     * (File.separator is "/" on Android).
     */
    private fun buildUploadKey(): String {
        return  User.current().userId +
                File.separator +
                "comment" + File.separator +
                "img" + File.separator +
                User.current().userId + "_" + System.currentTimeMillis()
    }


    private fun initUploadManager() {
        // Files larger than the 1 MiB put threshold are sent in 512 KiB (524288-byte) chunks.
        // Timeouts are in seconds: 10 s to connect and 20 s for a response. The zone is fixed
        // rather than looked up.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)
            .putThreshhold(1024 * 1024)
            .connectTimeout(10)
            .useHttps(true)
            .responseTimeout(20)
            .zone(FixedZone.zone0)
            .build()

        uploadManager = UploadManager(config)
    }



    /**
     * An empty list means a text-only submit, and its button only closes the dialog. With
     * pictures, the button also sets isUploadCanceled, which aborts pending uploads and blocks the
     * submit in the completion handlers.
     */
    private fun showSubmittingDialog(list: List<Uri>) {
        if (list.isEmpty()) {
            loadingDialog = UploadProgressDialog(this, getString(R.string.component_home_submitting), View.OnClickListener {
                loadingDialog?.dismiss()
                loadingDialog = null
            })
        } else {
            loadingDialog = UploadProgressDialog(this, View.OnClickListener {
                isUploadCanceled = true
                loadingDialog?.dismiss()
                loadingDialog = null
            })
        }
        loadingDialog?.show()
    }

    private fun updateHeaderVerifiedIcon(user: User?) {
        val mark = user?.mark
        val tagName = user?.tagName
        // Mark 1 shows the yellow badge and mark 2 shows the red one. Any other value, including a
        // null user, hides the badge.
        when (mark) {
            1 -> {
                showViews(mHeaderBinding.ivAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_yellow_normal,
                    mHeaderBinding.ivAvatarV
                )
            }

            2 -> {
                showViews(mHeaderBinding.ivAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_red_normal,
                    mHeaderBinding.ivAvatarV
                )
            }

            else -> {
                hideViews(mHeaderBinding.ivAvatarV)
            }
        }

        // The tag is hidden when it is null or empty, which includes a null user.
        if (tagName.isNullOrEmpty()) {
            mHeaderBinding.tvNameTag.visibility = View.GONE
        } else {
            mHeaderBinding.tvNameTag.visibility = View.VISIBLE
            mHeaderBinding.tvNameTag.setText(tagName)
        }
    }

    private fun updateToolbarVerifiedIcon(user: User?) {
        val mark = user?.mark
        // Same mark rule as the header badge, applied to the toolbar avatar.
        when (mark) {
            1 -> {
                showViews(mBinding.toolbarIvAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_yellow_normal,
                    mBinding.toolbarIvAvatarV
                )
            }

            2 -> {
                showViews(mBinding.toolbarIvAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_red_normal,
                    mBinding.toolbarIvAvatarV
                )
            }

            else -> {
                hideViews(mBinding.toolbarIvAvatarV)
            }
        }
    }

}
