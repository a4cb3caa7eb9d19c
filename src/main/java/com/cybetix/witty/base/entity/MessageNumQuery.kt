/*
 * Carries a count of unread items, which starts at zero.
 */
package com.cybetix.witty.base.entity

class MessageNumQuery : Base() {
    var unreadCount: Int = 0
}
