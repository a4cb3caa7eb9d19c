package com.cybetix.witty.home.widget

import com.blankj.utilcode.util.CacheMemoryUtils

/**
 * Value lives only in the in-memory cache, so it reads true again after the process restarts.
 */
class PlaySettings private constructor() {
    var is4gPlay: Boolean
        get() {
            // Anything other than a Boolean stored under this key makes the cast throw.
            return CacheMemoryUtils.getInstance().get("key_4g_play", true) as Boolean
        }
        set(bool) {
            CacheMemoryUtils.getInstance().put("key_4g_play", bool)
        }

    private object InstanceHolder {
        val instance = PlaySettings()
    }

    companion object {
        val instance: PlaySettings = InstanceHolder.instance
    }
}
