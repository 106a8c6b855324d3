/*
 * Callback that receives each log line with priority, tag, message and throwable.
 */
package com.evvivan.btaddon.utils;

public interface LoggerImpl
{
	void logMessage(int priority, String tag, String msg, Throwable tr);
}
