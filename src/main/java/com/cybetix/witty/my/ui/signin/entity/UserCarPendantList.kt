/*
 * One car pendant entry for a user, with its id, name, image URL and numeric show status.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class UserCarPendantList : Base() {
    var carPendantId: Int = 0
    var carPendantName: String = ""
    var carPendantImageUrl: String = ""
    var showStatus: Int = 0
}
