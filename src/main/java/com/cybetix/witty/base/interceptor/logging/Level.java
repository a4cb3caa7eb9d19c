package com.cybetix.witty.base.interceptor.logging;

/**
 * HttpLogging拦截器日志打印级别
 *
 */

public enum Level {
    /**
     * No logs.
     * 不打印任何日志
     */
    NONE,
    BASIC,
    HEADERS,
    BODY
}
