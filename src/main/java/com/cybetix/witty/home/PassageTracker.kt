/*
 * Keeps, per page name, the passage ids already counted, and reports a view to EventTracker the
 * first time an id is added for that page. The primary and secondary methods follow the same path
 * on separate maps: drop empty ids, create or extend the page's list, then fire the tracker. A
 * repeated id fires again only when allowRepeat is true and isLastView is false. The lists live in
 * one shared instance and are never cleared here.
 */
package com.cybetix.witty.home

import android.content.Context
import android.support.v4.util.ArrayMap
import com.cybetix.witty.base.manager.EventTracker

class PassageTracker private constructor() {

    private object SingletonHolder {
        val instance = PassageTracker()
    }

    companion object {
        val instance: PassageTracker
            /**
             * Renames the getter so it does not clash with the explicit getInstance() below on the
             * JVM.
             */
            @JvmName("instance")
            get() {
                return SingletonHolder.instance
            }

        fun getInstance(): PassageTracker = instance
    }

    /**
     * Page name to passage ids already counted; each id appears once per list.
     */
    private val primaryPassages = ArrayMap<String, ArrayList<String>>()
    private val secondaryPassages = ArrayMap<String, ArrayList<String>>()

    fun addPrimaryPassage(context: Context, pageName: String, passageId: String, allowRepeat: Boolean, isLastView: Boolean) {
        if (passageId.isEmpty()) {
            return
        }

        val passages = primaryPassages[pageName]
        // An empty list counts as absent, so the first id always fires.
        if (passages == null || passages.isEmpty()) {
            val newPassages = ArrayList<String>()
            newPassages.add(passageId)

            primaryPassages[pageName] = newPassages
            EventTracker.getInstance().trackContentVideoView(context)

        } else {
            if (!passages.contains(passageId)) {
                passages.add(passageId)
                primaryPassages[pageName] = passages
                EventTracker.getInstance().trackContentVideoView(context)

            } else {
                // An already seen passage is only tracked again when repeats are allowed
                if (allowRepeat && !isLastView) {
                    EventTracker.getInstance().trackContentVideoView(context)
                }
            }
        }
    }

    /**
     * Same rules as addPrimaryPassage, but it uses secondaryPassages and trackFeedVideoView.
     */
    fun addSecondaryPassage(context: Context, pageName: String, passageId: String, allowRepeat: Boolean, isLastView: Boolean) {
        if (passageId.isEmpty()) {
            return
        }

        val passages = secondaryPassages[pageName]
        if (passages == null || passages.isEmpty()) {
            val newPassages = ArrayList<String>()
            newPassages.add(passageId)

            secondaryPassages[pageName] = newPassages
            EventTracker.getInstance().trackFeedVideoView(context)

        } else {
            if (!passages.contains(passageId)) {
                passages.add(passageId)
                secondaryPassages[pageName] = passages
                EventTracker.getInstance().trackFeedVideoView(context)

            } else {
                // An already seen passage is only tracked again when repeats are allowed
                if (allowRepeat && !isLastView) {
                    EventTracker.getInstance().trackFeedVideoView(context)
                }
            }
        }
    }

}
