package com.cybetix.witty.base.widget.dialog

/**
 * The progress dialog of a download is DownloadProgressDialog; this name points there.
 */
typealias PreCacheLoadingDialog = DownloadProgressDialog
