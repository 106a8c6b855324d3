package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.room.AppDatabase

/**
 * Job sites of the account; the lists leave out rows being deleted.
 */
@Dao
abstract class JobSiteDao(database: AppDatabase) : AbstractModelDao<JobSite>(database, JobSite::class.java) {

    /** All job sites, re-read whenever the JobSite table changes. */
    fun getAllObservable(): LiveData<List<JobSite>> =
        database.invalidationTracker.createLiveData(arrayOf(tableName), false) {
            getAll().map { it as JobSite }
        }

    fun getListLiveData(): LiveData<List<JobSite>> = getAllObservable()
}
