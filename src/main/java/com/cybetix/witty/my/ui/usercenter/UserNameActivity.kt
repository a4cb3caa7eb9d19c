/*
 * Edits the user's nickname in one text field prefilled from User.current(), with a clear button
 * shown only for non-blank text. The submit menu item sends the trimmed name through
 * UserInfoPresenter. On a 200 reply onEditResult saves it into the local User, posts the sticky
 * "update_user" event so the profile screen redraws, hides the keyboard and closes.
 */
package com.cybetix.witty.my.ui.usercenter

import android.os.Handler
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.my.R
import kotlinx.android.synthetic.main.component_my_activity_user_name.*

class UserNameActivity : BaseAppActivity(), UserEditContract.UserEditView {
    private var presenter: UserInfoPresenter? = null

    override fun setLayout() {
        setContentView(R.layout.component_my_activity_user_name)
    }


    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        setupToolbar(toolbar, true, "")

        // Opens the keyboard for the name field 100 ms after initView, posted on a Handler for the
        // current thread.
        Handler().postDelayed({ KeyboardUtils.showSoftInput(et_user_name) }, 100)

        et_user_name.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Moves the cursor to the end after every change, so even an edit in the middle
                // leaves the cursor at the end.
                et_user_name.setSelection(s.length)
            }

            override fun afterTextChanged(editable: Editable) {
                val name = editable.toString()
                // Whitespace-only text counts as empty and hides the clear button.
                if (name.trim().isNotEmpty()) {
                    setVisible(btn_clear_user_name)
                } else {
                    setInvisible(btn_clear_user_name)
                }

            }
        })

        btn_clear_user_name.setOnClickListener {
            et_user_name.text.clear()
        }
    }


    override fun initData() {
        presenter = UserInfoPresenter()
        presenter?.attachView(this)

        // A null or empty nickname leaves the field empty.
        if (!User.current().nickname.isNullOrEmpty()) {
            et_user_name.setText(User.current().nickname)
        } else {
            et_user_name.setText("")
        }
    }


    override fun onRefresh2() {

    }

    // Saves the field's current trimmed text as the new nickname, read again here rather than kept
    // from the request.
    override fun onEditResult(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            val user = User.current()
            var userName = et_user_name.text.toString()
            user.nickname = userName.trim()
            User.save(user)
            // Sticky, so a subscriber that registers later still receives it.
            RxBus.getDefault().postSticky("", "update_user")
            KeyboardUtils.hideSoftInput(et_user_name)
            finish()
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

///////////////////////////////////////处理菜单///////////////////////////////////////


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.component_my_menu_user_sign, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            // Toolbar back closes without saving, hiding the keyboard first.
            android.R.id.home -> {
                KeyboardUtils.hideSoftInput(et_user_name)
                finish()

                return true
            }
            R.id.submit -> {

                // Blank or whitespace-only names are refused with a toast and nothing is sent.
                if (et_user_name.text.toString().trim().isEmpty()) {
                    CustomToast(this).setTitle(getString(R.string.component_my_content_can_not_null)).show()
                } else {
                    val userId = User.current().userId
                    // Only the name slot is filled; the other three fields are sent as empty
                    // strings.
                    presenter?.updateUserInfo(userId, et_user_name.text.toString().trim(), "", "", "")
                }
                return true
            }
        }


        return super.onOptionsItemSelected(item)
    }

    // Upload tokens are not used on this screen, so the reply is ignored.
    override fun onTokenReceived(token: QiniuToken) {

    }


}
