/*
 * Collects a name, phone and address for the sourceId passed in the intent and submits them
 * through MessagePresenter, acting as its MessageView. The base activity's hooks read the intent,
 * set the layout, wire the button and create the presenter. The presenter is attached in
 * initPresenter and detached in onDestroy. Only showUploadResult does any work; the message and
 * follow callbacks are left empty.
 */
package com.cybetix.witty.home.ui.message

import android.os.Handler
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.user.Follow
import kotlinx.android.synthetic.main.component_home_layout_user_address.*

class UserAddressActivity : BaseAppActivity(),MessageContract.MessageView {

    companion object {
        /**
         * Intent extra key whose value is sent to submitAddress as sourceId.
         */
        const val SOURCE_ID = "sourceId"
    }

    private lateinit var mMessagePresenter: MessagePresenter

    private var sourceId = ""

    // Whitespace-only input counts as empty, so "   " fails this check.
    private fun nameEmpty(): Boolean {
        val content = this.et_name.text.toString()
        return content.trim().isEmpty()

    }

    private fun phoneEmpty(): Boolean {
        val content = this.et_phone.text.toString()
        return content.trim().isEmpty()

    }

    private fun addressEmpty(): Boolean {
        val content = this.et_address.text.toString()
        return content.trim().isEmpty()

    }

    override fun parseIntent() {
        sourceId = intent.getStringExtra(SOURCE_ID)
    }

    override fun initLayout() {
        setContentView(R.layout.component_home_layout_user_address)

    }

    override fun initView() {
        setupToolbar(toolbar, true, "")

        // Opens the soft keyboard on et_name 100 ms after initView runs, not at once.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(this.et_name)
        },100)

        btn_determine.setOnClickListener {
            // One toast covers all three fields, and nothing is sent unless each field has
            // non-blank text.
            if(nameEmpty() || phoneEmpty() || addressEmpty()){
                CustomToast(this).setTitle(getString(R.string.component_home_input_can_not_null)).show()
                return@setOnClickListener
            }
            // Each value is trimmed before sending, so " Bob " is sent as "Bob".
            mMessagePresenter.submitAddress(sourceId,et_name.text.trim().toString(),et_phone.text.trim().toString(),et_address.text.trim().toString())
        }

    }

    override fun initPresenter() {
        mMessagePresenter = MessagePresenter()
        mMessagePresenter.attachView(this)
    }

    override fun showMessageList(page: Int, messageList: List<Message>) {

    }

    override fun showFollowResult(follow: Follow, position: Int) {

    }

    override fun showFollowError(position: Int) {

    }

    override fun showMessageError(page: Int) {

    }

    override fun showUploadResult(base: Base) {
        // Status 200 shows a success toast and closes the screen; any other status keeps the form
        // open and shows the server's message.
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(this).setTitle(getString(R.string.component_home_upload_success)).show()
            finish()
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with attachView in initPresenter.
        mMessagePresenter.detachView()
    }
}
