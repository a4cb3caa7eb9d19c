/*
 * Bottom tabs, identified by the integer codes 100, 200 and 300.
 */
package com.cybetix.witty.base.constant

/**
 * 底部Tab ID
 */
enum class TabState(val state: Int) {

    TAB_HOME(100),

    TAB_MESSAGE(200),

    TAB_MY(300),
}
