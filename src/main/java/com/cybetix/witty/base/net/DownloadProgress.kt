/*
 * Immutable snapshot posted on each read; the three extra getters are only aliases of current and
 * total.
 */
package com.cybetix.witty.base.net

/**
 * 下载进度: bytes received so far and the full length; isDownloading turns false once the body
 * has been read to its end.
 */
class DownloadProgress(val total: Long, val current: Long, val isDownloading: Boolean) {

    val progress: Long
        get() = current

    val currentLength: Long
        get() = current

    val totalLength: Long
        get() = total
}
