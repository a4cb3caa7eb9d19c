/*
 * Lists known phone ROM vendors with lowercase string values, and OTHER stands for any vendor not
 * listed.
 */
package com.cybetix.witty.base.utils

enum class Rom(val value: String ) {

    /**
     * 华为
     */
    HUAWEI("huawei"),

    /**
     * 小米
     */
    XIAOMI("xiaomi"),

    /**
     * 魅族
     */
    MEIZU("meizu"),

    /**
     * oppo
     */
    OPPO("oppo"),

    /**
     * 其他
     */
    OTHER("other")
}
