/*
 * Checks the Room AppDatabase that the application's component builds. The tests cover its version
 * and seeded rows on a fresh install, several DAO queries, the upgrade of a version 59 file, and
 * the LiveData and Flow queries that screens observe. Each test reaches the database through the
 * db getter, which asks the running VtApplication's component on every access. tearDown closes and
 * clears the shared instance and LocaleManager so that the next test starts with a new database.
 * Vehicle rows come from the vehicle helper because history and malfunction rows refer to an asset
 * id.
 */
package com.solnonia.vtlib.room

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.Dvir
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

    /**
     * Each test starts a new VtApplication in this JVM; its one-per-process LocaleManager and AppDatabase
     * (whose file lived in that test's data directory) are dropped after it.
     */
    @After
    fun dropLocaleManager() {
        LocaleManager.instance = null
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    /**
     * Evaluated on each access, so every use goes through the component of the application running
     * the current test.
     */
    private val db: AppDatabase
        get() = (RuntimeEnvironment.getApplication() as VtApplication).appComponent.getAppDatabase()

    @Test
    fun newDatabaseIsCreatedAtTheCurrentVersionWithTheCachedPages() {
        val sqlite = db.openHelper.writableDatabase
        // A new file is created directly at version 112 rather than being reached through
        // migrations.
        assertEquals(112, sqlite.version)
        sqlite.query("SELECT COUNT(*) FROM WebPageCacheInfo").use {
            it.moveToFirst()
            // Three WebPageCacheInfo rows are seeded when the database is created.
            assertEquals(3, it.getInt(0))
        }
    }

    /** The selected vehicle: the app's DriverHistory and EldMalfunction rows point at a stored Asset row. */
    private fun vehicle(serverId: Long = 300L): Long =
        db.assetDao().insert(Asset().apply { name = "Truck $serverId"; vin = "VIN$serverId"; this.serverId = serverId; visibilitySetIds = longArrayOf() })

    @Test
    fun driverHistoryIsStoredAndOnlyOpenDrivingIsOfferedToTheUnidentifiedDriver() {
        val dao = db.driverHistoryDao()
        val vehicleId = vehicle()
        // The two rows are alike except for validEndTime, so the query below has to tell them
        // apart by whether the end time is set.
        fun history(ended: Boolean) = DriverHistory().apply {
            eventTime = RDateTime(1_700_000_000_000L)
            validBeginTime = eventTime
            if (ended) validEndTime = RDateTime(1_700_000_600_000L)
            eventType = Driving
            userServerId = 7
            vehicleAssetId = vehicleId
            note = "from the road"
        }
        // insert returns the new row id, which serves both for the lookup and as the expected
        // query result.
        val openId = dao.insert(history(ended = false))
        dao.insert(history(ended = true))

        val stored = dao.get(openId)!!
        assertEquals(Driving, stored.eventType)
        assertEquals("from the road", stored.note)
        // Only the history without a validEndTime comes back for this vehicle and user 7.
        assertEquals(listOf(openId), dao.getUnidentifiedDriverRecords(vehicleId, 7).map { it.id })
    }

    @Test
    fun activeMalfunctionsLeaveClosedOnesOut() {
        val dao = db.eldMalfunctionDao()
        val vehicleId = vehicle()
        // An open malfunction, beginning at 1000 with no end.
        dao.insert(EldMalfunction.Builder().vehicleAssetId(vehicleId).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(1_000L)).build())
        // A closed malfunction, from 500 to 900, which is expected to be left out as inactive.
        dao.insert(EldMalfunction.Builder().vehicleAssetId(vehicleId).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(500L)).endTimestamp(RDateTime(900L)).build())

        // The query takes event type names as strings, hence MalPower.strName; one result with a
        // null end shows the closed row was left out.
        val active = dao.getActiveMalfunctions(listOf(MalPower.strName), vehicleId)
        assertEquals(1, active.size)
        assertNull(active.single().endTimestamp)
    }

    /** The certified-DVIR cache reads every DVIR the driver certified within the range, not just one. */
    @Test
    fun everyCertifiedDvirWithinTheRangeIsRead() {
        // Both DVIRs are certified, for user 7, and only their start times differ.
        fun dvir(startMillis: Long) = Dvir().apply {
            userServerId = 7; startTime = RDateTime(startMillis); status = DvirStatus.CERTIFIED
            inspectionType = InspectionType.PRE_TRIP; inspectorType = InspectorType.DRIVER
        }
        db.dvirDao().insert(dvir(1_700_000_000_000L))
        db.dvirDao().insert(dvir(1_700_000_600_000L))

        // The range bounds are millisecond strings: 1699999000000 to 1700001000000 covers both
        // starts, 1700000000000 and 1700000600000, so a count of 2 shows every match is read.
        assertEquals(2, db.dvirDao().getAllCertifiedDvirWithinRange(7, "1699999000000", "1700001000000").size)
    }

    /** A pre-Room (version 59) file, made with plain SQLite from the schema the migrations read, is upgraded on open. */
    @Test
    fun version59DatabaseIsMigratedTo112WithItsRows() {
        val app = RuntimeEnvironment.getApplication()
        // Closing and forgetting the component-built database lets getDatabase below open the
        // replaced file instead of the instance already open.
        db.close()
        AppDatabase.INSTANCE = null
        // Deleting first makes openOrCreateDatabase create a new file, so the version 112 tables
        // are not carried over.
        app.deleteDatabase(DB_NAME)
        // Only schema lines that start with CREATE are executed, one line at a time, so each such
        // statement has to fit on a single line of the resource.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DB_NAME), null).use { old ->
            javaClass.getResource("/room/schema59.sql")!!.readText().lines()
                .filter { it.startsWith("CREATE") }.forEach(old::execSQL)
            // The old column names server_id, asset_id and user_id are used here, and the
            // assertions read the values back under the new names.
            old.execSQL("INSERT INTO asset (_id, name, vin, server_id, last_mod_date, rest_state) VALUES (3, 'Truck 3', 'VIN3', 300, 5, 'SYNCED')")
            old.execSQL("INSERT INTO driver_history (_id, asset_id, user_id, event_type, rest_state) VALUES (1, 3, 7, 'Driving', 'SYNCED')")
            // Daily 1 has a main office address and daily 2 has none, which sets up the row that
            // the 59 to 60 step drops.
            old.execSQL("INSERT INTO driver_daily (_id, carrier, main_office_address, log_date, user_id) VALUES (1, 'Carrier', 'Main St', '2024-01-02', 7)")
            old.execSQL("INSERT INTO driver_daily (_id, carrier, log_date, user_id) VALUES (2, 'Carrier', '2024-01-03', 7)")
            // Stamping version 59 is what makes Room run its migrations from 59 when it opens the
            // file.
            old.version = 59
        }

        // The migrations run when this writable database is opened.
        val sqlite = AppDatabase.getDatabase(app).openHelper.writableDatabase
        assertEquals(112, sqlite.version)
        // Returns the first column of the first row as text, which is why the ids and counts below
        // are compared as strings.
        fun single(sql: String) = sqlite.query(sql).use { it.moveToFirst(); it.getString(0) }
        assertEquals("Truck 3", single("SELECT name FROM Asset WHERE serverId = 300"))
        // The old history row's asset_id of 3 now appears as vehicleAssetId.
        assertEquals("3", single("SELECT vehicleAssetId FROM DriverHistory WHERE _id = 1"))
        // 59 -> 60 drops the daily that has no main office address
        assertEquals("1", single("SELECT COUNT(*) FROM DriverDaily"))
    }

    /** Screens observe stored rows: the malfunction banner through LiveData, the document list through a Flow. */
    @Test
    fun storedRowsReachTheObservedQueries() {
        val vehicleId = vehicle()
        db.eldMalfunctionDao().insert(EldMalfunction.Builder().vehicleAssetId(vehicleId).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(1_000L)).build())
        // await idles the main looper until the LiveData delivers the list, which holds the one
        // open MalPower row.
        assertEquals(listOf(MalPower), db.eldMalfunctionDao().getMalfunctionsLiveData(vehicleId, 7).await().map { it.eventType })

        // Saved together with its media in one call; the document row and the media path are then
        // both checked through the Flow.
        val receipt = DriverDailyDocument().apply { userServerId = 7; vehicleAssetId = vehicleId; note = "fuel"; restState = RestState.DIRTY }
        db.driverDailyDocumentDao().updateOrInsertWithMedia(
            DriverDailyDocumentWithMedia(receipt, listOf(DriverDailyDocumentMedia().apply { absolutePath = "/receipt.jpg" })))
        // first() takes the Flow's first emission and runBlocking waits for it.
        val listed = runBlocking { db.driverDailyDocumentDao().getWithMedia(7).first() }
        assertEquals("fuel", listed.single().driverDailyDocument.note)
        assertEquals(listOf("/receipt.jpg"), listed.single().media.map { it.absolutePath })
    }

    /** The first value a LiveData delivers on the main looper (Room computes it on its own executor). */
    private fun <T> LiveData<T>.await(): T {
        // Set by the observer on the main looper; null means nothing has been delivered yet.
        var value: T? = null
        val observer = Observer<T> { value = it }
        // observeForever makes the LiveData active without a lifecycle, and Room only starts the
        // query once it is active.
        observeForever(observer)
        try {
            // Up to 200 rounds of idling plus a 10 ms sleep, about two seconds, give Room's
            // executor time to deliver before the method fails.
            repeat(200) {
                ShadowLooper.idleMainLooper()
                // A non-local return out of the repeat lambda; the finally block still removes the
                // observer.
                value?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("no value delivered")
        } finally {
            // Removed on both the returning path and the throwing path, so the observer does not
            // outlive the call.
            removeObserver(observer)
        }
    }
}
