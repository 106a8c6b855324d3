/*
 * Room DAO for DriverDaily rows that fills in related users and assets after each load. Queries
 * return bare entities, either as LiveData or from suspend calls. The wrapper methods and
 * observeModel then run loadRelations on each row. loadRelations parses the stored comma-separated
 * id strings and looks each id up through the user and asset DAOs taken from the database at
 * construction. Relations are set by mutating the returned objects, so only rows from these
 * wrappers have them filled.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverDailyDao(appDatabase: AppDatabase) :
    AbstractModelDao<DriverDaily>(appDatabase, DriverDaily::class.java, 1) , ObservableDao<DriverDaily> {
    val userDao = appDatabase.userDao()
    val assetDao = appDatabase.assetDao()

    // Resolves the comma-separated id columns into the related users and assets
    override fun loadRelations(obj: DriverDaily) {
        // Blank segments are dropped, so an empty string yields an empty list. An id that fails to
        // parse reaches get as null, and any null result is skipped, so "5,,x,7" looks up only 5
        // and 7 plus null.
        obj.coDrivers = obj.coDriversStringIds.split(",")
            .filter { !it.isBlank() }
            .mapNotNull { userDao.get(it.toLongOrNull()) }

        obj.coDriverHistory = obj.coDriverHistoryStringIds.split(",")
            .filter { !it.isBlank() }
            .mapNotNull { userDao.get(it.toLongOrNull()) }

        // Only this relation is copied into a mutable list.
        obj.trailersAttached = obj.trailersAttachedStringIds.split(",")
            .filter { !it.isBlank() }
            .mapNotNull { assetDao.get(it.toLongOrNull()) }
            .toMutableList()

        obj.trailerHistory = obj.trailerHistoryStringIds.split(",")
            .filter { !it.isBlank() }
            .mapNotNull { assetDao.get(it.toLongOrNull()) }

        // Holds a single id, so it is not split.
        obj.vehicle = assetDao.get(obj.vehicleStringId.toLongOrNull())

        obj.vehicleHistory = obj.vehicleHistoryStringIds.split(",")
            .filter { !it.isBlank() }
            .mapNotNull { assetDao.get(it.toLongOrNull()) }
    }

    override fun observeModel(id: Long): LiveData<DriverDaily?> {
        // Builds SELECT * against the inherited tableName, with id bound to the placeholder.
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .columns(arrayOf("*"))
            .selection("_id = ?", arrayOf(id))
            .create()
        // The mapping reruns on every emission, so relations are reloaded each time the row is
        // re-read. A missing row passes through as null.
        return observeDaily(query).map { daily ->
            daily?.also { loadRelations(it) }
        }
    }

    /**
     * Re-emits only when the DriverDaily table changes, not when users or assets change.
     */
    @RawQuery(observedEntities = [DriverDaily::class])
    abstract fun observeDaily(query: SupportSQLiteQuery): LiveData<DriverDaily?>

    @Query("SELECT * FROM DriverDaily WHERE userServerId = :driverServerId")
    abstract fun getDriverDailies(driverServerId: Long): LiveData<List<DriverDaily>>

    fun getDriverDailiesWithRelations(driverServerId: Long): LiveData<List<DriverDaily>> {
        return getDriverDailies(driverServerId).map { list ->
            list.forEach { loadRelations(it) }
            list
        }
    }

    @RewriteQueriesToDropUnusedColumns
    @Query(
        """
        SELECT * FROM DriverDaily
        WHERE logDate IN (:logDates)
        AND userServerId = :driverServerId
        """
    )
    abstract suspend fun getDailiesForLogDates(
        driverServerId: Long,
        logDates: List<String?>?
    ): List<DriverDaily>

    suspend fun getDailiesForLogDatesWithRelations(
        driverServerId: Long,
        logDates: List<String?>?
    ): List<DriverDaily> {
        // Each row is mutated in place and then returned.
        return getDailiesForLogDates(driverServerId, logDates).map {
            loadRelations(it)
            it
        }
    }
}
