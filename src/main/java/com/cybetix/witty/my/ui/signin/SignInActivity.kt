/*
 * Shows a horizontal daily sign-in strip and a vertical task list under a toolbar that fades from
 * transparent to opaque as the page scrolls. initView first builds both real adapters and shows
 * placeholder adapters in each list. initData then creates the presenter and requests sign info
 * and tasks. The callbacks showSignInfo and showTasks swap the real adapters in and replace their
 * data. goldCoin is shared state: server results, sign-ins, task awards and RxBus events all
 * change it, and each change is followed by updateGoldText.
 */
package com.cybetix.witty.my.ui.signin

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.TabState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.cybetix.witty.my.ui.signin.contract.SignInContract
import com.cybetix.witty.my.ui.signin.presenter.SignInPresenter
import com.cybetix.witty.my.ui.signin.adapter.SignInAdapter
import com.cybetix.witty.my.ui.signin.adapter.SignInPlaceHolderAdapter
import com.cybetix.witty.my.ui.signin.adapter.TaskAdapter
import com.cybetix.witty.my.ui.signin.adapter.TaskPlaceHolderAdapter
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.SignList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlin.math.min

/**
 * 签到界面
 */
class SignInActivity : BaseAppActivity(), SignInContract.View2 {
    private var presenter:SignInPresenter? = null
    /**
     * Count shown in tv_gold; it is overwritten by the server total in showSignInfo and by the
     * "sign_in_gold" event, and raised by sign and award results.
     */
    private var goldCoin = 0//金币
    /**
     * Scroll offset clamped to 0..maxDistance; its ratio to maxDistance sets the toolbar's alpha.
     */
    private var scrollDistance = 0
    private lateinit var mAdapter: SignInAdapter
    private lateinit var mTaskAdapter: TaskAdapter


