/*
 * A single shared Logger appends timestamped lines to debug.txt in a folder on external storage.
 * When system logging is on, it also passes each message to Android's Log. Each write reopens the
 * file in append mode if it is closed and closes it again afterwards, so no stream stays open
 * between calls. Disabling stops file writes but not the system log output.
 */
package com.norlera.library.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Logger {

    private boolean enabled;
    private boolean syslog;
    private String tag;
    private String filename = "debug";
    private String fileext = "txt";
    private boolean mIsOpen = false;
    private FileOutputStream osLog;
    private static Logger mLogger;

    /**
     * The arguments only matter on the first call; later calls return the existing instance
     * unchanged.
     */
    public static Logger getInstance(boolean enabled, boolean systemLog) {
        if (mLogger == null) {
            mLogger = new Logger(enabled, systemLog);
        }
        return mLogger;
    }

    private Logger(boolean enabled, boolean systemLog) {

        this.enabled = enabled;
        this.syslog = systemLog;
        this.tag = "suntech";
        this.openLogFile(true);

    }

    /**
     * Returns 0 when logging is disabled or the stream opened, and 1 when creating the file or the
     * stream throws IOException.
     */
    private int openLogFile(boolean keepPreviousFile) {

        if (this.enabled == false) {
            return 0;
        }

        String path = Environment.getExternalStorageDirectory() + "/Suntech/";
        String completeFilename = filename + "." + fileext;
        File file = null;

        try {

            new File(path).mkdirs();
            file = new File(path, completeFilename);
            if (!file.exists()) {
                file.createNewFile();
            }

            osLog = new FileOutputStream(file.getPath(), keepPreviousFile);
            mIsOpen = true;

        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    public void close() throws IOException {
        mIsOpen = false;
        if (osLog != null) {
            osLog.close();
        }
    }

    public void Log(String tag, String message, Exception e) {

        if (e != null) {
            // The file copy keeps the caller's text without the tag prefix that the other overload
            // adds.
            message = String.format("%1$s\nException: %2$s - %3$s", message, e.getMessage(), Log.getStackTraceString(e));
        }

        writeLog(message);

        if (syslog) {
            Log.i(tag, message);
        }
    }

    public void Log(String tag, String message) {

        message = String.format("%1$s: %2$s", tag, message);
        writeLog(message);
        if (syslog) {
            Log.d(tag, message);
        }
    }

    private boolean writeLog(String message) {

        if (!this.enabled) {
            return false;
        }

        if (osLog == null || !mIsOpen) {
            openLogFile(true);
        }

        try {

            // A message that already contains a line break, such as one carrying a stack trace,
            // gets no extra newline at the end.
            if (!message.contains("\n")) {
                message += "\n";
            }

            // The prefix is Date.toString of the current time in the default time zone.
            message = Calendar.getInstance().getTime().toString() + ": " + message;

            osLog.write(message.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // This runs even after a failed write, so the next writeLog call has to reopen the
                // file.
                close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
