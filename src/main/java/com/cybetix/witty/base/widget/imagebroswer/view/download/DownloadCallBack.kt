/*
 * Single-method listener told when the download option is tapped.
 */
package com.cybetix.witty.base.widget.imagebroswer.view.download

interface DownloadCallBack {

    fun onDownload()

}
