/*
 * Shows the current user's profile and lets the user change the avatar, copy the user id, and open
 * separate screens for name, sex and signature. A picked avatar goes to ClipImageActivity for
 * cropping. It is then uploaded by a Qiniu UploadManager with the token kept in AppPrefs, and the
 * resulting file URL is sent through UserInfoPresenter. onEditResult writes that URL into the
 * saved User and redraws. Changes made on the other edit screens arrive as the "update_user" RxBus
 * event, which also triggers refreshUserInfo.
 */
package com.cybetix.witty.my.ui.usercenter

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import android.widget.ImageView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.GlideImageEngine
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.base.widget.imageloader.ClipImageActivity
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.c.c
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.component_my_activity_user_center.*
import java.io.File

class UserCenterActivity : BaseAppActivity(), UserEditContract.UserEditView {
    private var progressDialog: UploadProgressDialog? = null
    /**
     * Created and attached in initData and detached in onDestroy; before initData it is null, so
     * the safe calls do nothing.
     */
    private var presenter: UserInfoPresenter? = null
    private lateinit var mUploadManager: UploadManager

    /**
     * Cached from User.current() in initData; it prefixes every upload key and is the id sent with
     * the avatar update.
     */
    private lateinit var mUserId: String
    /**
     * Set in the upload callback to the public file URL, then copied into the saved User by
     * onEditResult once the server answers 200.
     */
    private lateinit var mAvatar: String

    override fun setLayout() {
        setContentView(R.layout.component_my_activity_user_center)
    }


    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        setupToolbar(toolbar, true, "")

