package com.cybetix.witty.base.aliyun

/**
 * The analytics facade lives in LogServiceManager; this name points there.
 */
typealias AnalyticsHelper = LogServiceManager.AnalyticsHelper
