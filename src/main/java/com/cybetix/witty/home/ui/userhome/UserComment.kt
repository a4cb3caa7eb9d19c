/*
 * Data class pairing a comment with the passage it belongs to. Every field has a default, so an
 * instance can be built with no arguments; deleteStatus starts as "0".
 */
package com.cybetix.witty.home.ui.userhome

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.home.ui.list.entity.Joke

data class UserComment(
    var passage: Passage = Passage(),
    var comment: Joke.Comment = Joke.Comment(),
    var type: Int = 1,
    var picture: String? = null,
    var passageStatus: String? = null,
    var deleteStatus: String = "0"
) : Base() {
    data class Passage(
        var id: String? = "",
        var content: String? = "",
        var imageUrl: String? = "",
        var videoUrl: String? = "",
        var amuseUser: User? = null
    ) : Base()
}
