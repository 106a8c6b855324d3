package com.evvivan.btaddon.util;

import android.util.Log;

import com.evvivan.btaddon.utils.LoggerImpl;

public final class AppLog {
    /**
     * Logging starts enabled and debug starts off, so by default debug messages are dropped.
     */
    private static boolean loggingEnabled = true;
    private static boolean debugEnabled;
    private static LoggerImpl logger;

    /**
     * Completely disable logging in the SDK.
     */
    public static void disable() {
        loggingEnabled = false;
    }

    /**
     * Enable/disable debug logging in the SDK.
     *
     * @param debugEnabled boolean to enable debug logging.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        // This also undoes disable(). Any call, even with false, turns info, warn and error output
        // back on.
        AppLog.loggingEnabled = true;
        AppLog.debugEnabled = debugEnabled;
    }

    /**
     * Set a custom logger implementation instead of the default android logger.
     *
     * @param logger {@link LoggerImpl} implementation.
     */
    public static void setLogger(LoggerImpl logger) {
        // Pass null to return to the android logger.
        AppLog.logger = logger;
    }

    /**
     * Print a log statement at info level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     * @param tr   Exception/error to log.
     */
    public static void info(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    /**
     * Print a log statement at info level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     */
    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    /**
     * Print a log statement at debug level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     * @param tr   Exception/error to log.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Print a log statement at debug level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     */
    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /**
     * Print a log statement at warn level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     * @param tr   Exception/error to log.
     */
    public static void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    /**
     * Print a log statement at warn level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     */
    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    /**
     * Print a log statement at error level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     * @param tr   Exception/error to log.
     */
    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    /**
     * Print a log statement at error level to the logger with the specified tag and message.
     *
     * @param tag  Tag for the message.
     * @param msg  Message to be logged.
     */
    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    /**
     * Given a loglevel, tag and message relay the information to the underlying logger instance.
     * If using the default android logger, check if logging is enabled and if debug logging is
     * enabled and relay the information accordingly.
     *
     * @param priority Log level. One of {@link Log#INFO}, {@link Log#DEBUG}, {@link Log#WARN},
     *                 {@link Log#ERROR}.
     * @param tag      Tag for the message.
     * @param msg      Message to be logged.
     * @param tr       Exception/error to log.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        // A custom logger receives every message at every level. The enable flags apply only to
        // the android logger.
        if (logger != null) {
            logger.logMessage(priority, tag, msg, tr);
        } else {
            // Priorities other than these four are silently dropped by the default path.
            switch (priority) {
                case Log.DEBUG:
                    if (loggingEnabled && debugEnabled) {
                        Log.d(tag, msg, tr);
                    }
                    break;
                case Log.INFO:
                    if (loggingEnabled) {
                        Log.i(tag, msg, tr);
                    }
                    break;
                case Log.WARN:
                    if (loggingEnabled) {
                        Log.w(tag, msg, tr);
                    }
                    break;
                case Log.ERROR:
                    if (loggingEnabled) {
                        Log.e(tag, msg, tr);
                    }
                    break;
            }
        }
    }
}
