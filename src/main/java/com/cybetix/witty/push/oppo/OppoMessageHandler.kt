/*
 * Reads three string extras from a launch intent. For an article click it passes passageId and
 * passageType to MainNavigator in a DataMap under its action_item keys.
 */
package com.cybetix.witty.push.oppo

import android.content.Context
import android.content.Intent
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.component.MainNavigator

/**
 * Description: OPPO 通知点击后，自定义参数作为 extras 随启动 MainActivity 的 Intent 到达。
 * 只有 operateType "2" 且带 passageId、passageType 时打开文章详情，其余忽略。
 */
object OppoMessageHandler {

    fun handleIntent(context: Context, intent: Intent) {
        val operateType = intent.getStringExtra("operateType")
        val passageId = intent.getStringExtra("passageId")
        val passageType = intent.getStringExtra("passageType")
        // If any of the three extras is missing or empty, handling stops here. An intent without
        // them, such as a plain launcher start, opens nothing.
        if (operateType.isNullOrEmpty() || passageId.isNullOrEmpty() || passageType.isNullOrEmpty()) {
            return
        }
        if (operateType == "2") {
            val map = DataMap()
            // Both values are stored exactly as the strings read from the extras.
            map.objectMap["action_item_passage_id"] = passageId
            map.objectMap["action_item_passage_type"] = passageType
            MainNavigator.instance.openPassageDetail(map)
        }
    }
}
