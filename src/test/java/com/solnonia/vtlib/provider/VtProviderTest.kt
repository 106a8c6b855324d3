/*
 * Exercises the app's content provider under Robolectric, both through the app's DbHelpers and
 * directly through a ContentResolver, and asserts what comes back from the database behind it. The
 * first test inserts a vehicle and a malfunction with the helpers and queries both back. The
 * second logs a driver in so that sync brings account properties, then reads and updates one
 * property through its row URI. The third inserts a DVIR and two signatures from raw ContentValues
 * and reads one signature back by its URI. tearDown closes and clears the process-wide database
 * and LocaleManager, so the next test's new application opens its own.
 */
package com.solnonia.vtlib.provider

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.AppDatabase
import android.content.ContentUris
import android.content.ContentValues
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty.Companion.ACCOUNT_PROPERTY_CONTENT_URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.solnonia.vtlib.app.LocaleManager
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** VtProvider (registered from the manifest) answers the DbHelpers' batch insert and queries, backed by AppDatabase. */
@RunWith(RobolectricTestRunner::class)
class VtProviderTest {
    /** A vehicle goes in with its visibility-set rows in one batch (back reference), and the malfunction queries find its rows. */
    @Test
    fun vehicleAndItsMalfunctionGoThroughTheProviderHelpers() {
        // No login is done here: the helpers work against the application that Robolectric creates
        // for the test.
        val app = RuntimeEnvironment.getApplication()
        val vehicle = Asset().apply {
            // Visibility set 4 is the one the equipment query below filters on.
            name = "Truck 9"; vin = "VIN9"; serverId = 900; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf(4)
        }
        // vehicle.id is read after this insert and becomes the malfunction's vehicle.
        AssetDbHelper(app).insert(vehicle)

        assertEquals(listOf("Truck 9"), AssetDbHelper(app).getEquipmentsWithVisibilitySet(longArrayOf(4)).map { it.name })
        val malfunctions = EldMalfunctionDbHelper(app)
        // Keyed by the vehicle's id and the MalPower type, the same pair that hasMalfunction is
        // then asked about.
        malfunctions.insert(EldMalfunction.Builder().vehicleAssetId(vehicle.id).userServerId(7).eventType(MalPower)
            .beginTimestamp(RDateTime(1_000L)).build())
        assertTrue(malfunctions.hasMalfunction(vehicle.id, MalPower))
    }
    /** A partner reads one of the account properties the login's sync brought by its row URI, and changes it there. */
    @Test
    fun partnerReadsAndUpdatesOneAccountPropertyByItsRowUri() {
        // Runs before the login so that the login's sync can bring the account properties this
        // test reads.
        ScheduledWork.releaseStalledSyncs()
        val driver = LoggedInDriver.logIn()
        try {
            val resolver = driver.app.contentResolver
            // The name selection finds the row id; moveToFirst is not checked, so if sync brought
            // no such property, getLong throws and the test fails.
            val id = resolver.query(ACCOUNT_PROPERTY_CONTENT_URI, arrayOf("_id"), "name = ?", arrayOf("hos.carrier.information"), null)!!
                .use { it.moveToFirst(); it.getLong(0) }
            // Appending the id to the table URI addresses that single row for both the query and
            // the update.
            val row = ContentUris.withAppendedId(ACCOUNT_PROPERTY_CONTENT_URI, id)

            // Collects every returned name, so the assertion also shows that the row URI returned
            // exactly one row.
            val names = resolver.query(row, arrayOf("name"), null, null, null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
            assertEquals(listOf("hos.carrier.information"), names)
            // update returns the number of rows changed; a result of 1 means the row URI limited
            // the update to that row.
            assertEquals(1, resolver.update(row, ContentValues().apply { put("value", "[]") }, null, null))
            // Read back through the helper, showing that the change reached the same data the app
            // reads.
            assertEquals("[]", AccountPropertyDbHelper(driver.app).getByName("hos.carrier.information")!!.value)
        } finally {
            // In finally, so the driver stops even when an assertion fails.
            driver.stop()
        }
    }
    /** A partner reads one DVIR signature by its row URI and gets that row alone. */
    @Test
    fun partnerReadsOneDvirSignatureByItsRowUri() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The returned URI of the new DVIR is kept; its id becomes the signatures'
        // modelReferenceId.
        val dvir = resolver.insert(VtContract.DbDvir.DVIR_CONTENT_URI, ContentValues().apply {
            put("accountServerId", 1); put("certifyMessage", ""); put("inspectionType", "PRE_TRIP"); put("inspectorType", "DRIVER")
            put("location", ""); put("odometerKm", 0.0); put("startTime", 1_000L); put("status", "OPEN"); put("userServerId", 7)
            put("driverName", "Dee"); put("versionNum", 0); put("lastChangedDate", 1_000L); put("restState", "CLEAN")
        })!!
        fun signature(path: String) = resolver.insert(VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI, ContentValues().apply {
            // parseId takes the trailing id from the DVIR URI that insert returned.
            put("absolutePath", path); put("signatureType", "DRIVER"); put("modelReferenceId", ContentUris.parseId(dvir))
            put("lastChangedDate", 1_000L); put("restState", "CLEAN")
        })!!
        // A first signature on the same DVIR, which gives the row query below another row to leave
        // out.
        signature("/a.png")
        val row = signature("/b.png")

        // A row URI with no selection; the column is looked up by name, so the projection order
        // does not matter.
        val paths = resolver.query(row, null, null, null, null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow("absolutePath")) } }
        assertEquals(listOf("/b.png"), paths)
    }
    @After fun tearDown() {
        // These resets run after every test, including the tests that never log in.
        LocaleManager.instance = null
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }
}
