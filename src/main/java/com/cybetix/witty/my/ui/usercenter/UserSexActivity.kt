/*
 * Lets the user pick male, female or unknown and submits that choice through UserInfoPresenter.
 * The code in sex is kept apart from what is displayed. Clicks and loading set the code, convert
 * it to a localized label and highlight the image whose label matches. The submit menu item sends
 * only the sex. On a 200 status the code is written into the stored User, a sticky update_user
 * event is posted and the screen closes.
 */
package com.cybetix.witty.my.ui.usercenter

import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.my.R

/**
 * 用户设置性别
 */
class UserSexActivity : BaseAppActivity(), UserEditContract.UserEditView {

    private var presenter: UserInfoPresenter? = null

    /**
     * Holds "MALE", "FEMALE", "UNKNOWN" or an empty string; empty means nothing is chosen or
     * stored yet, and submit then sends nothing.
     */
    private var sex = ""

    override fun initLayout() {
        setContentView(R.layout.component_my_activity_user_sex)
    }

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, isHomeAsUp = true, homeTitle = "")

        findViewById<FrameLayout>(R.id.layout_boy).setOnClickListener {
            sex = "MALE"
            // highlightSex expects the label rather than the code, so each click goes through
            // toSexLabel first.
            highlightSex(toSexLabel(sex))
        }

        findViewById<FrameLayout>(R.id.layout_girl).setOnClickListener {
            sex = "FEMALE"
            highlightSex(toSexLabel(sex))
        }

        findViewById<FrameLayout>(R.id.layout_unknown).setOnClickListener {
            sex = "UNKNOWN"
            highlightSex(toSexLabel(sex))
        }
    }

    override fun initData() {
        presenter = UserInfoPresenter()
        presenter?.attachView(this)

        loadCurrentSex()
    }

    private fun loadCurrentSex() {
        val user = User.current()
        // A stored user without a sex set leaves the value empty.
        sex = user.sex ?: ""
        // An empty code still highlights the unknown image, yet sex stays empty, so submitting
        // without tapping an option sends no request.
        highlightSex(toSexLabel(sex))
    }

    private fun toSexLabel(sex: String): String {
        // Any value other than MALE or FEMALE, including an empty or unexpected one, maps to the
        // unknown label.
        return if (sex == "MALE")
            getString(R.string.component_my_male)
        else if (sex == "FEMALE")
            getString(R.string.component_my_female)
        else
            getString(R.string.component_my_unknown)
    }

    private fun highlightSex(sex: String) {
        // Matching is done on label text, in branch order; a label that matches none of them
        // leaves every image as it was.
        if (sex == getString(R.string.component_my_male)) {
            selectViews(findViewById<ImageView>(R.id.iv_boy))
            unselectViews(
                findViewById<ImageView>(R.id.iv_girl),
                findViewById<ImageView>(R.id.iv_unknown)
            )
        } else if (sex == getString(R.string.component_my_female)) {
            selectViews(findViewById<ImageView>(R.id.iv_girl))
            unselectViews(
                findViewById<ImageView>(R.id.iv_boy),
                findViewById<ImageView>(R.id.iv_unknown)
            )
        } else if (sex == getString(R.string.component_my_unknown)) {
            selectViews(findViewById<ImageView>(R.id.iv_unknown))
            unselectViews(
                findViewById<ImageView>(R.id.iv_boy),
                findViewById<ImageView>(R.id.iv_girl)
            )
        }
    }

    override fun onEditResult(base: Base) {
        // On success the stored user takes the submitted code, so later reads of User.current()
        // see it; any other status shows the server's message and keeps the screen open.
        if (HttpState.STATUS_200.state == base.status) {
            val user = User.current()
            user.sex = sex
            User.save(user)
            // Posted sticky under the update_user tag with an empty payload, so a subscriber that
            // registers later still receives it.
            RxBus.getDefault().postSticky("", "update_user")
            finish()
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The submit item handled below comes from this menu resource.
        menuInflater.inflate(R.menu.component_my_menu_user_sign, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.submit) {
            if (sex.isNotEmpty()) {
                // Nickname, avatar and signature go out as empty strings alongside the chosen sex.
                presenter?.updateUserInfo(User.current().userId, "", sex, "", "")
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * Empty override; this screen does nothing here.
     */
    override fun hideLoading() {

    }

    /**
     * This screen never requests an upload token, so there is nothing to handle.
     */
    override fun onTokenReceived(token: QiniuToken) {

    }
}
