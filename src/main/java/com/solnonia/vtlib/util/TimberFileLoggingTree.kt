/*
 * A Timber tree that writes each log call to Logcat in debug mode, to an hourly log file and to
 * Crashlytics. Every call is handed to a single-thread executor, so the caller never blocks and
 * entries are handled in the order they were submitted. logToFile checks whether a file is open
 * and whether the hour has changed, and calls setupLogFile when needed. setupLogFile closes the
 * old writer, deletes files older than the retention window, opens the file for the current hour
 * and writes a header with app and device details.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.app.VtApplication
import java.io.File
import java.io.FileWriter
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.joda.time.DateTime
import timber.log.Timber

class TimberFileLoggingTree(private val context: Context) : Timber.DebugTree() {

    /**
     * Retention window in days, counted back from midnight today when old files are cleaned up.
     */
    private val KEEP_LOG_FOR_DAYS = 7
    private val LOG_FILE_PREFIX = "SolnoNia_Log_"
    private val LOG_FILE_SUFFIX = ".log"
    private val FILE_NAME_PATTERN = "yyyy-MM-dd_HH"
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    private var logFile: File? = null
    private var fileWriter: FileWriter? = null
    /**
     * The moment the current file was opened; logToFile compares its hour, day, month and year
     * with now to decide when to rotate.
     */
    private var currentFileDate: DateTime? = null
    /**
     * Set when setupLogFile throws and cleared when it succeeds. While it is set, writes are
     * skipped and the first branch in logToFile is bypassed, so setup is retried only through the
     * hour check or the null-date branch.
     */
    private var errorDuringFileSetup = false

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The timestamp is taken inside the task, so it records when the task runs, not when log
        // was called. Any exception is printed rather than thrown, so one bad entry does not stop
        // later ones.
        executorService.submit {
            try {
                val logBuilder = StringBuilder()
                    .append("[")
                    .append(DateTime.now().toString("yyyy-MM-dd HH:mm:ss:SSS", Locale.US))
                    .append("] [")
                    .append(tag)
                    .append("] ")
                    .append(message)

                t?.let {
                    logBuilder.append("\n").append(Log.getStackTraceString(t))
                }

                // The tree's own application: a newer instance may still be building its component.
                if ((context as VtApplication).appComponent.devicePrefs.isDebugMode()) {
                    // ASSERT and any other priority not listed here fall through to Log.e.
                    when (priority) {
                        Log.VERBOSE -> Log.v(tag, message, t)
                        Log.DEBUG -> Log.d(tag, message, t)
                        Log.INFO -> Log.i(tag, message, t)
                        Log.WARN -> Log.w(tag, message, t)
                        else -> Log.e(tag, message, t)
                    }
                }

                logToFile(logBuilder.toString())

                // Crashlytics gets the same formatted text, including any stack trace, whether or
                // not debug mode is on.
                FirebaseCrashlytics.getInstance().log(logBuilder.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Java monitors are reentrant, so this lock lets logToFile call setupLogFile, which is also
     * synchronized, without deadlocking.
     */
    @Synchronized
    private fun logToFile(string: String) {
        // For example, a file opened at 14:59 and a message at 15:00 differ in hourOfDay, so a new
        // file is set up and named with the pattern yyyy-MM-dd_HH.
        if (!errorDuringFileSetup && (logFile == null || !logFile!!.exists())) {
            setupLogFile()
        } else if (currentFileDate != null) {
            // Start a new file whenever the hour changes
            val now = DateTime.now()
            // The day, month and year are compared as well as the hour, so the same hour on a
            // different day still starts a new file.
            if (now.hourOfDay != currentFileDate!!.hourOfDay
                || now.dayOfMonth != currentFileDate!!.dayOfMonth
                || now.monthOfYear != currentFileDate!!.monthOfYear
                || now.year != currentFileDate!!.year
            ) {
                setupLogFile()
            }
        } else {
            setupLogFile()
        }

        if (logFile != null && (!errorDuringFileSetup && logFile!!.exists())) {
            try {
                if (fileWriter == null) {
                    // Append mode means that reopening the file for the same hour continues it
                    // instead of truncating it.
                    fileWriter = FileWriter(logFile, true)
                }

                // The writer stays open between calls. Flushing after each line pushes the entry
                // out even if the process dies soon after.
                fileWriter?.apply {
                    append(string)?.append("\n")
                    flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    private fun setupLogFile() {
        try {
            // The previous writer is closed and set to null, so the next write opens a writer on
            // the new file.
            fileWriter?.close()
            fileWriter = null

            val logDir = File(VtFileUtils.APP_LOG_DIR)

            // If the directory cannot be created, logFile, currentFileDate and the error flag all
            // keep their earlier values.
            if (logDir.exists() || logDir.mkdirs()) {
                val todayMorning = DateTime.now().withTime(0, 0, 0, 0)
                val daysAgo = todayMorning.minusDays(KEEP_LOG_FOR_DAYS)
                cleanupLogFiles(daysAgo)

                currentFileDate = DateTime.now()

                logFile = File(
                    logDir, LOG_FILE_PREFIX + currentFileDate?.toString(
                        FILE_NAME_PATTERN,
                        Locale.US
                    ) + LOG_FILE_SUFFIX
                ).also {
                    if (!it.exists()) {
                        // Creating the file here means the exists() check in logToFile passes
                        // before the first entry is written.
                        it.createNewFile()
                    }
                }

                logFile?.apply {
                    try {
                        if (fileWriter == null) {
                            fileWriter = FileWriter(this, true)
                        }

                        fileWriter?.apply {
                            append("-------------------------------------------------------------")
                            append("\n")

                            append("App Version: " + VtGlobals.getAppVersionName(context))
                                .append(", VersionCode: ")
                                .append("" + VtGlobals.getAppVersionCode(context))
                            append("\n")

                            append("Brand: ")
                                .append(Build.BRAND)
                                .append(", Model: ")
                                .append(Build.MODEL)
                                .append(", SDK: ")
                                .append("" + Build.VERSION.SDK_INT)
                                .append(", Release: ")
                                .append(Build.VERSION.RELEASE)
                                .append("\n")

                            append("-------------------------------------------------------------")
                            append("\n")

                            flush()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A successful setup clears the flag so that writes resume.
                errorDuringFileSetup = false
            }
        } catch (e: Exception) {
            errorDuringFileSetup = true
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Every file in the log directory is checked, whatever its name. Each file's last-modified
         * time is cut back to midnight, and the file is deleted only if it falls strictly before
         * the cutoff. With a cutoff of day D-7, a file from D-7 is kept and a file from D-8 is
         * deleted. A failure on one file is printed and the loop moves on.
         */
        fun cleanupLogFiles(cutOffDate: DateTime) {
            File(VtFileUtils.APP_LOG_DIR).listFiles()?.let {
                if (it.isNotEmpty()) {
                    it.forEach { oldFile ->
                        try {
                            if (oldFile?.isFile == true) {
                                val fileDate =
                                    DateTime(oldFile.lastModified()).withTime(0, 0, 0, 0)
                                if (cutOffDate.isAfter(fileDate)) {
                                    oldFile.delete()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
