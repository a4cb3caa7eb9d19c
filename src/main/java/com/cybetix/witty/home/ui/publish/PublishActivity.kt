/*
 * Lets a signed-in user compose a post made of text alone, up to nine images, or one video, and
 * then send it. The type taken from the intent can open a picker right away. Picker results come
 * back through onActivityResult, which fills videoUri or selectedImageUris and then redraws the
 * screen with refreshImageList, updateVideoView and switchPublishType. A text-only post goes
 * through PublishPresenter, whose reply arrives in onPublishSucceeded. A media post is handed to
 * PublishService and the screen closes at once. publishType, videoUri and selectedImageUris are
 * the shared state that the listeners read to decide whether the publish button is enabled and
 * whether leaving needs a confirmation dialog.
 */
package com.cybetix.witty.home.ui.publish

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.FilePathUtils
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.GlideImageEngine
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.tool.ImageBrowserUtils
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.PublishPostBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.publish.contract.PublishContract
import com.cybetix.witty.home.ui.publish.adapter.PublishImageAdapter
import com.cybetix.witty.home.ui.publish.presenter.PublishPresenter
import com.umeng.analytics.MobclickAgent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

/**
 * Acts as the view side of PublishContract. It holds the media chosen so far and passes text-only
 * posts to the presenter and media posts to PublishService.
 */
class PublishActivity : BaseAppActivity(), PublishContract.PublishView {
  companion object {
    /**
     * Event IDs passed to MobclickAgent.onEvent: the first when publishing, the second when the
     * user confirms discarding the draft.
     */
    private val EVENT_CLICK_COMMIT: String = "tiezifabu"
    private val EVENT_TUICHUDIUQI: String = "tuichudiuqi"
    /**
     * Request codes that onActivityResult uses to tell the video picker's result from the image
     * picker's result.
     */
    private val REQUEST_CODE_CHOOSE_VIDEO = 100
    private val REQUEST_CODE_CHOOSE_IMAGE = 200
  }
  /**
   * Mode of the screen: 1 shows neither media area, 2 shows the image grid and 3 shows the video
   * tile (see switchPublishType). The pickers also change it once permission is granted.
   */
  private var publishType: Int = 1
  /**
   * The chosen video. Non-null means the post is a video post, and the publish click sends it to
   * PublishService as type 3.
   */
  private var videoUri: Uri? = null
  private var imageAdapter: PublishImageAdapter? = null
  /**
   * Backing list for imageAdapter, rebuilt from selectedImageUris by refreshImageList. It can end
   * with one add tile after the images.
   */
  private val imageItems = ArrayList<PublishImage>()
  /**
   * The image selection that gets published. Its order matches the adapter rows, and the add tile,
   * when present, is always last. That lets adapter positions index this list directly.
   */
  private val selectedImageUris = ArrayList<Uri>()
  private var presenter: PublishPresenter? = null
  private lateinit var mBinding: PublishPostBaseBinding
  /**
   * Counts extra token requests made after a failed response, so onTokenLoaded retries at most
   * twice.
   */
  private var tokenRetryCount: Int = 0
  private var initialType: Int = 1
  /**
   * The list last returned by the image picker. It is handed back to the picker on the next open,
   * shrunk when a thumbnail is deleted and set to null when the user switches to video.
   */
  var imageUris: MutableList<Uri>? = null
/**
 * Keeps the requested type, and for types 3 and 2 opens the matching picker straight away. Type 1,
 * or any other value, leaves the screen in text mode.
 */
override fun readIntentData() {
  publishType = intent.getIntExtra("type_key", 1)
  initialType = publishType
  when (publishType) {
    3 -> {
      pickVideo()
    }
    2 -> {
      pickImages()
    }
  }
}

  override fun initBinding() {
    mBinding = DataBindingUtil.setContentView(this, R.layout.component_home_activity_publish)
  }

