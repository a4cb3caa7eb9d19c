package com.cybetix.witty.base.download

/**
 * The download progress lives in base.net; this name points there.
 */
typealias DownloadProgress = com.cybetix.witty.base.net.DownloadProgress
