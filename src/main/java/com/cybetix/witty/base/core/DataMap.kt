/*
 * Serializable wrapper whose single map carries keyed values between components.
 */
package com.cybetix.witty.base.core

import java.io.Serializable

/**
 * 组件之间传递的参数包 (CC param "data_map")
 */
class DataMap : Serializable {
    val objectMap: HashMap<String, Any> = HashMap()
}
