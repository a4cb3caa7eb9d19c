/*
 * Shows a two-column grid of car pendants for sale, with the user's avatar and gold balance in a
 * header, and lets the user buy an unbought pendant when the balance covers its price. initData
 * creates the presenter and requests the sell list, and showMarket then fills the balance and the
 * grid. Tapping an item records selectedPosition, asks for confirmation, shows a loading dialog
 * and calls buyCarPendant. showError treats a status 200 response as a completed purchase and
 * deducts the price of the item at selectedPosition.
 */
package com.cybetix.witty.my.ui.signin

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.widget.CircleImageView
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.cybetix.witty.my.ui.signin.adapter.MarketAdapter
import com.cybetix.witty.my.ui.signin.contract.SignInContract
import com.cybetix.witty.my.ui.signin.entity.CarPendant
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask
import com.cybetix.witty.my.ui.signin.presenter.SignInPresenter
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.component_my_activity_market.*

class MarketActivity : BaseAppActivity(), SignInContract.View2 {
    // Set in initAdapter; initView runs that before initHeaderView and bindListeners, which both
    // use it.
    private lateinit var mAdapter: MarketAdapter
    private var presenter: SignInPresenter? = null
    private lateinit var tvGold: TextView
    private var loadingDialog: QMUITipDialog? = null
    // Balance taken from the last sell list and lowered locally after each successful purchase, so
    // it can differ from the server until the next refresh.
    private var goldCoins = 0
    // Adapter position of the last tapped child, or -1 before any tap; showError reads it to pick
    // the price to deduct, so it must still point at the bought item when the response arrives.
    private var selectedPosition = -1

    override fun initLayout() {
        setContentView(R.layout.component_my_activity_market)
    }

    override fun initView() {
        initToolbar(toolbar, true, "")
        // The adapter must exist before the header is added to it and before listeners are bound
        // to it.
        initAdapter()
        initHeaderView()
        bindListeners()
        initEmpty()
    }

    override fun initData() {
        presenter = SignInPresenter()
        // The view is attached before the request so the reply has a view to reach.
        presenter?.attachView(this)
        requestPendantList()
    }