  /**
   * setupImageRecycler must run before bindListeners, because the item listeners attach through
   * imageAdapter?. and would be skipped silently while the adapter is still null.
   */
  override fun initViews() {
    val toolbar = mBinding.toolbar
    setupToolbar(toolbar, true, "")
    setupImageRecycler()
    bindListeners()
    switchPublishType(publishType)
    updateHint()
    updateVideoView()
    refreshImageList()

    // Only in text mode is the editor focused and the keyboard shown. The 100 ms delay gives the
    // view time to settle before the soft input is requested.
    if (publishType == 1) {
      mBinding.etContent.setFocusable(true)
      mBinding.etContent.setFocusableInTouchMode(true)
      mBinding.etContent.requestFocus()
      Handler().postDelayed({
        KeyboardUtils.showSoftInput(mBinding.etContent)
      }, 100)
      mBinding.etContent.maxLines = Int.MAX_VALUE
    }

  }

  /**
   * Picks the hint for the editor: text mode gets the prompt for a funny story, and image or video
   * mode gets the prompt for a title.
   */
  private fun updateHint() {
    if (publishType == 1) {
      mBinding.etContent.setHint("说说让你觉得好笑的事儿吧…")

    } else {
      mBinding.etContent.setHint("秀一下你的神标题…")
    }
  }

  /**
   * Stores the mode and shows only the media container that belongs to it. A value other than 1, 2
   * or 3 updates publishType but leaves the visibility unchanged.
   */
  private fun switchPublishType(type: Int) {
    publishType = type
    when (type) {
      1 -> {
        this.hideViews(mBinding.flVideo)
        this.hideViews(mBinding.rvPicture)
      }
      2 -> {
        this.hideViews(mBinding.flVideo)
        this.showViews(mBinding.rvPicture)
      }
      3 -> {
        this.hideViews(mBinding.rvPicture)
        this.showViews(mBinding.flVideo)
      }
    }
  }

