/*
 * Shows the user's paged list of car pendants and lets the user pick one to display. initData
 * creates the presenter and loads page 1; pull-to-refresh and the "from_market_to_garage" bus
 * event restart at page 1, and the adapter's load-more asks for the next page. Replies come back
 * through the View2 callbacks: showGarage replaces or appends rows. showResult marks the chosen
 * row, saves its image URL on the User and posts "sign_in_img". The adapter is set on the
 * RecyclerView once, by the first first-page reply or the first network error.
 */
package com.cybetix.witty.my.ui.signin

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.cybetix.witty.my.ui.signin.adapter.GarageAdapter
import com.cybetix.witty.my.ui.signin.contract.SignInContract
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask
import com.cybetix.witty.my.ui.signin.presenter.SignInPresenter
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GarageActivity : BaseAppActivity(), SignInContract.View2 {

    private var presenter: SignInPresenter? = null
    /**
     * Guards the one-time attachment of mAdapter to the RecyclerView, done by showGarage or
     * showNetworkError, whichever runs first.
     */
    private var adapterAttached = false
    private lateinit var mAdapter: GarageAdapter
    private var loadingDialog: QMUITipDialog? = null
    private var page = 1

    /**
     * Row of the last clicked item child; showResult uses it to pick the row that gets showStatus
     * 1. It stays -1 until a click.
     */
    private var selectedPosition = -1

    override fun initLayout() {
        setContentView(R.layout.component_my_activity_garage)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, true, "")

        initRecyclerView()
        bindListeners()
        subscribeRxBus()
    }

    override fun initData() {
        presenter = SignInPresenter()
        presenter?.attachView(this)
        loadFirstPage()
    }

    private fun loadFirstPage() {
        page = 1
        presenter?.getUserCarPendantList(User.getInstance().userId, page)
    }

    private fun loadNextPage() {
        page++
        presenter?.getUserCarPendantList(User.getInstance().userId, page)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Created empty and not attached here; attachment waits for the first result or error.
        mAdapter = GarageAdapter(null)
        mAdapter.setPreLoadNumber(3)
        mAdapter.setLoadMoreView(LoadMoreFooterView())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_market).setOnClickListener { AppRouter.getInstance().openMarket(this) }
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smartRefreshLayout.setOnRefreshListener { _ -> loadFirstPage() }
        mAdapter.setOnLoadMoreListener({ loadNextPage() }, findViewById(R.id.recyclerView))
        mAdapter.setOnItemChildClickListener { _, view, position ->
            selectedPosition = position
            when (view.id) {
                R.id.item_vehicle_selection -> {
                    // A row with showStatus 1 is already the displayed pendant, so clicking it
                    // sends nothing; any other row shows the loading dialog and requests
                    // showCarPendant with its id.
                    val item = mAdapter.getItem(position) as UserCarPendantList?
                    if (item != null && item.showStatus == 1) {
                        // 已挂件
                    } else {
                        // A new dialog replaces the field on each click, so dismissLoadingDialog
                        // reaches only the latest one.
                        createLoadingDialog()
                        showLoadingDialog()
                        presenter?.showCarPendant(mAdapter.getItem(position)?.carPendantId.toString())
                    }
                }
            }
        }
    }

    private fun subscribeRxBus() {
        RxBus.getDefault().subscribe(this, "from_market_to_garage", object : RxBus.Callback<String>() {
            // The payload is ignored; any post under this tag reloads from page 1.
            override fun onEvent(s: String) {
                loadFirstPage()
            }
        })
    }

    override fun showTaskCount(sumTaskType: Int) {
        // Steps page back by one when the value is above 1, so the next load-more asks for the
        // same page again; at 1 nothing changes.
        if (sumTaskType > 1) page--
    }

    override fun showGarage(userCarPendantList: List<UserCarPendantList>, sumTaskType: Int) {
        // A value of 1 is treated as a first page: the rows are replaced and the refresh spinner
        // stopped. Any other value appends.
        if (sumTaskType == 1) {
            if (!adapterAttached) {
                adapterAttached = true
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter = mAdapter
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mAdapter.replaceData(userCarPendantList)
        } else {
            mAdapter.addData(userCarPendantList)
        }

        // A page shorter than 15 rows ends paging: 15 rows call loadMoreComplete so another page
        // can load, while 7 rows call loadMoreEnd.
        if (userCarPendantList.isEmpty() || userCarPendantList.size < 15) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun showResult(base: Base) {
        dismissLoadingDialog()
        if (base.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle("操作成功").show()
            val user = User.getInstance()
            user.carPendantImageUrl = mAdapter.getItem(selectedPosition)?.carPendantImageUrl ?: ""
            User.saveUser(user)
            // Afterwards exactly one row, the selected one, has showStatus 1, so the click handler
            // skips it from then on.
            for (i in 0 until mAdapter.data.size) {
                if (i == selectedPosition) {
                    mAdapter.getItem(i)?.showStatus = 1
                } else {
                    mAdapter.getItem(i)?.showStatus = 0
                }
            }
            mAdapter.notifyDataSetChanged()
            RxBus.getDefault().post("", "sign_in_img")
        } else {
            CustomToast(this).setTitle("操作失败").show()
        }
    }

    /**
     * Clears every pending state, meaning the dialog, the refresh spinner and the load-more
     * footer. It also attaches the adapter if no page has arrived, so the list is set up even when
     * the first load fails.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        dismissLoadingDialog()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        mAdapter.loadMoreComplete()
        if (!adapterAttached) {
            adapterAttached = true
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter = mAdapter
        }
    }

    private fun createLoadingDialog() {
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍后...")
                .create()
    }

    private fun showLoadingDialog() {
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    //<editor-fold desc="空方法">

    override fun showSign(mUserSign: UserSign) {

    }

    override fun showSignInfo(mUserSignInfo: UserSignInfo) {

    }

    override fun showTasks(userTaskList: List<UserTask>) {

    }

    override fun showMarket(mCarPendantSellList: CarPendantSellList) {

    }

    override fun showTaskAward(mTaskAwardReceive: TaskAwardReceive) {
    }

    override fun showError(base: Base) {

    }

    override fun onEmpty() {
    }

    //</editor-fold>
}
