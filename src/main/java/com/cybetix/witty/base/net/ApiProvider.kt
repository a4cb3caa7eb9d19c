/*
 * Relays download progress from the reading thread to subscribers through one serialized subject,
 * so posts from several threads do not overlap; a subscriber sees only events posted after it
 * subscribed.
 */
package com.cybetix.witty.base.net

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * 下载进度分发: RetrofitHolder's client reports here while a body is read.
 */
object ApiProvider {

    private val progressSubject = PublishSubject.create<DownloadProgress>().toSerialized()

    // The subscribers update progress dialogs, so progress reaches them on the main thread.
    @JvmStatic
    fun getConfig(): Observable<DownloadProgress> {
        return progressSubject.observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun post(progress: DownloadProgress) {
        // With no subscriber the event is simply dropped.
        progressSubject.onNext(progress)
    }
}