  private fun bindListeners() {
    mBinding.toolbar.setOnClickListener { hideKeyboard(mBinding.toolbar) }
    mBinding.bottomView.setOnClickListener { hideKeyboard(mBinding.bottomView) }
    mBinding.videoView.setOnClickListener {
      KeyboardUtils.hideSoftInput(mBinding.etContent)
      // Images and a video cannot be combined. If images are already chosen, a dialog asks first,
      // and its negative button clears both image lists and the grid before opening the video
      // picker.
      if (publishType == 2 && selectedImageUris.size > 0) {
        BaseDialog(this)
          .setTitle("选择视频将丢弃图片内容")
          .setNegativeButton("依然选择") { dialog, which ->
            dialog.dismiss()
            imageUris = null
            selectedImageUris.clear()
            this@PublishActivity.hideViews(mBinding.rvPicture)
            imageAdapter?.replaceData(ArrayList<PublishImage>())
            pickVideo()
          }.setPositiveButton("取消") { dialog, which ->
            dialog.dismiss()
          }
          .setPositiveButtonStyle(
            R.drawable.cancel_btn_radius_true_selector,
            ContextCompat.getColor(this, R.color.gray_light)
          )
          .setNegativeButtonStyle(
            R.drawable.cancel_btn_radius_true_selector,
            ContextCompat.getColor(this, R.color.blue_37abfe)
          )
          .show3()
      } else {
        pickVideo()
      }
    }
    mBinding.pictureView.setOnClickListener {
      KeyboardUtils.hideSoftInput(mBinding.etContent)
      // This is the mirror case. Discarding a chosen video re-checks the button against the text
      // length (1 to 1000) or any adapter rows, and then opens the image picker.
      if (publishType == 3 && videoUri != null) {
        BaseDialog(this)
          .setTitle("选择图片将丢弃视频内容")
          .setNegativeButton("依然选择") { dialog, which ->
            dialog.dismiss()
            videoUri = null
            updateVideoView()
            val currentLength = mBinding.etContent.length()
            val canEnablePublish =
              (currentLength in 1..1000) || imageAdapter?.data!!.size > 0
            setPublishButtonEnabled(canEnablePublish)
            pickImages()
          }.setPositiveButton("取消") { dialog, which ->
            dialog.dismiss()
          }
          .setPositiveButtonStyle(
            R.drawable.cancel_btn_radius_true_selector,
            ContextCompat.getColor(this, R.color.gray_light)
          )
          .setNegativeButtonStyle(
            R.drawable.cancel_btn_radius_true_selector,
            ContextCompat.getColor(this, R.color.blue_37abfe)
          )
          .show3()
      } else {
        pickImages()
      }
    }
    // An empty video tile opens the picker. Once a video is set, a tap opens PreviewVideoActivity
    // with the URI under "uri_key".
    mBinding.flVideo.setOnClickListener {
      if (videoUri == null) {
        pickVideo()
      } else {
        val intent = Intent(this@PublishActivity, PreviewVideoActivity::class.java)
        intent.putExtra("uri_key", this.videoUri)
        startActivity(intent)
      }
    }
    // Removing the video leaves the button enabled only if there is 1 to 1000 characters of text
    // or at least one selected image.
    mBinding.flDelete.setOnClickListener {
      videoUri = null
      updateVideoView()
      val currentLength = mBinding.etContent.length()
      val canEnablePublish =
        (currentLength in 1..1000) || selectedImageUris.size > 0
      setPublishButtonEnabled(canEnablePublish)
      mBinding.etContent.maxLines = Int.MAX_VALUE
    }
    // A negative position is ignored. The add tile opens the picker. Any other row opens the
    // preview, where the row position is also the index in selectedImageUris.
    imageAdapter?.setOnItemClickListener { adapter, view, position ->
      if (position < 0) {
        return@setOnItemClickListener
      } else {
        if (imageAdapter?.data!!.get(position).isAdd) {
          KeyboardUtils.hideSoftInput(this@PublishActivity)
          pickImages()
        } else {
          showImagePreview(position, selectedImageUris)
        }
      }
    }
    // Deleting a thumbnail removes it from both URI lists and from the adapter. With all nine
    // slots full there is no add tile, so removing one leaves 8 image rows, data[7] is not an add
    // tile, and one is appended again.
    imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
      if (view.getId() == R.id.fl_delete) {
        if (null != imageUris) {
          imageUris?.remove(imageAdapter?.data!!.get(position).uri)
        }
        selectedImageUris.removeAt(position)
        val canEnablePublish: Boolean
        // With no images left, the button depends only on whether the editor holds any text,
        // untrimmed.
        if (selectedImageUris.isEmpty()) {
          canEnablePublish = mBinding.etContent.text.toString().length > 0
        } else {
          canEnablePublish = true
        }
        setPublishButtonEnabled(canEnablePublish)
        imageAdapter?.remove(position)
        val data = imageAdapter?.data
        if (data != null && data.size == 8 && !data.get(7).isAdd) {
          imageAdapter?.addData(PublishImage(null, true))
        }

      }
    }
    // Only signed-in users can publish. Anyone else is sent through Navigator's login check, with
    // a DataMap carrying the login reason.
    mBinding.tvPublish.setOnClickListener {
      if (User.isLogin()) {
        // A post with no media needs non-blank text after trimming. The button is disabled before
        // the presenter call, and onPublishSucceeded enables it again.
        if (videoUri == null && selectedImageUris.size <= 0) {
          if (mBinding.etContent.getText()
              ?.trim().toString() == ""
          ) {
            CustomToast(this@PublishActivity)
              .setTitle(getString(R.string.component_home_content_can_not_null))
              .show()
            return@setOnClickListener
          } else {
            setPublishButtonEnabled(false)
            KeyboardUtils.hideSoftInput(this@PublishActivity)
            CustomToast(this@PublishActivity)
              .setTitle(getString(R.string.component_home_content_publishing))
              .show()
            if (presenter != null) {
              presenter!!.publish(1,User.getCurrentUser().userId,null,null,mBinding.etContent.text?.trim().toString())
            }
          }
        } else {
          // A media post is passed to PublishService as type 3 with the video URI or type 2 with
          // the image URI list, along with the trimmed text. The activity finishes without waiting
          // for the upload.
          val intent: Intent = Intent(this, PublishService::class.java)
          if (videoUri != null) {
            intent.putExtra("type", 3)
            intent.putExtra("videoUri", videoUri)
            intent.putExtra("content", mBinding.etContent.getText()?.trim().toString())
          } else {
            intent.putExtra("type", 2)
            intent.putExtra("imageUris", selectedImageUris)
            intent.putExtra("content", mBinding.etContent.getText()?.trim().toString())
          }
          setPublishButtonEnabled(false)
          KeyboardUtils.hideSoftInput(this)
          CustomToast(this)
            .setTitle(getString(R.string.component_home_content_publishing))
            .show()
          startService(intent)
          finish()
        }
        // Logged for either publish path, and also when blank text stops the post early, because
        // the empty-text branch returns before this line.
        MobclickAgent.onEvent(this, EVENT_CLICK_COMMIT)
      } else {
        val dataMap = DataMap()
        dataMap.objectMap
          .put("action_item_login_enum", LoginEnum.TYPE_FABU_DLCG.state)
        Navigator.getInstance().checkLoginWithData(dataMap)
      }

    }
    mBinding.etContent.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      // The button is enabled for 1 to 1000 characters, or whenever media is attached, even with
      // no text. From 990 characters on, the counter shows how many remain, for example 995
      // characters shows "5".
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val currentLength = s.length
        val canEnablePublish = (currentLength in 1..1000)
            || videoUri != null
            || selectedImageUris.isNotEmpty()
        setPublishButtonEnabled(canEnablePublish)
        if (currentLength >= 990) {
          mBinding.tvEnableInputNumber.visibility = View.VISIBLE
          mBinding.tvEnableInputNumber.text = 1000.minus(currentLength).toString()

        } else {
          mBinding.tvEnableInputNumber.visibility = View.GONE
          mBinding.tvEnableInputNumber.text = ""

        }
      }

      override fun afterTextChanged(s: Editable) {}
    })
  }

  private fun hideKeyboard(view: View) {
    KeyboardUtils.hideSoftInput(view)
  }

  /**
   * Asks for the listed permissions and opens the Matisse video picker for a single item, which
   * returns to onActivityResult under REQUEST_CODE_CHOOSE_VIDEO. publishType becomes 3 as soon as
   * permission is granted, before any result arrives.
   */
  private fun pickVideo() {
    PermissionUtils.getInstance().requestPermission(this,
      object : PermissionUtils.PermissionCallback {
        override fun onGranted(permissionsGranted: List<String>?) {
          publishType = 3
          Matisse.from(this@PublishActivity)
            .choose(MimeType.ofVideo())
            .a(true)
            .b(true)
            .maxSelectable(1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageEngine())
            .theme(R.style.Matisse_CustomTheme)
            .a(true, 30) //设置最大的视频时长
            .g(true)
            .a(object : com.zhihu.matisse.c.c {
              override fun a(uri: Uri?) {

              }

              // Callback that shows the over-length toast for a video that is too long.
              override fun a() {
                CustomToast(this@PublishActivity)
                  .setTitle("视频超过30分钟，我就搬不动啦！")
                  .show()
              }
            })
            .forResult(REQUEST_CODE_CHOOSE_VIDEO)
        }

        // On denial nothing opens and the state is unchanged. Only a log line is written.
        override fun onDenied(permissionsDenied: List<String>?) {
          LogUtils2.print("VideoRequestPermissionDenied$permissionsDenied")
        }
      }, "android.permission.READ_PHONE_STATE",
      "android.permission.WRITE_EXTERNAL_STORAGE"
    )

  }

  /**
   * Opens the image picker for up to nine images and passes in imageUris, the last result.
   * publishType becomes 2 once permission is granted. Results arrive under
   * REQUEST_CODE_CHOOSE_IMAGE.
   */
  private fun pickImages() {
    PermissionUtils.getInstance().requestPermission(this,
      object : PermissionUtils.PermissionCallback {
        override fun onGranted(permissionsGranted: List<String>?) {
          publishType = 2
          Matisse.from(this@PublishActivity)
            .choose(MimeType.ofImage())
            .a(true)
            .b(true)
            .c(true)
            .captureStrategy(CaptureStrategy(true, "com.cybetix.witty.provider"))
            .maxSelectable(9)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageEngine())
            .theme(R.style.Matisse_CustomTheme)
            .a(true, imageUris)
            .forResult(REQUEST_CODE_CHOOSE_IMAGE)
        }

        override fun onDenied(permissionsDenied: List<String>?) {
          LogUtils2.print("VideoRequestPermissionDenied$permissionsDenied")
        }
      }, "android.permission.READ_PHONE_STATE",
      "android.permission.WRITE_EXTERNAL_STORAGE"
    )
  }

  /**
   * Three-column grid. The adapter starts with no data, and refreshImageList fills it.
   */
  private fun setupImageRecycler() {
    val gridLayoutManager = GridLayoutManager(this, 3)

    mBinding.rvPicture.layoutManager =
      gridLayoutManager
    imageAdapter = PublishImageAdapter(null)
    mBinding.rvPicture.adapter = imageAdapter
  }

  /**
   * Requests an upload token as soon as the presenter is attached, so one is stored before a media
   * post is likely to need it.
   */
  override fun initPresenter() {
    presenter = PublishPresenter()
    presenter?.attachView(this)
    presenter?.requestUploadToken("sd-cms-passage-img")
  }

  /**
   * On a 200 status the token is saved to AppPrefs. Otherwise it is requested again while the
   * count is 0 or 1, so there are at most three requests before giving up silently.
   */
  override fun onTokenLoaded(tokenBean: QiniuToken) {
    if (tokenBean.status == HttpState.STATUS_200.state) {
      AppPrefs.getInstance().qiniuToken = tokenBean.token
    } else if (tokenRetryCount < 2) {
      presenter?.requestUploadToken("sd-cms-passage-img")
      tokenRetryCount++
    }
  }

  /**
   * The button is enabled again whatever the outcome. On success, listeners are notified over
   * RxBus, the first-post event fires only once thanks to the AppPrefs flag, and the screen
   * closes. On failure, the server message is shown as a toast.
   */
  override fun onPublishSucceeded(joke: Joke) {
    setPublishButtonEnabled(true)
    if (joke.getStatus() == HttpState.STATUS_200.state) {
      LogServiceManager.getLazyInstance().initClient()
        .setToken(LogServiceManager.getActionCodeThree())
      RxBus.getDefault().post(joke, "publish_joke")
      RxBus.getDefault().post("", "from_publish_to_recommend")
      if (!AppPrefs.getInstance().firstJokePublished) {
        AppPrefs.getInstance().markFirstJokePublished()
        RxBus.getDefault().post("", "publish_first_joke")
      }
      finish()
    } else {
      CustomToast(this@PublishActivity).setTitle(joke.getMessage()).show()
    }

  }

  /**
   * Cancelled pickers are ignored. A video result keeps only the first URI. An image result
   * replaces the whole selection rather than adding to it, and then the grid is rebuilt. Both
   * cases bring the keyboard back after 100 ms.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_CODE_CHOOSE_VIDEO -> {
          this.videoUri = Matisse.obtainResult(data)[0]
          updateVideoView()
          setPublishButtonEnabled(true)
          switchPublishType(3)
          mBinding.etContent.maxLines = Int.MAX_VALUE
        }
        REQUEST_CODE_CHOOSE_IMAGE -> {
          imageUris = Matisse.obtainResult(data)
          selectedImageUris.clear()
          selectedImageUris.addAll(Matisse.obtainResult(data))
          refreshImageList()
          setPublishButtonEnabled(true)
          switchPublishType(2)
          mBinding.etContent.maxLines = Int.MAX_VALUE
        }
      }
      Handler().postDelayed({
        KeyboardUtils.showSoftInput(mBinding.etContent)
      }, 100)
    }
  }

  /**
   * The video tile is visible only in mode 3. It shows the add placeholder with no play or delete
   * icons until a video exists, and then the video thumbnail with both icons.
   */
  private fun updateVideoView() {
    if (publishType == 3) {
      this.showViews(mBinding.flVideo)
      if (videoUri == null) {
        ImageLoader.getInstance()
          .load(this, R.drawable.component_home_publish_add, mBinding.ivVideoThumb)
        this.hideViews(mBinding.ivPlay)
        this.hideViews(mBinding.flDelete)
      } else {
        ImageLoader.getInstance()
          .load(this, videoUri, mBinding.ivVideoThumb, R.color.common_background)
        this.showViews(mBinding.ivPlay)
        this.showViews(mBinding.flDelete)
      }
    } else {
      this.hideViews(mBinding.flVideo)
    }
  }

  /**
   * Builds one row per selected image, flagged if it is a GIF, and adds an add tile only while
   * there are fewer than nine. For example, three images give four rows. An empty selection hides
   * the grid.
   */
  private fun refreshImageList() {
    imageItems.clear()
    if (!selectedImageUris.isEmpty()) {
      for (uri in selectedImageUris) {
        val gif: Boolean = ImageBrowserUtils.ImageTypeChecker.isGif(
          FilePathUtils.getInstance().getPath(
            this,
            uri
          )
        )
        imageItems.add(PublishImage(uri, false, gif))
      }
      if (imageItems.size < 9) {
        imageItems.add(PublishImage(null, true))
      }
      this.showViews(mBinding.rvPicture)
    } else {
      this.hideViews(mBinding.rvPicture)
    }
    imageAdapter?.replaceData(imageItems)
  }


  /**
   * Applies both the gray or blue background and the enabled state together, so the look of the
   * button always matches whether it can be clicked.
   */
  private fun setPublishButtonEnabled(enableColor: Boolean) {
    val grayColor: Int = ContextCompat.getColor(this, R.color.gray_dedede)
    val blueColor: Int =
      ContextCompat.getColor(this, R.color.blue_37abfe)
    mBinding.tvPublish.getDelegate().setBackgroundColor(if (!enableColor) grayColor else blueColor)
    mBinding.tvPublish.setEnabled(enableColor)
  }


  /**
   * 显示图片预览
   *
   * @param position int
   * @param urls     List<Uri>
   */
  private fun showImagePreview(position: Int, urls: List<Uri>) {
    // 图片信息集合
    val imageInfo = ArrayList<ImageInfo>()

    // Each URI is turned into a file path that serves as both the original and the thumbnail
    // source. The type is "gif" or else "png", decided by the same check used for the grid.
    for (uri in urls) {
      val info = ImageInfo()
      info.uri = uri
      val path: String = FilePathUtils.getInstance().getPath(this, uri)
      info.originUrl = path
      info.thumbnailUrl = path
      info.imageType = if (ImageBrowserUtils.ImageTypeChecker.isGif(path)) "gif" else "png"
      imageInfo.add(info)
    }

    // 开启预览
    ImagePreview.getInstance()
      .setContext(this@PublishActivity)
      // 设置从第几张开始看；
      .setIndex(position)
      .setShowIndicator(true)
      .setImageList(imageInfo)
      .setCountParams(1, 3, 8)
      .setLoadStrategy(ImagePreview.LoadStrategy.LocalUri)
      .setAnimDuration(300)
      .setShowDownButton(true)
      .setShowCloseButton(true)
      .setEnableDragClose(true)
      .setShowIndicator(false)
      .setEnableOutsideClose(false)
      .show()


  }

  /**
   * 处理左上角回退按钮事件
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar home button hides a visible keyboard first. In that case it always returns true,
    // whatever confirmExit decided.
    when (item.itemId) {
      android.R.id.home -> {
        if (KeyboardUtils.isSoftInputVisible(this@PublishActivity)) {
          KeyboardUtils.hideSoftInput(this@PublishActivity)
          confirmExit()
          return true
        }

        return confirmExit()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * 处理点击物理回退按钮事件
   */
  override fun onBackPressed() {

    // confirmExit returns true while its dialog is showing, which keeps the default back behaviour
    // from running.
    if (!confirmExit()) {
      super.onBackPressed()
    }
  }

  /**
   * Returns true when a draft exists and a discard dialog is shown, where confirming logs the
   * event and finishes. Returns false after calling finish directly when there is nothing to lose.
   */
  private fun confirmExit(): Boolean {
    return if (hasUnsavedContent()) {
      BaseDialog(this)
        .setTitle("是否取消发布,本次内容将被清空")
        .setNegativeButton("确定") { dialog, which ->
          MobclickAgent.onEvent(this, EVENT_TUICHUDIUQI)
          dialog.dismiss()
          finish()
        }.setPositiveButton("返回") { dialog, which ->
          dialog.dismiss()
        }
        .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector,
          ContextCompat.getColor(this, R.color.gray_light))
        .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector,
          ContextCompat.getColor(this, R.color.blue_37abfe))
        .show3()
      true
    } else {
      this.finish()
      false
    }
  }

  /**
   * A draft counts as unsaved if the trimmed text is non-empty, a video is set, or any image is
   * selected.
   */
  private fun hasUnsavedContent(): Boolean {
    val hasText =
      mBinding.etContent.getText()
        ?.trim().toString() != ""
    return hasText || videoUri != null || selectedImageUris.isNotEmpty()
  }

  /**
   * Empties both image lists and detaches the view, so later presenter replies are not delivered
   * to this activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    selectedImageUris.clear()
    imageItems.clear()
    presenter?.detachView()
  }

}