        // Any "update_user" event, including the sticky one posted by the edit screens, redraws
        // the profile from User.current(); the string payload is ignored.
        RxBus.getDefault().subscribe(this, "update_user", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                refreshUserInfo()
            }
        })

        layout_user_avatar.setOnClickListener {
            // All three permissions are requested together; only onGranted opens the picker, and a
            // denial only logs the denied list.
            PermissionUtils.getInstance().requestPermission(this,
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted(permissions: List<String>) {
                            Matisse.from(this@UserCenterActivity)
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
                                    .d(true)
                                    .e(true)
                                    .f(true)
                                    .a(object : c {
                                        override fun a() {
                                        }

                                        // A uri passed to this callback goes straight to
                                        // ClipImageActivity under REQUEST_CODE_CROP, so its result
                                        // lands in the crop branch of onActivityResult.
                                        override fun a(uri: Uri?) {
                                            startActivityForResult(
                                                    Intent(this@UserCenterActivity, ClipImageActivity::class.java)
                                                            .setData(uri), REQUEST_CODE_CROP)
                                        }
                                    })
                                    .forResult(REQUEST_CODE_CROP)
                        }

                        override fun onDenied(permissions: List<String>) {
                            LogUtils2.log(permissions.toString())
                        }
                    }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }

        layout_user_name.setOnClickListener {
            AppRouter.getInstance().openUserName(this)
        }

        layout_user_sex.setOnClickListener {
            AppRouter.getInstance().openUserSex(this)
        }

        layout_user_id.setOnClickListener {
            copyUserIdToClipboard()
        }

        layout_user_sign.setOnClickListener {
            AppRouter.getInstance().openUserSign(this)
        }

        btn_copy_user_id.setOnClickListener {
            copyUserIdToClipboard()
        }

        // Files above 1 MiB are uploaded in 512 KiB chunks; connections time out after 10 s and
        // responses after 20 s, over HTTPS to the fixed zone0.
        val configuration = Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(20)
                .zone(FixedZone.zone0)
                .build()
        mUploadManager = UploadManager(configuration)
    }

    private fun copyUserIdToClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Copies whatever the id text view shows, which refreshUserInfo fills from
        // User.current().userId.
        val clip = ClipData.newPlainText(null, tv_user_id.text)
        //. 设置要复制的内容
        clipboard.setPrimaryClip(clip)
        //. 从剪贴板管理器中获得有复制的数据
        if (clipboard.hasPrimaryClip()) {
            //. 从数据集中获得文本第一条的数据
            val item = clipboard.primaryClip?.getItemAt(0)

            item?.text
        }
        // The success toast is shown whether or not the clipboard check above found a clip.
        CustomToast(this).setTitle("复制成功").show()
    }


    /**
     * Attaches the presenter, caches the user id and asks for an upload token before the first
     * redraw; the token arrives later in onTokenReceived.
     */
    override fun initData() {
        presenter = UserInfoPresenter()
        presenter?.attachView(this)
        mUserId = User.current().userId

        presenter?.requestUploadToken("sd-cms-passage-img")
        refreshUserInfo()
    }

    /**
     * Handles the reply to the avatar update sent from the upload callback. On status 200 the URL
     * in mAvatar is saved into the current User and the screen is redrawn; otherwise the server
     * message is shown. The progress dialog is closed in both cases.
     */
    override fun onEditResult(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {

            progressDialog?.dismiss()

            val user = User.current()
            user.avatar = mAvatar
            User.save(user)
            refreshUserInfo()
        } else {
            progressDialog?.dismiss()
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden each time the screen comes back, for example after
        // returning from the name screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun refreshUserInfo() {
        val user = User.current()
        ImageLoader.getInstance().loadAvatar(this, user, findViewById<ImageView>(R.id.iv_user_avatar))
        tv_user_name.text = user.nickname
        tv_user_id.text = user.userId
        val userSign = user.signature
        if (userSign.isNullOrEmpty()) {
            tv_user_sign.text = getString(R.string.component_my_input_user_sign)
        } else {
            tv_user_sign.text = userSign
        }

        // A null sex is replaced by the localized unknown text, which getSexText then maps through
        // its else branch back to the same unknown text.
        val sex = user.sex ?: getString(R.string.component_my_unknown)
        tv_user_sex.text = getSexText(sex)
    }

    /**
     * Maps the codes MALE and FEMALE to their strings; UNKNOWN and every other value, lowercase
     * variants included, give the unknown string.
     */
    private fun getSexText(s: String): String {
        when (s) {
            "MALE" -> return getString(R.string.component_my_male)
            "FEMALE" -> return getString(R.string.component_my_female)
            "UNKNOWN" -> return getString(R.string.component_my_unknown)
            else -> return getString(R.string.component_my_unknown)
        }
    }

    override fun onRefresh2() {

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()

        // Posts a sticky "update_user" so screens subscribed to that tag redraw from the saved
        // User after this screen closes.
        RxBus.getDefault().postSticky("", "update_user")

        if (progressDialog != null && progressDialog?.isShowing!!) {
            progressDialog?.dismiss()
        }
    }

    override fun showNetworkError() {
        super.showNetworkError()
        progressDialog?.dismiss()
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick or crop leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A picker result with at least one uri sends the first uri on to
                // ClipImageActivity for cropping.
                REQUEST_CODE_PICK -> {
                    val uriList = Matisse.obtainResult(data)
                    if (uriList != null && uriList.size > 0) {
                        startActivityForResult(
                                Intent(this, ClipImageActivity::class.java)
                                        .setData(uriList[0]), REQUEST_CODE_CROP)
                    }
                }

                REQUEST_CODE_CROP -> {
                    // The crop result starts the upload; this dialog is closed by onEditResult,
                    // showNetworkError, a failed upload or a missing path.
                    progressDialog = UploadProgressDialog(this, "正在上传", null)
                    progressDialog?.show()

                    // A missing result intent or uri becomes Uri.EMPTY so the path lookup always
                    // gets a non-null uri.
                    val uri = data?.data?:Uri.EMPTY
                    var path = FileHelper.getRealFilePathFromUri(this, uri)

                    // 没有裁剪结果时，取选图返回的路径
                    if (path.isNullOrEmpty()) {
                        try {
                            // Falls back to the first path in a picker result; an empty or absent
                            // list throws, which is caught and leaves path empty so the upload is
                            // skipped.
                            path = Matisse.obtainPathResult(data)[0]
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // Each upload gets a new per-user name from the millisecond stamp. For user id
                    // 42 at time 1700000000000 the key is 42/userInfo/42_1700000000000, with the
                    // Android separator /.
                    val newKey = mUserId + File.separator + "userInfo" +
                            File.separator + mUserId + "_" + System.currentTimeMillis()

                    if (!path.isNullOrEmpty()) {
                        // Uploads with whatever token onTokenReceived last stored in AppPrefs.
                        mUploadManager.put(path, newKey,
                                AppPrefs.getInstance().qiniuToken,
                                { key, info, res ->
                                    if (info.isOK && mUserId.isNotEmpty()) {
                                        // The avatar URL is the file domain followed by the key,
                                        // and it is the only non-empty field sent in the update.
                                        mAvatar = DomainConfig.getFileDomain() + key
                                        presenter?.updateUserInfo(
                                                mUserId,
                                                "", "", mAvatar, "")
                                    } else {
                                        progressDialog?.dismiss()
                                    }
                                }, null)
                    } else {
                        progressDialog?.dismiss()
                    }
                }


                else -> {
                }
            }
        }
    }

    /**
     * A 200 reply stores the token for later uploads; any other status asks again with the same
     * bucket name, once per failing reply.
     */
    override fun onTokenReceived(token: QiniuToken) {
        when {
            HttpState.STATUS_200.state == token.status -> {
                AppPrefs.getInstance().qiniuToken = token.token
            }
            else -> {
                presenter?.requestUploadToken("sd-cms-passage-img")
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_PICK = 1000
        private const val REQUEST_CODE_CROP = 1001
    }
}
