/*
 * Sends log messages to a java.util.logging Logger named after the tag; Log.INFO becomes
 * Level.INFO, and every other Android priority, including DEBUG and ERROR, becomes Level.WARNING.
 */
package com.cybetix.witty.base.interceptor.logging;

import android.util.Log;

import java.util.logging.Logger;

/**
 * Logs through java.util.logging.Logger.
 *
 */
class JulLogger {
    static void log(int priority, String tag, String message) {
        Logger logger = Logger.getLogger(tag);
        switch (priority) {
            case Log.INFO:
                logger.log(java.util.logging.Level.INFO, message);
                break;
            default:
                logger.log(java.util.logging.Level.WARNING, message);
                break;
        }
    }
}
