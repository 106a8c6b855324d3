package com.solnonia.vtlib.room

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.sync.service.ServerObjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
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

    /** Each test starts a new VtApplication in this JVM; its one-per-process LocaleManager is dropped after it. */
    @After
    fun dropLocaleManager() {
        LocaleManager.instance = null
    }

    private val db: AppDatabase
        get() = (RuntimeEnvironment.getApplication() as VtApplication).appComponent.getAppDatabase()

    @Test
    fun newDatabaseIsCreatedAtTheCurrentVersionWithTheCachedPages() {
        val sqlite = db.openHelper.writableDatabase
        assertEquals(112, sqlite.version)
        sqlite.query("SELECT COUNT(*) FROM WebPageCacheInfo").use {
            it.moveToFirst()
            assertEquals(3, it.getInt(0))
        }
    }

    @Test
    fun requestMetricKeepsTheLatestRequestPerUserObjectTypeAndMethod() {
        val dao = db.requestMetricDao()
        dao.createOrUpdate(RequestMetric(ServerObjectType.ASSET, KotlinxDateTime.create(1_000L), 7, HttpMethod.GET))
        dao.createOrUpdate(RequestMetric(ServerObjectType.ASSET, KotlinxDateTime.create(2_000L), 7, HttpMethod.GET))

        assertEquals(2_000L, dao.getLastRequestMetric(7, ServerObjectType.ASSET, HttpMethod.GET)!!.timestamp!!.millis)
        assertNull(dao.getLastRequestMetric(7, ServerObjectType.ASSET, HttpMethod.POST))
    }
}
