/*
 * Queries and updates EldMalfunction rows, which record malfunction and diagnostic events per
 * vehicle and user with begin and end timestamps and a restState. A row counts as open while
 * endTimestamp is NULL, and most queries skip rows whose restState is 'DELETING'. Event types are
 * filtered by stored string name: the Mal* names select malfunctions and the Diag* names select
 * diagnostics. Plain wrapper methods build these name lists, convert arguments, and call the
 * annotated queries that Room implements. Results come back as plain values, RxJava Observables or
 * LiveData.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.sqlite.db.SimpleSQLiteQuery
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.AppDatabase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

@Dao
abstract class EldMalfunctionDao(db: AppDatabase, cls: Class<EldMalfunction>, version: Int) :
    AbstractModelDao<EldMalfunction>(db, cls, version) {

    /**
     * fromCallable runs the EXISTS query once per subscription on the io scheduler, emits a single
     * Boolean and completes, without re-emitting when the table changes.
     */
    fun getHasMalfunctionsObservable(userServerId: Long, vehicleAssetId: Long): Observable<Boolean> {
        // These names must match the stored eventType strings exactly, since the query compares
        // text.
        val eventTypes = listOf("MalPower", "MalSync", "MalTime", "MalPos", "MalRecord", "MalTransfer", "MalOther")

        return Observable.fromCallable {
            hasEldMalfunctions(userServerId, vehicleAssetId, eventTypes)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * DiagUnidentified is in the list, but hasEldMalfunctions still filters on userServerId, so
     * another user's unidentified rows are not counted here.
     */
    fun getHasDiagnosticsObservable(userServerId: Long, vehicleAssetId: Long): Observable<Boolean> {
        val eventTypes = listOf("DiagPower", "DiagSync", "DiagMissing", "DiagTransfer", "DiagUnidentified", "DiagOther")

        return Observable.fromCallable {
            hasEldMalfunctions(userServerId, vehicleAssetId, eventTypes)
        }.subscribeOn(Schedulers.io())
    }

    @Query(
        """
        SELECT EXISTS(
            SELECT 1 
            FROM EldMalfunction 
            WHERE eventType IN (:eventTypes) 
            AND userServerId = :userServerId 
            AND vehicleAssetId = :vehicleAssetId 
            AND restState != 'DELETING'
        )"""
    )
    /**
     * EXISTS yields 1 or 0, which maps to the Boolean; an empty eventTypes list leaves IN empty,
     * so the result is false.
     */
    abstract fun hasEldMalfunctions(
        userServerId: Long,
        vehicleAssetId: Long,
        eventTypes: List<String>
    ): Boolean

    /**
     * Converts each REventType to its strName. Passing no types returns an empty list, and so does
     * a null vehicleAssetId, because `vehicleAssetId = NULL` is never true in SQL.
     */
    fun getActiveMalfunctions(vehicleAssetId: Long?, vararg eventTypes: REventType): List<EldMalfunction> {
        val types = eventTypes.map { it.strName }

        return getActiveMalfunctions(types, vehicleAssetId)
    }

    @Query(
        """
        SELECT * FROM EldMalfunction 
        WHERE eventType IN (:types) 
        AND vehicleAssetId = :vehicleAssetId 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
        """
    )
    /**
     * Open rows of the given types for the vehicle, newest begin first.
     */
    abstract fun getActiveMalfunctions(types: List<String>, vehicleAssetId: Long?): List<EldMalfunction>

    @Query(
        """
        SELECT * FROM EldMalfunction 
        WHERE eventType = :eventType 
        AND vehicleAssetId = :vehicleAssetId
        AND restState != 'DELETING'
        ORDER BY beginTimestamp DESC
        LIMIT 1
    """
    )
    /**
     * Returns the newest row of the type whether it is open or ended, or null when the vehicle has
     * none.
     */
    abstract fun getLastByEventType(vehicleAssetId: Long, eventType: String): EldMalfunction?

    fun getAllActiveMalfunctionsObservable(vehicleAssetIds: Collection<Long>, today: KotlinxDateTime): Observable<List<EldMalfunction>> {
        // Copied to a List because the query expands a list parameter into its IN clause.
        val vehicleAssetIds1 = vehicleAssetIds.toList()
        // Converted to epoch millis, the query's upper bound on beginTimestamp, so rows that begin
        // after this instant are left out.
        val theBeginOfTheDayMills = today.innerInstant.toEpochMilliseconds()
        val eventTypes = listOf("MalPower", "MalSync", "MalTime", "MalPos", "MalRecord", "MalTransfer", "MalOther")

        return getAllActiveMalfunctionsObservable(eventTypes, vehicleAssetIds1, theBeginOfTheDayMills)
    }

    @Query("""
        SELECT * FROM EldMalfunction 
        WHERE eventType IN (:eventTypes) 
        AND vehicleAssetId IN (:vehicleAssetIds) 
        AND beginTimestamp <= :today 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
        """
    )
    /**
     * The Observable re-runs the query and emits a fresh list when the table changes.
     */
    abstract fun getAllActiveMalfunctionsObservable(eventTypes: List<String>, vehicleAssetIds: List<Long>, today: Long): Observable<List<EldMalfunction>>

    fun getAllActiveDiagnosticsObservable(userServerId: Long, vehicleAssetIds: Collection<Long>, today: KotlinxDateTime): Observable<List<EldMalfunction>> {
        val vehicleAssetIds1 = vehicleAssetIds.toList()
        val theBeginOfTheDayMills = today.innerInstant.toEpochMilliseconds()
        val eventTypes = listOf("DiagPower", "DiagSync", "DiagMissing", "DiagTransfer", "DiagUnidentified", "DiagOther")

        // DiagUnidentified is passed both inside eventTypes and as unidentifiedEventType; the OR
        // clause lets it through for any user only because the IN clause already admits it.
        return getAllActiveDiagnosticsObservable(eventTypes, userServerId, "DiagUnidentified", vehicleAssetIds1, theBeginOfTheDayMills)
    }

    // Unidentified-driver diagnostics are returned regardless of the user.
    @Query("""
        SELECT * FROM EldMalfunction 
        WHERE eventType IN (:eventTypes) 
        AND (userServerId = :userServerId OR eventType = :unidentifiedEventType)
        AND vehicleAssetId IN (:vehicleAssetIds) 
        AND beginTimestamp <= :today 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
        """
    )
    abstract fun getAllActiveDiagnosticsObservable(eventTypes: List<String>, userServerId: Long, unidentifiedEventType: String, vehicleAssetIds: List<Long>, today: Long): Observable<List<EldMalfunction>>

    @Query(
        """
        SELECT * FROM EldMalfunction 
        WHERE eventType IN (:types) 
        AND vehicleAssetId = :vehicleAssetId 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
        """
    )
    /**
     * Callers that omit types get all seven malfunction names; unlike getActiveMalfunctions,
     * vehicleAssetId cannot be null here.
     */
    abstract fun getAnyMalfunctions(
        types: List<String> = listOf("MalPower", "MalSync", "MalTime", "MalPos", "MalRecord", "MalTransfer", "MalOther"),
        vehicleAssetId: Long
    ): List<EldMalfunction>

    /**
     * Ends every open row of these event types (by name) at [endTime].
     */
    fun endEvents(endTime: RDateTime, eventTypes: List<String>) {
        // Builds one placeholder per name, e.g. three names give "?,?,?", and binds the names as
        // arguments. The query filters on neither vehicle nor user. An empty list gives IN (), so
        // nothing is ended.
        val marks = eventTypes.joinToString(",") { "?" }
        getViaQuery(
            SimpleSQLiteQuery(
                "SELECT * FROM EldMalfunction WHERE eventType IN ($marks) AND endTimestamp IS NULL AND restState != 'DELETING'",
                eventTypes.toTypedArray()
            )
        ).forEach { update(EldMalfunction(EldMalfunction.Builder(it).endTimestamp(endTime))) }
    }

    /** Whether the vehicle has an open (not ended, not being deleted) row of the event type. */
    @Query(
        """
        SELECT COUNT(*) > 0 
        FROM EldMalfunction 
        WHERE eventType = :eventType 
        AND vehicleAssetId = :vehicleAssetId 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
    """
    )
    /**
     * COUNT(*) > 0 gives 1 or 0, so any number of open matching rows yields true.
     */
    abstract fun hasActiveMalfunction(eventType: String, vehicleAssetId: Long): Boolean

    /** The vehicle's rows of the event type in effect between endAfter and beginAtOrBefore, newest first. */
    @Query(
        """
        SELECT * FROM EldMalfunction 
        WHERE vehicleAssetId = :vehicleAssetId
        AND eventType = :eventType
        AND beginTimestamp <= :beginAtOrBefore
        AND (endTimestamp > :endAfter OR endTimestamp IS NULL)
        AND restState != 'DELETING'
        ORDER BY beginTimestamp DESC
    """
    )
    /**
     * Keeps rows that overlap the window; with beginAtOrBefore 1000 and endAfter 500, a row
     * spanning 800 to 600 and an open row from 900 are kept, while a row ending at 500 is not.
     */
    abstract fun getAllEldMalfunction(vehicleAssetId: Long, eventType: String, beginAtOrBefore: Long, endAfter: Long): List<EldMalfunction>

    /** The vehicle's rows that begin within the range, observed as the table changes. */
    @Query(
        """
        SELECT * FROM EldMalfunction
        WHERE vehicleAssetId = :vehicleAssetId
        AND beginTimestamp >= :beginTimestampFrom
        AND beginTimestamp <= :beginTimestampTo
        ORDER BY beginTimestamp
    """
    )
    /**
     * Both bounds are inclusive, rows come oldest first, and neither restState nor endTimestamp is
     * filtered, so rows being deleted and ended rows appear too.
     */
    abstract fun getAllBetweenLD(vehicleAssetId: Long, beginTimestampFrom: Long, beginTimestampTo: Long): LiveData<List<EldMalfunction>>

    /**
     * Ends, at endTimestamp, the vehicle's open rows recorded under the driver history uuid, and
     * marks them for sync.
     */
    @Query(
        """
        UPDATE EldMalfunction SET endTimestamp = :endTimestamp, restState = 'DIRTY'
        WHERE vehicleAssetId = :vehicleAssetId
        AND driverHistoryUUID = :driverHistoryUUID
        AND endTimestamp IS NULL
        AND restState != 'DELETING'
    """
    )
    /**
     * Returns the number of rows changed, which is 0 when the vehicle has no open row under that
     * uuid.
     */
    abstract fun setMalfunctionStatusToClearedOrSuperseded(vehicleAssetId: String, driverHistoryUUID: String, endTimestamp: Long): Int

    /**
     * Uses the current time in millis as the end timestamp.
     */
    fun setMalfunctionStatusToClearedOrSuperseded(vehicleAssetId: String, driverHistoryUUID: String): Int =
        setMalfunctionStatusToClearedOrSuperseded(vehicleAssetId, driverHistoryUUID, RDateTime.now().millis)

    /** The vehicle's open diagnostics of this user (unidentified-driver ones of any user), observed. */
    @Query(
        """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther')
        AND (userServerId == :userServerId OR eventType == 'DiagUnidentified')
        AND vehicleAssetId == :vehicleAssetId
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
    )
    /**
     * Re-emits whenever the table changes; the DiagUnidentified exception applies only to rows
     * already on this vehicle.
     */
    abstract fun getDiagnosticsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>>

    /** The vehicle's open malfunctions of this user, observed. */
    @Query(
        """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther')
        AND userServerId == :userServerId
        AND vehicleAssetId == :vehicleAssetId
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
    )
    /**
     * Unlike the diagnostics query, it makes no exception for other users, so only this user's
     * malfunctions appear.
     */
    abstract fun getMalfunctionsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>>

    /** The vehicle's open diagnostics and malfunctions together, observed. */
    @Query(
        """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther',
                            'MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther')
        AND (userServerId == :userServerId OR eventType == 'DiagUnidentified')
        AND vehicleAssetId == :vehicleAssetId
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
    )
    /**
     * The OR clause admits other users' rows only for DiagUnidentified, so their malfunctions and
     * other diagnostics stay out.
     */
    abstract fun getDataDiagnosticsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>>
}
