/*
 * Turns a deep-link Intent into an in-app navigation. It reads operateType, passageId and
 * passageType from the Intent's data URI and ignores the link if any of them is missing or empty.
 * It also ignores the link when the URI itself is null. Only operateType "2" is acted on:
 * MainActivity is opened if it is not already in the stack, then the passage id and type are sent
 * through MainNavigator to the home component.
 */
package com.cybetix.witty

import android.content.Context
import android.content.Intent
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.component.MainNavigator

class DeepLinkHandler private constructor() {
    companion object {
        val instance = DeepLinkHandler()
    }

    fun handleDeepLink(context: Context, mIntent: Intent) {
        val uri = mIntent.data
        uri?.let {
            val operateType = uri.getQueryParameter("operateType")
            val passageId = uri.getQueryParameter("passageId")
            val passageType = uri.getQueryParameter("passageType")
            if (operateType.isNullOrEmpty() || passageId.isNullOrEmpty() || passageType.isNullOrEmpty()) {
                return
            }
            // Values other than "2" pass validation but do nothing.
            if (operateType == "2") {
                openPassageDetail(context, operateType, passageType, passageId)
            }
        }
    }

    private fun openPassageDetail(context: Context, operateType: String, passageType: String, passageId: String) {
        if (operateType == "2") {
            MainNavigator.instance.openMainIfAbsent(context)
            // The home component reads these two DataMap keys, so the key strings must match on
            // both sides.
            val map = DataMap()
            map.objectMap.put("action_item_passage_id", passageId)
            map.objectMap.put("action_item_passage_type", passageType)
            MainNavigator.instance.openPassageDetail(map)
        }
    }
}