    override fun initLayout() {
        setContentView(R.layout.component_my_activity_sign_in)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, false, "")
        // Both recycler inits must run before bindClickListeners, which touches the lateinit
        // adapters; in the reverse order that access would throw
        // UninitializedPropertyAccessException.
        initSignRecycler()
        initTaskRecycler()
        showSignPlaceholder()
        showTaskPlaceholder()
        bindClickListeners()
        bindScrollListener()
        bindRxBusEvents()
    }

    override fun initData() {
        // The presenter only exists from here on, so loadSignInfo must come after it; with a null
        // presenter the safe calls would silently request nothing.
        presenter = SignInPresenter().apply{ attachView(this@SignInActivity)}
        initGoldAndVehicle()
        loadSignInfo()
    }

    private fun loadSignInfo() {
        // Both requests use the current user id and are independent; their results arrive via
        // showSignInfo and showTasks. Pull-to-refresh reuses this method.
        presenter?.getUserSignInfo(User.getInstance().userId)
        presenter?.getUserTaskList(User.getInstance().userId)
    }

    private fun bindRxBusEvents() {
        // This handler sets goldCoin to the event value rather than adding to it.
        RxBus.getDefault().subscribe(this, "sign_in_gold", object : RxBus.Callback<Int>() {
            override fun onEvent(gold: Int) {
                goldCoin = gold
                updateGoldText()
            }
        })

        // The event's string payload is ignored; the image URL is reread from User.
        RxBus.getDefault().subscribe(this, "sign_in_img", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                loadCarPendantImage()

            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_market).setOnClickListener {
            AppRouter.getInstance().openMarket(this@SignInActivity)
        }
        findViewById<ImageView>(R.id.iv_vehicle).setOnClickListener {
            AppRouter.getInstance().openGarage(this@SignInActivity)
        }
        findViewById<LinearLayout>(R.id.ll_sign_in_details).setOnClickListener {
            AppRouter.getInstance().openSignInRule(this@SignInActivity)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadSignInfo()
                }
            })
        }
        mAdapter.apply {
            // Only an item whose signStatus is 1 triggers a sign request, and the outcome comes
            // back in showSign; taps on other items, or a null item, do nothing.
            setOnItemClickListener { _, _, position ->
                val userSign = mAdapter.getItem(position) as SignList?
                if (userSign != null && userSign.signStatus == 1) {
                    presenter?.getUserSign(User.getInstance().userId)
                }
            }
        }
        mTaskAdapter.apply {
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.item_task_state) {
                    val userTask = mTaskAdapter.getItem(position) as UserTask?
                    val taskStatus = userTask?.taskStatus
                    // Status 1 claims the award and status 0 sends the user to the home tab; a
                    // null task or any other status is ignored.
                    if (taskStatus == 1) {
                        presenter?.receiveTaskAward((mTaskAdapter.getItem(position) as UserTask?)?.taskId.toString())
                    }else if (taskStatus == 0) {
                        val extra = DataMap()
                        extra.objectMap.put("current_tab", TabState.TAB_HOME.state)
                        // The extra carries the home tab state under "current_tab". The RxBus post
                        // that follows lets the main page switch tabs too.
                        AppRouter.getInstance().openTab(204, extra)
                        // 切换主页面的 tab
                        RxBus.getDefault().post("", "from_sign_in_to_home")
                    }
                }
            }
        }
    }

    private fun bindScrollListener() {
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // previousScroll holds the last event's value and picks the branch for the next event.
            private var previousScroll = 0
            private var currentScroll = 0

            // 背景色去掉透明度后的 RGB 部分
            private var backgroundRgb = 0
            private var whiteColor = 0//白色
            private var grayColor = 0//灰色
            private var maxDistance = 0

            init {
                // Masking with 0x00ffffff clears the alpha byte so that a computed alpha can be
                // ORed into the top 8 bits.
                backgroundRgb = ContextCompat.getColor(this@SignInActivity, R.color.white) and 0x00ffffff
                whiteColor = ContextCompat.getColor(this@SignInActivity, R.color.white)
                grayColor = ContextCompat.getColor(this@SignInActivity, R.color.gray_light)
                // The fade runs over the first 170dp of scrolling.
                maxDistance = DensityUtil.dp2px(170f)
            }

            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The alpha is recomputed only while the previous scroll was below maxDistance.
                // For example, with maxDistance 510px, scrollY 255 gives 255*255/510 = 127,
                // shifted into the top byte, which makes a half-transparent white. scrollY 600
                // clamps to 510 and gives alpha 255.
                if (previousScroll < maxDistance) {
                    currentScroll = min(maxDistance, scrollY)
                    scrollDistance = if (scrollY > maxDistance) maxDistance else scrollY
                    // 真正响应动画的效果区间
                    // 透明度滑动数值
                    findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(scrollDistance * 255 / maxDistance shl 24 or backgroundRgb)
                } else {
                    // Beyond the fade zone the alpha stays as last set, and only the position is
                    // tracked.
                    currentScroll = scrollY
                }

                // At the very top the toolbar is transparent, so a white back icon and white
                // market text are used; at any other offset they switch to black and gray.
                if (currentScroll == 0) {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_white)
                    findViewById<TextView>(R.id.tv_market).setTextColor(whiteColor)
                } else {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_black)
                    findViewById<TextView>(R.id.tv_market).setTextColor(grayColor)
                }
                previousScroll = currentScroll
            }
        })
    }

    // ---------------------------- 签到 ----------------------------
    private fun initSignRecycler() {
        // The layout is horizontal despite the variable name. The real adapter is built here but
        // not attached: the placeholder is shown first, and showSignInfo attaches mAdapter.
        val gridLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SignInAdapter(null).apply {
            // loadMoreEnd is called after every data replace, so the load-more footer only ever
            // shows its end state.
            setPreLoadNumber(3)
            setLoadMoreView(LoadMoreFooterView())
        }

        findViewById<RecyclerView>(R.id.recyclerView_sign_in).layoutManager = gridLayoutManager
    }

    private fun showSignPlaceholder() {
        val placeHolders: MutableList<String> = ArrayList()
        // Seven blank entries (0..6) act as skeleton cells until the server data arrives.
        for (i in 0..6) {
            placeHolders.add("")
        }

        val placeHolderAdapter = SignInPlaceHolderAdapter(placeHolders)
        findViewById<RecyclerView>(R.id.recyclerView_sign_in).adapter =placeHolderAdapter
    }
