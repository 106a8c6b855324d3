/*
 * Deletes files older than a configured retention period from two report folders under the app's
 * external storage directory, recursing into subfolders. The companion schedules the work as a
 * unique daily periodic job and exposes the recursive deletion for direct use. doWork checks the
 * write permission, computes the cutoff as now minus the configured days and walks both folders.
 */
package com.solnonia.vtlib.work.workers

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import kotlinx.datetime.Instant

/**
 * Worker to delete any old files in external storage.
 */

class DeleteOldFilesWorker(
    appContext: Context, workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {
        /** Runs once a day; a run already scheduled is kept. */
        @JvmStatic
        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "TASK_DELETE_OLD_FILES",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(DeleteOldFilesWorker::class.java, 1, TimeUnit.DAYS).build()
            )
        }

        @JvmStatic
        fun deleteOldFilesInDir(dir: File, date: KotlinxDateTime) {
            // listFiles returns null for a missing or unreadable folder, and then nothing happens.
            // Folders are never deleted, only the files inside them.
            dir.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    deleteOldFilesInDir(file, date)
                } else {
                    val lastModifiedMillis = file.lastModified()

                    // A file goes when its last-modified time is strictly before the cutoff. For
                    // example, with 30 days a file modified 31 days ago is deleted and one
                    // modified 29 days ago is kept.
                    if (date.innerInstant > Instant.fromEpochMilliseconds(lastModifiedMillis)) {
                        file.delete()
                    }
                }
            }
        }
    }

    override fun doWork(): Result {
        // Without the write permission the run fails before any folder is touched.
        if (ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return Result.failure()
        }

        val dirs = listOf(
            File(VtFileUtils.getExtStorageDir(applicationContext).path + "/Certified Logs"),
            File(VtFileUtils.getExtStorageDir(applicationContext).path + "/DVIR Reports")
        )

        val days = applicationContext.resources.getInteger(R.integer.app_report_retention_days)
        val date = RDateTime.now().minusDays(days)

        dirs.forEach { deleteOldFilesInDir(it, date) }

        return Result.success()
    }
}
