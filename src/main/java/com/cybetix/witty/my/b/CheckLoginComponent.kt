/*
 * Answers calls to "component_my_check_login" by first asking the login component to run its check
 * asynchronously. When that check succeeds, it reads the caller's "intent_type"; the value 502
 * opens UserCenterActivity. It then sends a result back to the original call. onCall returns true
 * because that result arrives later, from the callback.
 */
package com.cybetix.witty.my.b

import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.billy.cc.core.component.IComponent
import com.cybetix.witty.my.ui.usercenter.UserCenterActivity

/**
 * 功能描述: 登录验证
 */
class CheckLoginComponent : IComponent {

    override fun getName(): String = "component_my_check_login"

    override fun onCall(cc: CC?): Boolean {
        checkLogin(cc)
        return true
    }

    private fun checkLogin(cc: CC?) {
        CC.obtainBuilder("component_login")
            .setActionName("action_check_login")
            .build()
            .callAsync(object : IComponentCallback {
                override fun onResult(callbackCc: CC, result: CCResult) {
                    var ccResult = result
                    // On failure, the login component's result is forwarded unchanged. On success,
                    // it is replaced by a plain success, even when the type matches no branch.
                    result.takeIf(CCResult::isSuccess)?.run {
                        ccResult = CCResult.success()
                        val type = cc?.getParamItem<Int>("intent_type")
                        when (type) {
                            // 个人中心
                            502 -> cc?.run { startUserCenter(this) }
                            else -> {}
                        }
                    }

                    // Runs on both paths, so the original call always receives a reply once the
                    // callback completes.
                    CC.sendCCResult(cc?.callId, ccResult)
                }
            })
    }

    private fun startUserCenter(cc: CC) {
        // Throws IllegalStateException when the call carries no context.
        val context = cc.context ?: throw IllegalStateException("Required value was null.")
        val intent = Intent(context, UserCenterActivity::class.java)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
