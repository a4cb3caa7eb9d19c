/*
 * Shows one user's profile page from the User passed in the intent: a header with avatar, badges,
 * counts and follow button, plus three fragments built from that user under a tab indicator.
 * Follow, block and report actions go through two presenters, which call back into
 * onStatisticsLoaded, onFollowSuccess, onBlackActionResult and the report callbacks to update
 * views or show toasts. Follow state is kept in sync through the RxBus tag change_follow_status,
 * which this screen both posts and listens to. Block changes are broadcast to many other bus tags.
 * The selected tab and the resumed state are kept in companion flags that companion functions
 * expose.
 */
package com.cybetix.witty.home.ui.userhome

import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.ActionBarHelper
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.base.widget.dialog.more.MoreCallBack
import com.cybetix.witty.base.widget.dialog.more.MoreDialog
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.HomePagerAdapter
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.user.contract.FollowEvents
import com.cybetix.witty.home.ui.user.follow.UserActionPresenter
import com.dueeeke.videoplayer.player.VideoViewManager
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.component_home_layout_user_home.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Acts as the view for both presenters it creates; user is the shared state that every binding,
 * click handler and presenter call reads, and several of those dereference its userId with `!!`.
 */
class UserHomeActivity : BaseAppActivity(), ReportContract.ReportView, FollowEvents.FollowEventsView {
    /**
     * Created and attached in initPresenters, detached in onDestroy.
     */
    private var userPresenter: UserActionPresenter? = null
    private var reportPresenter: ReportPresenter? = null

    private var user: User? = null
    private lateinit var adapter: HomePagerAdapter
    /**
     * Tab labels; their order (index 0, 1, 2) must match the fragment order in setupViewPager and
     * the position cases in onPageSelected.
     */
    private val titles = listOf("发布", "评论", "点赞")
    /**
     * True only when someone is logged in and the shown user's id equals the current user's;
     * recomputed after a successful login in onFollowClick.
     */
    private var isSelf = false;
    private var loginRequested: Boolean = false;
    /**
     * Pager page to open first, read from the intent with 0 as default.
     */
    private var initialPosition = 0;
    /**
     * Set to null in onDestroy after playback is stopped and the player released.
     */
    private var videoManager: VideoViewManager? = VideoViewManager.instance()
    /**
     * Empty until setupViewPager runs; updateFragmentVisibility loops over its size.
     */
    private var fragments: List<BaseAppFragment> = emptyList()

    override fun readIntentData() {
        // With no user extra the activity is asked to finish; isSelf keeps its false default
        // whenever nobody is logged in.
        initialPosition = intent.getIntExtra("position_of_user", 0)
        if (intent.getSerializableExtra("key_of_user") != null) {
            user = intent.getSerializableExtra("key_of_user") as User
        } else {
            finish()
        }
        if (User.isLoggedIn()) {
            isSelf = user?.userId == User.getCurrentUser().userId
        }
    }

    override fun setLayout() {
        setContentView(R.layout.component_home_layout_user_home)

    }

    override fun initPresenters() {
        // Both presenters are attached before loadUserStatistics, so the statistics response can
        // reach onStatisticsLoaded.
        setSkipPageTracking(true)

        userPresenter = UserActionPresenter()
        userPresenter?.attachView(this)
        reportPresenter = ReportPresenter()
        reportPresenter?.attachView(this)

        loadUserStatistics()
    }

    override fun initViews() {
        setupToolbar(toolbar, true, "")

        // Order matters: the header is bound before the edit and follow buttons are set up, and
        // the pager needs its adapter before setupMagicIndicator adds its page listener and before
        // updateFragmentVisibility reads adapter.
        subscribeEvents()
        bindUserInfo()
        setupClickListeners()
        updateEditButton()
        setupViewPager()
        setupMagicIndicator(magic_indicator)

        // ViewPager does not fire onPageSelected when the item is unchanged (e.g. 0), so the
        // indicator is told directly. For that start page the tab flags and fragment visibility
        // are set here as well.
        val unchanged = view_pager.currentItem == initialPosition
        view_pager.currentItem = initialPosition
        magic_indicator.onPageSelected(initialPosition)
        // Example: with initialPosition 2 and current item 0 the switch fires onPageSelected(2),
        // which sets the flags itself; with initialPosition 0 nothing fires, so this block does
        // the same work.
        if (unchanged) {
            updateFragmentVisibility(initialPosition)
            setPublishTabSelected(initialPosition == 0)
            setCommentTabSelected(initialPosition == 1)
            setThumbTabSelected(initialPosition == 2)
        }
    }

