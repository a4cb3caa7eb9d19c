/*
 * Single shared holder for whether playback is allowed on 4G, kept in the in-memory cache rather
 * than persisted, so it reads as true again whenever the cached entry is gone.
 */
package com.cybetix.witty.home.widget

import com.blankj.utilcode.util.CacheMemoryUtils

class PlaySettings private constructor() {
    /**
     * The explicit JVM names keep the accessors from clashing with is4gPlay() and set4gPlay(),
     * which have the signatures these accessors would get by default.
     */
    var is4gPlay: Boolean
        @JvmName("get4gPlay")
        get() {
            // Anything other than a Boolean stored under this key makes the read throw.
            return CacheMemoryUtils.getInstance().get("key_4g_play", true)
        }
        @JvmName("put4gPlay")
        set(bool) {
            CacheMemoryUtils.getInstance().put("key_4g_play", bool)
        }

    fun is4gPlay(): Boolean = is4gPlay

    fun set4gPlay(bool: Boolean) {
        is4gPlay = bool
    }

    private object InstanceHolder {
        val instance = PlaySettings()
    }

    companion object {
        /**
         * Renamed for the same reason, so it does not collide with getInstance().
         */
        @get:JvmName("instance")
        val instance: PlaySettings = InstanceHolder.instance

        @JvmStatic
        fun getInstance(): PlaySettings = instance
    }
}
