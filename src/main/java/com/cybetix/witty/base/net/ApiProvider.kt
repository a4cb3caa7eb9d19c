package com.cybetix.witty.base.net

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 下载进度分发: RetrofitHolder's client reports here while a body is read.
 */
object ApiProvider {

    private val progressSubject = PublishSubject.create<DownloadProgress>().toSerialized()

    @JvmStatic
    fun getConfig(): Observable<DownloadProgress> {
        return progressSubject
    }

    @JvmStatic
    fun post(progress: DownloadProgress) {
        progressSubject.onNext(progress)
    }
}
