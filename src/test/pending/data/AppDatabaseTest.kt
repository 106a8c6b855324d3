package com.solnonia.vtlib.room

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.sync.service.ServerObjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's DI-built AppDatabase on a new install: created at version 112 and seeded, and entities
 * stored and read back through the DAOs the way their callers use them.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db: AppDatabase
        get() = (RuntimeEnvironment.getApplication() as VtApplication).appComponent.getAppDatabase()

    @Test
    fun driverHistoryIsStoredAndOnlyOpenDrivingIsOfferedToTheUnidentifiedDriver() {
        val dao = db.driverHistoryDao()
        fun history(ended: Boolean) = DriverHistory().apply {
            eventTime = RDateTime(1_700_000_000_000L)
            validBeginTime = eventTime
            if (ended) validEndTime = RDateTime(1_700_000_600_000L)
            eventType = Driving
            userServerId = 7
            vehicleAssetId = 3
            note = "from the road"
        }
        val openId = dao.insert(history(ended = false))
        dao.insert(history(ended = true))

        val stored = dao.get(openId)!!
        assertEquals(Driving, stored.eventType)
        assertEquals("from the road", stored.note)
        assertEquals(listOf(openId), dao.getUnidentifiedDriverRecords(3, 7).map { it.id })
    }

    @Test
    fun activeMalfunctionsLeaveClosedOnesOut() {
        val dao = db.eldMalfunctionDao()
        dao.insert(EldMalfunction.Builder().vehicleAssetId(5).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(1_000L)).build())
        dao.insert(EldMalfunction.Builder().vehicleAssetId(5).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(500L)).endTimestamp(RDateTime(900L)).build())

        val active = dao.getActiveMalfunctions(listOf(MalPower.strName), 5L)
        assertEquals(1, active.size)
        assertNull(active.single().endTimestamp)
    }
}