    private fun initHeaderView() {
        // The parent is passed only for layout params; attachToRoot is false because the adapter
        // owns the header.
        val headerView = layoutInflater.inflate(R.layout.component_my_activity_market_header,
            recyclerView.parent as ViewGroup, false)
        val ivAvatar = headerView.findViewById<CircleImageView>(R.id.iv_avatar)
        tvGold = headerView.findViewById(R.id.tv_gold)
        // Shows 0 until the first sell list arrives.
        updateGoldText()
        ImageLoader.getInstance().display(this, User.getInstance(), ivAvatar)
        mAdapter.addHeaderView(headerView)
        recyclerView.adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun updateGoldText() {
        tvGold.text = goldCoins.toString()
    }

    private fun requestPendantList() {
        presenter?.getCarPendantSellList(User.getInstance().userId)
    }

    private fun initAdapter() {
        mAdapter = MarketAdapter(null)
        // Load more is triggered when 3 items remain below the visible ones.
        mAdapter.setPreLoadNumber(3)
        mAdapter.setLoadMoreView(LoadMoreFooterView())
        recyclerView.layoutManager = GridLayoutManager(this, 2)
    }

    private fun bindListeners() {
        tv_garage.setOnClickListener { AppRouter.getInstance().openGarage(this) }
        refreshLayout.setOnRefreshListener { requestPendantList() }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            selectedPosition = position
            when (view.id) {
                R.id.item_vehicle_selection -> {
                    (mAdapter.getItem(position) as CarPendant?)?.let {
                        // Only items with buyStatus 0 can be bought; showError sets it to 1, so
                        // later taps on a bought item do nothing.
                        if (it.buyStatus == 0) {
                            // With 120 coins, a price of 100 opens the dialog and a price of 150
                            // shows the not-enough toast; a missing price counts as 0.
                            if (goldCoins >= ((mAdapter.getItem(position) as CarPendant?)?.carPendantPrice ?: 0)) {
                                BaseDialog(this).apply {
                                    // The negative button carries the yes label and starts the
                                    // purchase, while the positive button carries the no label and
                                    // only closes the dialog.
                                    setTitle(getString(R.string.str_purchase))
                                        .setNegativeButton(getString(R.string.str_purchase_yes)) { di, _ ->
                                            di.dismiss()
                                            createLoadingDialog()
                                            showLoadingDialog()
                                            presenter?.let { presenter ->
                                                presenter.buyCarPendant((mAdapter.getItem(position)
                                                        as CarPendant?)?.carPendantId.toString())
                                            }
                                        }
                                        .setPositiveButton(getString(R.string.str_purchase_no)) { dialog, _ ->
                                            dialog.dismiss()
                                        }
                                        .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector,
                                            ContextCompat.getColor(this@MarketActivity, R.color.gray_light))
                                        .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector,
                                            ContextCompat.getColor(this@MarketActivity, R.color.blue_37abfe))
                                    show3()
                                }
                            } else {
                                CustomToast(this).setTitle(getString(R.string.str_gold_not_enough)).show()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showMarket(mCarPendantSellList: CarPendantSellList) {
        goldCoins = mCarPendantSellList.goldCoinTotalNum
        updateGoldText()
        recyclerView.adapter = mAdapter
        refreshLayout.finishRefresh()
        // The !! throws if the response has no list.
        mAdapter.replaceData(mCarPendantSellList.carPendantSellList!!)
        // The whole list comes in one response, so loading more is closed at once.
        mAdapter.loadMoreEnd()
    }

    override fun showError(base: Base) {
        dismissLoadingDialog()
        // Only status 200 counts as success; any other status shows the purchase error toast and
        // leaves the balance unchanged.
        if (base.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitleRes(R.string.str_purchase_success).show()
            // For example, 500 coins and a price of 120 leave 380.
            goldCoins -= (mAdapter.getItem(selectedPosition) as CarPendant?)?.carPendantPrice ?: 0
            updateGoldText()
            // The new balance is posted under the "sign_in_gold" tag and an empty event under
            // "from_market_to_garage", so subscribers to those tags can update.
            RxBus.getDefault().post(goldCoins, "sign_in_gold")
            RxBus.getDefault().post("", "from_market_to_garage")
            // Only the item at selectedPosition is marked bought, and then the grid is redrawn.
            for (position in 0 until mAdapter.data.size) {
                if (position == selectedPosition) {
                    (mAdapter.getItem(position) as CarPendant?)?.buyStatus = 1
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        } else {
            CustomToast(this).setTitleRes(R.string.str_purchase_error).show()
        }
    }

    // Closes the loading dialog, stops the refresh spinner and resets load more, so a failed
    // purchase or list request leaves no spinner running.
    override fun showNetworkError() {
        super.showNetworkError()
        dismissLoadingDialog()
        refreshLayout.finishRefresh()
        mAdapter.loadMoreComplete()
        recyclerView.adapter = mAdapter
    }

    private fun initEmpty() {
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
        // Detached here so a late presenter reply does not reach a destroyed activity.
        presenter?.detachView()
    }

    // The remaining View2 callbacks are empty because this screen only uses showMarket, showError
    // and showNetworkError.
    override fun showResult(base: Base) {
    }

    override fun showTaskAward(mTaskAwardReceive: TaskAwardReceive) {
    }

    override fun showSign(mUserSign: UserSign) {
    }

    override fun showSignInfo(mUserSignInfo: UserSignInfo) {
    }

    override fun showTasks(userTaskList: List<UserTask>) {
    }

    override fun showGarage(userCarPendantList: List<UserCarPendantList>, selectedPendantId: Int) {
    }

    override fun showTaskCount(taskCount: Int) {
    }

    override fun showEmpty() {
    }
}
