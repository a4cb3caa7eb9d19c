/*
 * Pluggable sink for log lines; DEFAULT forwards the priority and message to OkHttp's Platform
 * logger and drops the tag.
 */
package com.cybetix.witty.base.interceptor.logging;

import okhttp3.internal.platform.Platform;

/**
 * 日志打印接口
 *
 */
public interface LogPrinter {
    //默认的日志打印
    LogPrinter DEFAULT = LogPrinter::logDefault;

    void log(int priority, String tag, String msg);

    static void logDefault(int priority, String tag, String msg) {
        Platform.get().log(priority, msg, null);
    }
}