    /**
     * 观察事件
     */
    private fun subscribeEvents() {
        // Follow changes from any screen, including the event onFollowSuccess posts from here,
        // update this user's followStatus and redraw both follow buttons; events for other user
        // ids are ignored.
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                val userId = userFollow.userId
                if (userId == user?.userId) {
                    user?.followStatus = userFollow.followStatus
                    updateFollowButtons()
                }
            }
        })
        // The string payload is not read; only when the shown profile belongs to the logged-in
        // user is user replaced by the current User and the header rebound.
        RxBus.getDefault().subscribe(this, "update_user", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                if (User.isLoggedIn() && user?.userId == User.getCurrentUser().userId) {
                    user = User.getCurrentUser()
                    bindUserInfo()
                }
            }
        })
    }

    /**
     * 加载用户统计信息
     */
    private fun loadUserStatistics() {
        // The `!!` throws if user or its userId is null, so user must already be set from the
        // intent.
        userPresenter?.loadUserStatistics(user?.userId!!)
    }

    /**
     * 设置ViewPager
     */
    private fun setupViewPager() {
        if (user == null) finish()
        // The order here fixes pager positions 0, 1 and 2, matching titles and the cases in
        // onPageSelected; every fragment gets the same User.
        fragments = listOf<BaseAppFragment>(
            UserPublishFragment.newInstance(user!!),
            UserCommentFragment.newInstance(user!!),
            UserThumbFragment.newInstance(user!!)
        )

        adapter = HomePagerAdapter(supportFragmentManager, fragments, titles)
        view_pager.adapter = adapter
        // With three pages, a limit of 3 keeps every fragment retained, so switching tabs changes
        // visibility through onUserVisibleChanged instead of rebuilding pages.
        view_pager.offscreenPageLimit = 3
    }

    /**
     * 设置分类标题
     */
    private fun setupMagicIndicator(indicator: MagicIndicator) {
        // The same two colors serve the title color transition and the indicator line.
        val normalColor = ContextCompat.getColor(this, R.color.black_212121)
        val selectedColor = ContextCompat.getColor(this, R.color.blue_37abfe)

        val navigator = CommonNavigator(this)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // Different interpolators for the start and end let the two ends of the line move
                // at different rates while sliding between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(selectedColor)
                return indicator
            }

            // Tapping a title moves the pager to its index i, which in turn fires onPageSelected
            // below.
            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val view = ColorTransitionPagerTitleView(context)
                view.text = titles[i]
                view.textSize = 15.0F
                view.normalColor = normalColor
                view.selectedColor = selectedColor
                // Padding values are raw pixels, not dp.
                view.setPadding(40,0,40,0)
                view.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        view_pager.currentItem = i
                    }
                })
                return view
            }

        })
        indicator.setNavigator(navigator)
        // The indicator has no link to the pager of its own, so every pager callback is forwarded
        // here to keep the line tracking swipes.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                // All three tab flags are cleared before the one for the new position is set, so
                // at most one is true; a position outside 0..2 leaves all false.
                updateFragmentVisibility(position)
                setPublishTabSelected(false)
                setCommentTabSelected(false)
                setThumbTabSelected(false)
                when (position) {
                    0 -> setPublishTabSelected(true)
                    1 -> {
                        setCommentTabSelected(true)
                        // Moving to the comment tab (position 1) stops whatever video the manager
                        // is currently playing; the other tabs leave playback alone.
                        if(videoManager!!.getCurrentVideoPlayer() != null){
                            videoManager?.getCurrentVideoPlayer()?.stopPlayback()
                        }}
                    2 -> setThumbTabSelected(true)
                }

            }
        })
    }

    /**
     * Tells each fragment whether it is the one at position, compared by instance. Example:
     * position 1 calls onUserVisibleChanged with false, true, false for items 0, 1 and 2. Returns
     * early when the view_pager lookup is null.
     */
    private fun updateFragmentVisibility(position: Int){
        if(view_pager == null){
            return
        }
        val fragment = adapter.getItem(position)
        val count : Int = fragments.size
        for(i in 0 until count){
            val item : BaseAppFragment = adapter.getItem(i) as BaseAppFragment
            item.onUserVisibleChanged(fragment == item)
        }
    }

    /**
     * 绑定用户信息
     */
    private fun bindUserInfo() {
        // Called from initViews and again on the update_user event, so it reloads images, texts
        // and visibility and sets the more-button listener again each time.
        ImageLoader.getInstance().loadAvatar(this, user, toolbar_iv_avatar)
        toolbar_title.text = user?.nickname
        // One's own profile hides the toolbar's more menu and follow button; another user's
        // profile, or a logged-out viewer, shows them.
        if (User.isLoggedIn() && user?.userId == User.getCurrentUser().userId) {
            hideViews(toolbar_layout_more, toolbar_base_btn)
        } else {
            showViews(toolbar_layout_more, toolbar_base_btn)
        }
        updateAvatarVerifiedIcon(user)
        updateToolbarVerifiedIcon(user)

        updateTagVerifiedIcon(user)

        toolbar_layout_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBlackOptions()
            }
        })

        ImageLoader.getInstance().loadAvatar(this, user, iv_avatar)

        tv_name.text = user?.nickname

        // Only the exact string UNKNOWN hides the icon; otherwise the icon's selected state is
        // true for MALE and false for any other value, including null.
        if (user?.sex == "UNKNOWN") {
            hideViews(iv_sex)
        } else {
            showViews(iv_sex)
            iv_sex.isSelected = user?.sex == "MALE"
        }

        tv_user_id.text = String.format(getString(R.string.component_home_1_s_user_id), user?.userId)
        tv_sign.text = if (!TextUtils.isEmpty(user?.signature)) user?.signature else getString(R.string.user_no_sign)
        // A null pendant URL is passed on as an empty string.
        val carPendantImageUrl = user?.carPendantImageUrl ?: ""
        ImageLoader.getInstance().loadImage(this, carPendantImageUrl, iv_vehicle, R.drawable.img_default_vehicle)
        // The badge row shows when the user has any god comments or a non-zero roleType, with
        // nulls counted as 0. Example: godCommentNum 0 and roleType 2 show layout_people, hide the
        // count and show only tv_commentary_appraisal_people.
        if ((user?.godCommentNum ?: 0) > 0 || (user?.roleType ?: 0) != 0) {
            // 神评数
            if ((user?.godCommentNum ?: 0) > 0) {
                showViews(tv_god_comment_num)
                tv_god_comment_num.text = String.format(getString(R.string.god_comment_num), user?.godCommentNum)
            } else {
                hideViews(tv_god_comment_num)
            }
            showViews(layout_people)
            // A roleType other than 0, 1 or 2 leaves both role labels as they were.
            when (user?.roleType) {
                0 -> {
                    hideViews(tv_commentary_people, tv_commentary_appraisal_people)
                }
                1 -> {
                    showViews(tv_commentary_people)
                    hideViews(tv_commentary_appraisal_people)
                }
                2 -> {
                    showViews(tv_commentary_appraisal_people)
                    hideViews(tv_commentary_people)
                }
            }
        } else {
            hideViews(layout_people)
        }
    }

    /**
     * Opens a full-screen viewer for one image, using the same URL as origin, thumbnail and first
     * frame; a null URL opens nothing.
     */
    private fun showImagePreview(imgCover: String?) {
        if (imgCover == null) return
        val pictureList = ArrayList<ImageInfo>()
        val imageInfo = ImageInfo()
        imageInfo.setOriginUrl(imgCover)
        imageInfo.setThumbnailUrl(imgCover)
        imageInfo.setFirstFrameUrl(imgCover)
        imageInfo.setImageType("png")
        pictureList.add(imageInfo)
        ImagePreview
            .getInstance()
            .setContext(this)
            .setImageInfoList(pictureList)
            .setScaleLevel(1, 3, 8)
            .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
            .setZoomTransitionDuration(300)
            .setShowTopBar(true)
            .setLoop(true)
            .setDraggable(true)
            .setThumbnailMode(true)
            .setShowBottomButtons(false)
            .setDownloadIconRes(R.drawable.icon_download_new)
            .start()
    }

    /**
     * mark 1 shows the yellow V badge, mark 2 the red one, and any other value, including null,
     * hides it; the toolbar and tag variants below apply the same mapping to their own views.
     */
    private fun updateAvatarVerifiedIcon(user: User?) {
        when (user?.mark) {
            1 -> {
                showViews(iv_avatar_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_yellow_normal, iv_avatar_v)
            }
            2 -> {
                showViews(iv_avatar_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_red_normal, iv_avatar_v)
            }
            else -> hideViews(iv_avatar_v)
        }
    }

    private fun updateToolbarVerifiedIcon(user: User?) {
        when (user?.mark) {
            1 -> {
                showViews(toolbar_iv_avatar_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_yellow_normal, toolbar_iv_avatar_v)
            }
            2 -> {
                showViews(toolbar_iv_avatar_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_red_normal, toolbar_iv_avatar_v)
            }
            else -> hideViews(toolbar_iv_avatar_v)
        }
    }

    /**
     * Besides the tag badge, sets the header root height: R.dimen.space_260 when tagName is null
     * or empty, R.dimen.space_284 when a tag row is shown.
     */
    private fun updateTagVerifiedIcon(user: User?) {
        val tagName = user?.tagName
        when (user?.mark) {
            1 -> {
                showViews(iv_avatar_tag_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_yellow_normal, iv_avatar_tag_v)
            }
            2 -> {
                showViews(iv_avatar_tag_v)
                ImageLoader.getInstance().loadResource(this, R.drawable.ic_v_red_normal, iv_avatar_tag_v)
            }
            else -> hideViews(iv_avatar_tag_v)
        }
        // The params are changed in place and then assigned back, since assigning them is what
        // makes the view apply the new size.
        val layoutParams = root.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (tagName.isNullOrEmpty()) {
            hideViews(layout_tag)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.space_260)
        } else {
            tv_tag.text = tagName
            showViews(layout_tag)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.space_284)
        }
        root.layoutParams = layoutParams
    }

    /**
     * One's own profile shows only the edit button; any other shows only the follow button, whose
     * text and state come from updateFollowButtons.
     */
    private fun updateEditButton() {
        if (isSelf) {
            tv_header_edit.text = getString(R.string.component_home_edit)
            hideViews(tv_header_subscribe)
            showViews(tv_header_edit)
        } else {
            showViews(tv_header_subscribe)
            hideViews(tv_header_edit)
            updateFollowButtons()
        }
    }

    /**
     * Keeps the header and toolbar follow buttons identical: followStatus 0 shows the follow-plus
     * text, 1 the already-followed text, and any other value, including null, leaves both
     * unchanged.
     */
    private fun updateFollowButtons() {
        when (user?.followStatus) {
            0 -> {
                tv_header_subscribe.setText(getString(R.string.component_home_attention_plus))
                tv_header_subscribe.setFollow(false)
                toolbar_base_btn.setText(getString(R.string.component_home_attention_plus))
                toolbar_base_btn.setFollow(false)
            }
            1 -> {
                tv_header_subscribe.setText(getString(R.string.component_home_attention_already))
                tv_header_subscribe.setFollow(true)
                toolbar_base_btn.setText(getString(R.string.component_home_attention_already))
                toolbar_base_btn.setFollow(true)
            }
        }
    }

    private fun setupClickListeners() {
        iv_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showImagePreview(user?.avatar)
            }
        })
        // The follow and fans counts open the lists for this user, logging an analytics event
        // before navigating.
        layout_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@UserHomeActivity, "gerenzhuye_jgz")
                Navigator.getInstance().openUserFollow(this@UserHomeActivity, user?.userId!!)
            }
        })

        layout_fans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@UserHomeActivity, "gerenzhuye_jfs")
                Navigator.getInstance().openUserFans(this@UserHomeActivity, user?.userId!!)
            }
        })

        tv_header_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click checks isSelf again before opening the user center.
                if(isSelf){
                    Navigator.getInstance().openUserCenter()
                }

            }
        })

        // Both follow buttons go through onFollowClick, so they share the login check and the
        // follow toggle.
        toolbar_base_btn.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                onFollowClick()
            }
        })

        tv_header_subscribe.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                onFollowClick()
            }
        })

        // Switches between the full info block and the compact toolbar info as the app bar
        // scrolls, collapsing only once the offset reaches twice the value from
        // getActionBarHeight. Example: with 150 px, offsets 0 to 299 keep the expanded header and
        // 300 or more collapse it.
        val appBarElevation = ActionBarHelper.getActionBarHeight(this)
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val abs = Math.abs(verticalOffset)
            when {
                abs == 0 -> {
                    expandHeader()
                }
                abs >= appBarElevation * 2 -> {
                    collapseHeader()
                }
                else -> {
                    expandHeader()
                }
            }
        })
    }


    /**
     * Logged in: toggles follow directly. Logged out: asks the login component for a check, with
     * the callback on the main thread; on success it logs an event, sets loginRequested and
     * recomputes isSelf, and if the new user is the one shown it reloads statistics and swaps in
     * the edit button. No follow request is sent from that callback.
     */
    private fun onFollowClick() {
        if (User.isLoggedIn()) {
            toggleFollow()
        } else {
            CC.obtainBuilder("component_login").setActionName("action_check_login").build().callAsyncCallbackOnMainThread(object : IComponentCallback {
                override fun onResult(cc: CC, result: CCResult) {
                    if (result.isSuccess()) {
                        MobclickAgent.onEvent(this@UserHomeActivity, "gerenzhuye_guanzhu_dlcg")
                        loginRequested = true
                        isSelf = user?.userId == User.getCurrentUser().userId
                        if (isSelf) {
                            loadUserStatistics()
                            updateEditButton()
                        }
                    }
                }
            })
        }
    }

    /**
     * Collapsed state shows the compact toolbar user info and hides the full info block, the
     * filler view and the vehicle frame; expandHeader below is its exact inverse.
     */
    private fun collapseHeader() {
        showViews(toolbar_layout_user_info)
        hideViews(layout_user_info, view_fill)
        hideViews(fl_vehicle)
    }

    private fun expandHeader() {
        hideViews(toolbar_layout_user_info)
        showViews(layout_user_info, view_fill)
        showViews(fl_vehicle)
    }

    /**
     * Does nothing when followStatus is null. Status 0 sends a follow at once (action 1) with both
     * buttons loading; status 1 first asks for confirmation and sends action 2 only from the
     * dialog's negative button. Other values do nothing. The current status travels with the
     * action.
     */
    private fun toggleFollow() {
        val followStatus = user?.followStatus ?: return
        when (followStatus) {
            0 -> {
                tv_header_subscribe.setLoading(true)
                toolbar_base_btn.setLoading(true)
                userPresenter?.followUser(User.getCurrentUser().userId, user?.userId!!, 1, followStatus)
                MobclickAgent.onEvent(this@UserHomeActivity, "profile_guanzhu_button")
            }
            1 -> {
                // The negative button carries the confirm label here; the positive button only
                // dismisses through DismissClickListener.
                BaseDialog(this)
                    .setTitle(getString(R.string.component_home_if_cancel_follow))
                    .setNegativeButton(getString(R.string.component_home_yes), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            userPresenter?.followUser(User.getCurrentUser().userId, user?.userId!!, 2, followStatus)
                            MobclickAgent.onEvent(this@UserHomeActivity, "profile_qxguanzhu_button")
                            runOnUiThread(object : Runnable{
                                override fun run() {
                                    tv_header_subscribe.setLoading(true)
                                    toolbar_base_btn.setLoading(true)
                                }
                            })

                        }
                    })
                    .setPositiveButton(getString(R.string.component_home_let_me_think_again), DismissClickListener)
                    .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
                    .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
                    .show3()
            }
        }
    }

    /**
     * Runs only after the server accepted a block or unblock: flips the local blackStatus (0
     * becomes 1, anything else becomes 0), shows the matching toast and broadcasts the user.
     */
    private fun toggleBlackStatus() {
        if (user?.blackStatus == 0) {
            user?.blackStatus = 1
            CustomToast(this).setTitle(resources.getString(R.string.black_complete)).show()
        } else {
            user?.blackStatus = 0
            CustomToast(this).setTitle(resources.getString(R.string.cancel_black)).show()
        }
        postRefreshEvents()
    }

    /**
     * The toast depends on the still unchanged blackStatus: 0 means a block failed, otherwise an
     * unblock failed. The broadcast is sent in this case too.
     */
    private fun onBlackError() {
        if (user?.blackStatus == 0) {
            CustomToast(this).setTitle(resources.getString(R.string.black_error)).show()
        } else {
            CustomToast(this).setTitle(resources.getString(R.string.cancel_black_error)).show()
        }
        postRefreshEvents()
    }

    override fun showShare(share: Share, i: Int) {

    }

    /**
     * Counts are shown only for a status-200 response; null counts are shown as 0 after
     * formatting.
     */
    override fun onStatisticsLoaded(userStatistics: UserStatistics) {
        if (userStatistics.status == HttpState.STATUS_200.state) {
            tv_thumb_num.text = NumberFormatter2.format(userStatistics.thumbNum ?: 0)
            tv_follow_num.text = com.cybetix.witty.base.utils.NumberFormatter2.format(userStatistics.concernNum ?: 0)
            tv_fans_num.text = com.cybetix.witty.base.utils.NumberFormatter2.format(userStatistics.fansNum ?: 0)
        }
    }

    /**
     * On status 200, stores the new followStatus and moves the fans count shown by one: statuses 1
     * and 3 add one, any other subtracts one. Example: text 12 with status 1 becomes 13, with
     * status 0 becomes 11. The count is parsed back from the TextView text, and the buttons redraw
     * through the change_follow_status event posted here, which this screen's own subscription
     * receives.
     */
    override fun onFollowSuccess(userFollow: Follow) {
        if (userFollow.status == HttpState.STATUS_200.state) {
            val followStatus = userFollow.followStatus
            user?.followStatus = followStatus
            val fansNum = tv_fans_num.text.toString().toInt()
            if (followStatus != 1 && followStatus != 3) {
                tv_fans_num.text = com.cybetix.witty.base.utils.NumberFormatter2.format(fansNum - 1)
            } else {
                tv_fans_num.text = com.cybetix.witty.base.utils.NumberFormatter2.format(fansNum + 1)
            }
            val userFollowEvent = UserFollow(user?.userId!!, followStatus)
            RxBus.getDefault().post(userFollowEvent, "change_follow_status")
        } else {
            CustomToast(this).setTitle(userFollow.message).show()
        }
    }

    /**
     * Status 200 flips the local block state; any other status shows the matching failure toast.
     */
    override fun onBlackActionResult(mBase: Base) {
        if (mBase.status == HttpState.STATUS_200.state) toggleBlackStatus() else onBlackError()
    }

    /**
     * When blackStatus is 0 the menu title is the block text and blocking sends "1"; otherwise it
     * is the unblock text and sends "2". The value is fixed when the dialog opens, and a null user
     * sends an empty id.
     */
    private fun showBlackOptions() {
        val blackStatus: String
        val title: String
        if (user?.blackStatus == 0) {
            title = resources.getString(R.string.black)
            blackStatus = "1"
        } else {
            title = resources.getString(R.string.cancel_black)
            blackStatus = "2"
        }
        MoreDialog(this)
            .setTitle(title)
            .setUserRowVisible(1)
            .setCallBack(object: MoreCallBack{
                override fun onReport() {
                    showReportDialog()
                }

                override fun onBlock() {
                    userPresenter?.blackUser(user?.userId ?: "", blackStatus)
                }

                override fun onUnblock() {

                }
            }).show()

    }

    /**
     * Two report paths: onSubmit reports through the presenter with the chosen reason id, while
     * picking an entry opens a separate report screen for this user with -1 and the REPORT_USER
     * type.
     */
    private fun showReportDialog() {
        ReportDialog(this)
            .setCallBack(object : ReportCallBack {
                override fun onSubmit(reasonId: String) {
                    reportPresenter?.reportUser(user?.userId ?: "", reasonId)
                }

                override fun onReportSelected(mReport: Report) {
                    Navigator.getInstance().openReport(this@UserHomeActivity, -1, ReportType.REPORT_USER.state, mReport, user?.userId ?: "")
                }

                override fun onClose() {

                }

            }).show()
    }

    override fun showReportList(reportList: List<Report>) {

    }

    /**
     * Clears the loading state that toggleFollow sets on both follow buttons.
     */
    override fun onRefresh() {
        super.onRefresh()
        tv_header_subscribe.setLoading(false)
        toolbar_base_btn.setLoading(false)

    }

    /**
     * A network error also clears both buttons' loading state.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        tv_header_subscribe.setLoading(false)
        toolbar_base_btn.setLoading(false)
    }

    /**
     * resumed lives in the companion, so it reflects whichever instance last resumed or paused.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Presenters are detached first, then the video manager is stopped, released and dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        userPresenter?.detachView()
        reportPresenter?.detachView()
        videoManager?.stopPlayback()
        videoManager?.releaseVideoPlayer()
        videoManager = null
    }

    /**
     * Posts the current user, which may be null, under 13 RxBus tags, one per line below.
     */
    private fun postRefreshEvents() {
        RxBus.getDefault().post(user, "home_recommend")
        RxBus.getDefault().post(user, "home_follow")
        RxBus.getDefault().post(user, "home_video")
        RxBus.getDefault().post(user, "home_picture")
        RxBus.getDefault().post(user, "home_text")
        RxBus.getDefault().post(user, "user_home_thumb")
        RxBus.getDefault().post(user, "search_passage")
        RxBus.getDefault().post(user, "search_user")
        RxBus.getDefault().post(user, "dynamic_detail")
        RxBus.getDefault().post(user, "comment_reply")
        RxBus.getDefault().post(user, "my_message")
        RxBus.getDefault().post(user, "my_user_follow")
        RxBus.getDefault().post(user, "my_user_fans")
    }

    /**
     * Same toasts as onReportResult: status 200 shows the report-complete text, any other status
     * the report-error text.
     */
    override fun onReportSuccess(base: Base) {
        if(base.status == HttpState.STATUS_200.state){
            CustomToast(this).setTitle(resources.getString(R.string.report_complete)).show()
        }else{
            CustomToast(this).setTitle(resources.getString(R.string.report_error)).show()
        }
    }

    override fun onCommentReported(base: Base) {

    }

    override fun onReportResult(base: Base) {
        if (base.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle(resources.getString(R.string.report_complete)).show()
        } else {
            CustomToast(this).setTitle(resources.getString(R.string.report_error)).show()
        }
    }

    // 监听返回键
    override fun onBackPressed() {
        // The video manager gets the back press first; the activity handles it only when that call
        // returns false.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * These flags are process-wide, not per instance. onPageSelected and initViews set them.
         */
        fun setPublishTabSelected(b: Boolean) {
            publishTabSelected = b
        }
        fun isPublishTabSelected(): Boolean {
            return publishTabSelected
        }

        fun setCommentTabSelected(b: Boolean) {
            commentTabSelected = b
        }
        fun isThumbTabSelected(): Boolean {
            return thumbTabSelected
        }

        fun setThumbTabSelected(b: Boolean) {
            thumbTabSelected = b
        }
        private var publishTabSelected: Boolean = false
        private var commentTabSelected: Boolean = false
        private var thumbTabSelected: Boolean = false


        /**
         * resumed starts true, before any instance has called onResume or onPause.
         */
        fun isActivityResumed(): Boolean {
            return resumed
        }
        private var resumed: Boolean = true
    }

}
