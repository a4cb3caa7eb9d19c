/*
 * Picks a bundled avatar drawable for a user from their sex and id, so the same user always gets
 * the same image.
 */
package com.cybetix.witty.base.utils

import com.cybetix.witty.base.R
import com.cybetix.witty.base.entity.User

object AvatarUtil {

    fun getAvatarResId(user: User?): Int {

        if (user == null) return R.drawable.img_avatar_alien0

        // A null sex becomes UNKNOWN, and anything other than exactly FEMALE or MALE falls to the
        // alien set.
        val sex = if (user.sex == null) "UNKNOWN" else user.sex
        val idNumber = user.userId.toInt()
        // Example: id 7 gives 7 % 3 = 1 for female1 or male1, and 7 % 4 = 3 for alien3.
        val genderIndex = idNumber % 3
        val alienIndex = idNumber % 4

        return when (sex) {
            "FEMALE" -> when (genderIndex) {
                0 -> R.drawable.img_avatar_female0
                1 -> R.drawable.img_avatar_female1
                else -> R.drawable.img_avatar_female2
            }
            "MALE" -> when (genderIndex) {
                0 -> R.drawable.img_avatar_male0
                1 -> R.drawable.img_avatar_male1
                else -> R.drawable.img_avatar_male2
            }
            else -> when (alienIndex) {
                0 -> R.drawable.img_avatar_alien0
                1 -> R.drawable.img_avatar_alien1
                2 -> R.drawable.img_avatar_alien2
                else -> R.drawable.img_avatar_alien3
            }
        }
    }
}
