/*
 * Edits the user's signature text and submits it through UserInfoPresenter. The EditText is filled
 * from the stored user, the keyboard is raised shortly after the views are set up, and a counter
 * shows how many of 60 characters remain. On submit, blank text is refused with a toast. Otherwise
 * the text, with every whitespace character removed, is sent as the signature and the other fields
 * are left empty. On a 200 status the same cleaned text is stored in the User, a sticky
 * update_user event is posted, the keyboard is hidden and the screen closes.
 */
package com.cybetix.witty.my.ui.usercenter

import android.os.Handler
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.my.R
import java.util.regex.Pattern

/**
 * 用户设置签名
 */
class UserSignActivity : BaseAppActivity(), UserEditContract.UserEditView {

    private var presenter: UserInfoPresenter? = null

    override fun initLayout() {
        setContentView(R.layout.component_my_activity_user_sign)
    }

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, isHomeAsUp = true, homeTitle = "")

        // The show request is posted to run 100 ms later instead of being made while the views are
        // still being set up.
        Handler().postDelayed({ KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_user_sign)) }, 100)

        findViewById<EditText>(R.id.et_user_sign).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the cursor at the end after every change, including the setText done in
                // loadCurrentSignature.
                findViewById<EditText>(R.id.et_user_sign).setSelection(s.length)
            }

            override fun afterTextChanged(editable: Editable) {
                val size = editable.length
                // Remaining count: with 45 characters typed the counter shows 15.
                val last = 60 - size
                val textNum = findViewById<TextView>(R.id.tv_text_num)
                textNum.text = last.toString()
            }
        })
    }

    override fun initData() {
        presenter = UserInfoPresenter()
        presenter?.attachView(this)

        loadCurrentSignature()
    }

    private fun loadCurrentSignature() {
        val user = User.current()
        val signature = user.signature
        // A null or empty stored signature clears the field, which also refreshes the counter
        // through the watcher.
        if (signature.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_user_sign).setText("")
        } else {
            findViewById<EditText>(R.id.et_user_sign).setText(user.signature)
        }
    }

    override fun onEditResult(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            val user = User.current()
            // The text is read again from the field and cleaned as on submit, so the stored value
            // matches the sent one only if the field did not change while the request was in
            // flight.
            var signature = findViewById<EditText>(R.id.et_user_sign).text.toString()
            signature = signature.trim().trimWhitespace()
            user.signature = signature
            User.save(user)
            RxBus.getDefault().postSticky("", "update_user")
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_user_sign))
            finish()
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.component_my_menu_user_sign, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            // The keyboard is hidden before leaving, as on a successful save.
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_user_sign))
            finish()
            return true
        } else if (id == R.id.submit) {
            val signature = findViewById<EditText>(R.id.et_user_sign).text.toString()
            // Text made only of whitespace is rejected here, before any request is made.
            if (signature.trim().isEmpty()) {
                CustomToast(this).setTitle(getString(R.string.component_my_content_can_not_null)).show()
                return true
            }
            // The cleaned signature is the only non-empty field in this request.
            presenter?.updateUserInfo(
                User.current().userId,
                "",
                "",
                "",
                findViewById<EditText>(R.id.et_user_sign).text.toString().trim().trimWhitespace()
            )
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Removes all whitespace and line breaks from the text.
     */
    private fun String?.trimWhitespace(): String {
        // A null receiver yields an empty string.
        if (this == null) {
            return ""
        }
        // \s already covers tab, CR and LF, and \s* also matches empty stretches, so replaceAll
        // drops every whitespace run: "hi there\n" becomes "hithere".
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m = p.matcher(this)
        return m.replaceAll("")
    }

    /**
     * Empty override; this screen does nothing here.
     */
    override fun hideLoading() {

    }

    /**
     * No upload token is requested from this screen, so there is nothing to handle.
     */
    override fun onTokenReceived(token: QiniuToken) {

    }
}