// ---------------------------- 任务 ----------------------------
    private fun initTaskRecycler() {
        val gridLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mTaskAdapter = TaskAdapter(null).apply {
            setPreLoadNumber(3)
            setLoadMoreView(LoadMoreFooterView())
        }

        findViewById<RecyclerView>(R.id.recyclerView_task).layoutManager = gridLayoutManager
    }

    private fun showTaskPlaceholder() {
        val placeHolders: MutableList<String> = ArrayList()
        // Ten blank entries (0..9) act as skeleton rows for the task list.
        for (i in 0..9) {
            placeHolders.add("")
        }

        val placeHolderAdapter = TaskPlaceHolderAdapter(placeHolders)
        findViewById<RecyclerView>(R.id.recyclerView_task).adapter =placeHolderAdapter
    }
 // ---------------------------- 汽车和金币 ----------------------------
    private fun initGoldAndVehicle() {
        updateGoldText()
        loadCarPendantImage()
    }

    @SuppressLint("SetTextI18n")
    private fun updateGoldText() {
        findViewById<TextView>(R.id.tv_gold).text ="$goldCoin"
    }

    private fun loadCarPendantImage() {
        // Reads the cached User singleton, so it shows whatever showSignInfo last saved there.
        val carPendantImageUrl = User.getInstance().carPendantImageUrl
        ImageLoader.getInstance().loadContextImage(this@SignInActivity, carPendantImageUrl, findViewById(R.id.iv_vehicle), R.drawable.img_default_vehicle)

    }
 // ---------------------------- 成功回调 ----------------------------
    override fun showSignInfo(mUserSignInfo: UserSignInfo) {
        // The server total replaces the local count and discards any local increments.
        goldCoin = mUserSignInfo.goldCoinTotalNum
        updateGoldText()
        // 更新车辆信息
        val user = User.getInstance()
        user.carPendantImageUrl = mUserSignInfo.carPendantImageUrl
        // The URL is saved so that later loadCarPendantImage calls, such as the one from the
        // "sign_in_img" event, read the same value.
        User.saveInstance(user)
        loadCarPendantImage()
        // 更新签到列表
        findViewById<RecyclerView>(R.id.recyclerView_sign_in).adapter = mAdapter
        val signList = mUserSignInfo.signList
        // The !! throws a NullPointerException if the response has no signList.
        mAdapter.replaceData(signList!!)
        mAdapter.loadMoreEnd()
    }

    override fun showTasks(userTaskList: List<UserTask>) {
        findViewById<RecyclerView>(R.id.recyclerView_task).adapter = mTaskAdapter
        mTaskAdapter.replaceData(userTaskList)
        mTaskAdapter.loadMoreEnd()
    }

    override fun showTaskAward(mTaskAwardReceive: TaskAwardReceive) {
        // Only STATUS_200 counts as success; any other status shows the failure toast and changes
        // nothing.
        if (mTaskAwardReceive.status == HttpState.STATUS_200.state) {
            // 增加金币并弹框
            CustomToast(this).setGoldText("${mTaskAwardReceive.goldCoinNum}")
                    .show()

            goldCoin += mTaskAwardReceive.goldCoinNum
            updateGoldText()
            // Reloading the tasks refreshes each item's taskStatus after the claim.
            presenter?.getUserTaskList(User.getInstance().userId)
        } else {
            // 轻提示
            CustomToast(this).setTitle("领取失败")
                    .show()
        }
    }

    override fun showSign(mUserSign: UserSign) {
        if (mUserSign.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle("签到成功")
                    .show()
            // This increment is temporary: the sign-info reload that follows overwrites goldCoin
            // with the server total in showSignInfo.
            goldCoin += mUserSign.goldCoinTotalNum
            updateGoldText()
            presenter?.getUserSignInfo(User.getInstance().userId)
        } else {
            CustomToast(this).setTitle("签到失败")
                    .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached from the presenter when the screen is destroyed.
        presenter?.detachView()
    }

    /**
     * The rest of the View2 callbacks are required by the interface and do nothing on this screen.
     */
    override fun showResult(base: Base) {

    }

    override fun showMarket(mCarPendantSellList: CarPendantSellList) {

    }

    override fun showGarage(userCarPendantList: List<UserCarPendantList>, defaultPosition: Int) {

    }

    override fun showTaskCount(taskCount: Int) {

    }

    override fun showError(base: Base) {

    }

    override fun hideLoading() {

    }
}
