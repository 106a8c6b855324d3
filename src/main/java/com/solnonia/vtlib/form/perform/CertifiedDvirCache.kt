package com.solnonia.vtlib.form.perform

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DvirDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Caches the certified DVIRs of the current user. The initial range is loaded
 * asynchronously on the IO dispatcher when the cache is created.
 */
class CertifiedDvirCache(
    private val userSession: UserSession,
    private val dvirDao: DvirDao,
    applicationScope: CoroutineScope
) {

    private val deferred: Deferred<*>
    private var certifiedDvirList: List<Dvir> = emptyList()
    private var startTs: KotlinxDateTime

    init {
        val now: KotlinxDateTime = RDateTime.now()
        // The initial load covers the eight days before creation. startTs always marks the oldest
        // instant loaded so far.
        startTs = now.minusDays(8)
        deferred = applicationScope.async(Dispatchers.IO) {
            update(retrieveCertifiedDvirWithinRange(startTs, now))
        }
    }

    /**
     * Returns the cached certified DVIRs that start within the given daily,
     * loading older DVIRs first when the daily lies before the cached range.
     */
    suspend fun getAllCertifiedDvirByDaily(daily: DriverDaily): ArrayList<Dvir> {
        // Waits for the initial load, so the range check below runs against a populated cache and
        // a stable startTs.
        deferred.await()
        val startTime = daily.toStartOfDay() as KotlinxDateTime
        val endTime = daily.toEndOfDay()

        // Only a daily starting before the cached range triggers a query, and only for the gap up
        // to the old startTs, so the range only grows backwards. Example: startTs is 8 days ago
        // and the daily starts 10 days ago, so the query covers 10 to 8 days ago and startTs
        // becomes 10 days ago.
        if (startTime < startTs) {
            val newList = retrieveCertifiedDvirWithinRange(startTime, startTs)
            update(newList)
            startTs = startTime
        }
        val result = arrayListOf<Dvir>()
        synchronized(this) {
            for (dvir in certifiedDvirList) {
                // The range is half-open, so a DVIR starting exactly at endTime belongs to the
                // next daily.
                if (dvir.startTime in startTime..<endTime) {
                    result.add(dvir)
                }
            }
        }
        return result
    }

    /**
     * Retrieves the current user's certified DVIRs from the backing
     * [DvirDao], loads their relations and returns the result as a list.
     *
     * @param startTime The [KotlinxDateTime] from where the range of this query should start.
     * @param endTime The [KotlinxDateTime] where this query should stop retrieving data.
     * @return a list containing the certified DVIRs within the range.
     */
    fun retrieveCertifiedDvirWithinRange(
        startTime: KotlinxDateTime,
        endTime: KotlinxDateTime
    ): ArrayList<Dvir> {
        // Both bounds are passed to the DAO as epoch-millisecond strings.
        val certifiedDvirList: List<Dvir> = dvirDao.getAllCertifiedDvirWithinRange(
            userSession.userPrefs.userServerId,
            startTime.innerInstant.toEpochMilliseconds().toString(),
            endTime.innerInstant.toEpochMilliseconds().toString()
        )
        // Each DVIR has its relations loaded before it is returned, with one DAO call per DVIR.
        certifiedDvirList.forEach { dvir ->
            dvirDao.loadRelations(dvir)
        }
        return ArrayList<Dvir>(certifiedDvirList)
    }

    /**
     * Updates the Dvir cache with the provided [Dvir] list.
     * DVIRs of the current user replace cached ones with the same id; those no longer
     * certified or being deleted are removed.
     * @param newList a list of Dvir to merge into the cache
     */
    fun update(newList: List<Dvir>) {
        // An empty list leaves the cache untouched.
        if (newList.isEmpty()) {
            return
        }
        synchronized(this) {
            // DVIRs of other users are dropped before merging.
            val list = ArrayList(newList.filter { it.userServerId == this.userSession.userPrefs.userServerId })
            list.forEach { dvir ->
                val updateList: MutableList<Dvir> = ArrayList(this.certifiedDvirList)
                val indexToRemove = updateList.indexOfFirst { it.id == dvir.id }
                if (indexToRemove >= 0) {
                    updateList.removeAt(indexToRemove)
                }

                // The cached copy is removed by id even when the new one is then left out, so an
                // uncertified or deleting DVIR evicts its older certified copy.
                if (dvir.isCertified() && dvir.restState !== RestState.DELETING) {
                    updateList.add(dvir)
                }

                if (updateList.size > 1) {
                    updateList.sortWith(compareBy { it.startTime })
                }

                // Each merged DVIR publishes a fresh list sorted by startTime.
                certifiedDvirList = updateList
            }
        }
    }

}
