/*
 * One task with its name, detail and icon, a gold coin amount, total and completed counts, and a
 * numeric status.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class UserTask : Base() {
    var taskId: Int = 0
    var taskName: String = ""
    var taskDetail: String = ""
    var taskIcon: String = ""
    var taskGoldCoinNum: Int = 0
    var taskTotalNum: Int = 0
    var taskCompleteNum: Int = 0
    var taskStatus: Int = 0
}
