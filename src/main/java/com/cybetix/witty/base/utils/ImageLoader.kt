/*
 * Singleton front over Glide. Every public load method ends in show or showAvatar, which return
 * without loading when the view is not an ImageView or no request manager can be made. No manager
 * is made for a fragment without an activity, a destroyed activity, or a context argument of any
 * other type. Each successful lookup records the application context, which clear later uses to
 * empty Glide's memory cache.
 */
package com.cybetix.witty.base.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.cybetix.witty.base.entity.User

/**
 * 图片加载 (Glide 4). The first argument is a Context, an Activity or a support Fragment; the
 * model is a URL, a drawable or colour resource, a Uri or a User (whose avatar is shown, with the
 * avatar AvatarUtil picks as placeholder).
 */
class ImageLoader private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: ImageLoader by lazy { ImageLoader() }

        @JvmStatic
        fun getInstance(): ImageLoader = instance

        @JvmStatic
        fun instance(): ImageLoader = instance

        @JvmStatic
        fun get(): ImageLoader = instance
    }

    private var lastContext: Context? = null

    private fun with(context: Any?): RequestManager? {
        // Activity is tested before Context so its destroyed state is checked, since an Activity
        // is also a Context; a support Fragment is not a Context, so it needs its own branch.
        return when (context) {
            is Fragment -> if (context.activity == null) null else Glide.with(context)
            is Activity -> if (context.isDestroyed) null else Glide.with(context)
            is Context -> Glide.with(context)
            else -> null
        }?.also {
            // Only the application context is kept, never the activity, and only after a manager
            // was obtained.
            lastContext = when (context) {
                is Fragment -> context.context?.applicationContext
                is Context -> context.applicationContext
                else -> lastContext
            }
        }
    }

    private fun show(context: Any?, model: Any?, view: View?, placeholder: Int) {
        if (view !is ImageView) return
        val manager = with(context) ?: return
        val options = RequestOptions()
        // A placeholder of 0 means none; otherwise the same resource shows while loading and on
        // failure.
        if (placeholder != 0) options.placeholder(placeholder).error(placeholder)
        when (model) {
            is User -> {
                val avatarRes = AvatarUtil.getAvatarResId(model)
                manager.load(model.avatar)
                    .apply(RequestOptions().placeholder(avatarRes).error(avatarRes))
                    .into(view)
            }
            is Int -> manager.load(model).apply(options).into(view)
            is Uri -> manager.load(model).apply(options).into(view)
            is String -> manager.load(model).apply(options).into(view)
            // Reached only when a manager was made: nothing loads, and the view shows the
            // placeholder, or is cleared when there is none.
            null -> if (placeholder != 0) view.setImageResource(placeholder) else view.setImageDrawable(null)
            else -> manager.load(model).apply(options).into(view)
        }
    }

    private fun showAvatar(context: Any?, user: User?, view: View?) {
        if (user == null) {
            // A null user still gets the default avatar, set directly without Glide and even when
            // the context is unusable.
            if (view is ImageView) view.setImageResource(AvatarUtil.getAvatarResId(null))
            return
        }
        // Passes 0 because show picks the avatar placeholder for users itself.
        show(context, user, view, 0)
    }

    fun load(context: Any?, model: Any?, view: View?) = show(context, model, view, 0)

    fun load(context: Any?, model: Any?, view: View?, placeholder: Int) = show(context, model, view, placeholder)

    fun loadResource(context: Any?, resId: Int, view: View?) = show(context, resId, view, 0)

    fun loadImage(context: Any?, model: Any?, view: View?) = show(context, model, view, 0)

    fun loadImage(context: Any?, model: Any?, view: View?, placeholder: Int) = show(context, model, view, placeholder)

    fun loadUrl(context: Any?, url: String?, view: View?, placeholder: Int) = show(context, url, view, placeholder)

    fun loadWithPlaceholder(context: Any?, url: String?, view: View?, placeholder: Int) =
        show(context, url, view, placeholder)

    fun loadImageWithPlaceholder(context: Any?, url: String?, view: View?, placeholder: Int) =
        show(context, url, view, placeholder)

    fun loadContextImage(context: Any?, url: String?, view: View?, placeholder: Int) =
        show(context, url, view, placeholder)

    fun loadAvatar(context: Any?, user: User?, view: View?) = showAvatar(context, user, view)

    fun loadUserAvatar(context: Any?, user: User?, view: View?) = showAvatar(context, user, view)

    fun displayAvatar(context: Any?, user: User?, view: View?) = showAvatar(context, user, view)

    fun display(context: Any?, user: User?, view: View?) = showAvatar(context, user, view)

    /**
     * 视频首帧: the frame at the start of the video URL.
     */
    fun loadFrame(context: Any?, url: String?, view: View?) {
        if (view !is ImageView) return
        val manager = with(context) ?: return
        // frame(0) asks Glide's video decoder for the frame at time 0; no placeholder is set.
        manager.load(url)
            .apply(RequestOptions().frame(0))
            .into(view)
    }

    /**
     * 清除内存缓存
     */
    fun clear() {
        // Nothing is cleared before the first successful load; Glide requires clearMemory on the
        // main thread.
        lastContext?.let { Glide.get(it).clearMemory() }
    }
}
