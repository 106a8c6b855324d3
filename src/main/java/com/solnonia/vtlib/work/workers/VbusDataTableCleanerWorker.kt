/*
 * Deletes VbusData rows older than one day through the DAO, using a cutoff in epoch milliseconds.
 * Scheduling adds unique daily periodic work, and the KEEP policy means repeated calls leave an
 * existing schedule in place.
 */
package com.solnonia.vtlib.work.workers

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.room.dao.VbusDataDao

/**
 * Deletes data from VbusData table that is older than one day.
 */
class VbusDataTableCleanerWorker(
    appContext: Context,
    private val vbusDataDao: VbusDataDao,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // A run at 12:00 on one day gives a cutoff of 12:00 on the previous day, as epoch
        // milliseconds.
        val millisToDeleteUpToExclusive = RDateTime.now().minusDays(1).innerInstant.toEpochMilliseconds()
        vbusDataDao.deleteOldVbusData(millisToDeleteUpToExclusive)
        // Success is returned once the delete call returns.
        return Result.success()
    }

    companion object {
        /** Runs once a day; a run already scheduled is kept. */
        @JvmStatic
        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "TASK_VBUS_DATA_TABLE_CLEANER",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(VbusDataTableCleanerWorker::class.java, 1, TimeUnit.DAYS).build()
            )
        }
    }
}
