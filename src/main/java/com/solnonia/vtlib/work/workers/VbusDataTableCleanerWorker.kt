package com.solnonia.vtlib.work.workers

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
        // The cutoff is one day before now, in epoch milliseconds. The DAO name marks the cutoff
        // as exclusive.
        val millisToDeleteUpToExclusive = RDateTime.now().minusDays(1).innerInstant.toEpochMilliseconds()
        vbusDataDao.deleteOldVbusData(millisToDeleteUpToExclusive)
        return Result.success()
    }
}
