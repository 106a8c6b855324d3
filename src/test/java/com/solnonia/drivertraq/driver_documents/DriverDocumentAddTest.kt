/*
 * Robolectric tests that add a driver document through the list screen and the add screen, then
 * follow it into storage and sync. openAddScreen logs in and runs an optional setup hook. It then
 * opens DriverDocumentListActivity, clicks add, and acts as the camera by writing a small JPEG to
 * the output Uri the app supplies. After that it returns RESULT_OK and builds
 * AddOrEditDocumentActivity from the intent the list starts next. save() clicks save and polls the
 * DAO until a document with media appears. Both tests turn on real spinner selection, which
 * tearDown clears.
 */
package com.solnonia.drivertraq.driver_documents

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import androidx.work.ListenableWorker
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.TestKeyStore
import com.solnonia.hosrules.model.Remark
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Driver documents: the list's add button takes a photo (the camera app writes it to the file the
 * app hands it), AddOrEditDocumentActivity saves the document with its note and photo.
 */
@RunWith(RobolectricTestRunner::class)
class DriverDocumentAddTest {
    private lateinit var driver: LoggedInDriver
    /**
     * Set by openAddScreen and read later by the first test to count the grid's items once the
     * document has synced.
     */
    private lateinit var list: Activity

    @After
    fun tearDown() {
        // Clearing the system property keeps it from carrying over to other tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        driver.stop()
    }

    @Test
    fun documentIsAddedWithItsPhoto() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val add = openAddScreen(fuelReceipt = false)
        add.findViewById<EditText>(R.id.noteET).setText("Bill of lading")
        val types = add.findViewById<Spinner>(R.id.documentTypeSpinner)
        // The index is the first position whose item equals SCALE_TICKET, and first() throws if
        // the spinner does not offer that type.
        types.setSelection((0 until types.count).first { types.getItemAtPosition(it) == DocumentType.SCALE_TICKET })
        val doc = save(add)
        assertEquals("Bill of lading", doc.driverDailyDocument.note)
        // The single media item is the photo written in openAddScreen.
        assertEquals(1, doc.media.size)
        // the save asks for the documents' sync, which takes it to the server with its photo part (the
        // stand-in gives the media an id only for an uploaded file) and the server's ids back to the row
        fun local() = (driver.app.appComponent.appDatabase.driverDailyDocumentDao() as DriverDailyDocumentDao_Impl).findByIdWithMedia(doc.driverDailyDocument.id)!!
        ScheduledWork.idleUntil { local().serverId != null }
        val stored = driver.server.stored("driver_daily_documents").single()
        // Comparing both values in one list shows both in the failure message, which ties the
        // server's id to the local serverId.
        assertEquals(listOf("Bill of lading", local().serverId), listOf(stored["note"], stored["id"]))
        // The stored row keeps its media as a list of maps, and single() requires exactly one
        // uploaded part.
        val mediaId = (stored["media"] as List<Map<String, Any?>>).single()["id"]
        // The media id must exist and must match the serverId written back to the local media row.
        assertEquals(listOf(true, mediaId), listOf(mediaId != null, local().media.single().serverId))
        // synced, it stays on the list screen
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(RestState.NONE, 1), listOf(local().driverDailyDocument.restState, list.findViewById<GridView>(R.id.gridList).adapter.count))
        // the periodic sync does not post it again
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(driver.app, "TASK_PERFORM_SYNC_${driver.account.name}"))
        // After the periodic sync the server still holds one document with the same id, so nothing
        // was posted twice.
        assertEquals(listOf(stored["id"]), driver.server.stored("driver_daily_documents").map { it["id"] })
        // and the scale ticket keeps its type
        assertEquals(DocumentType.SCALE_TICKET, local().driverDailyDocument.documentType)
    }

    /** A fuel receipt (the drawer's list with ARG_IS_FUEL_RECEIPT) needs the day's vehicle and is stored as FUEL_RECEIPT. */
    @Test
    fun fuelReceiptIsStoredAsAFuelReceipt() {
        // spinners report their selection on layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The hook runs after login and permissions but before the list screen opens, so the
        // vehicle and the account property are in place when the screens read them.
        val add = openAddScreen(fuelReceipt = true) {
            val vehicle = Asset().apply { name = "T1"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0) }
            driver.app.appComponent.assetDao.insert(vehicle)
            // The vehicle is set on today's daily entry, since a fuel receipt needs the day's
            // vehicle.
            driver.session.driverDailyCache.getDaily(RDateTime.now()).vehicle = vehicle
            AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
                name = driver.app.getString(R.string.account_prop_hos_fuel_receipt_remark); value = "true"
            })
        }
        // Picks the state spinner's second entry.
        add.findViewById<Spinner>(R.id.stateSpinner).setSelection(1)
        add.findViewById<EditText>(R.id.volumeET).setText("10")
        add.findViewById<EditText>(R.id.costET).setText("42.5")
        val doc = save(add).driverDailyDocument
        assertEquals(DocumentType.FUEL_RECEIPT, doc.documentType)
        assertEquals(42.5, doc.cost!!, 0.0)
        // a new receipt leaves its remark on the day (the account asks for it)
        fun remarks() = driver.app.appComponent.driverHistoryDao.getAll(driver.session.userPrefs.userServerId).filter { it.eventType == Remark }
        ScheduledWork.idleUntil { remarks().isNotEmpty() }
        // The note carries the entered volume and cost, and the backslash keeps Kotlin from
        // reading $42 as a template.
        assertEquals(listOf("Fuel receipt: 10 gallons, \$42.5"), remarks().map { it.note })
    }

    private fun openAddScreen(fuelReceipt: Boolean, beforeAdd: () -> Unit = {}): Activity {
        TestKeyStore.install()
        driver = LoggedInDriver.logIn()
        val app = driver.app
        driver.grantPermissions()
        beforeAdd()

        // The boolean extra switches the list between ordinary documents and fuel receipts.
        val listIntent = Intent(app, DriverDocumentListActivity::class.java).putExtra("ARG_IS_FUEL_RECEIPT", fuelReceipt)
        list = Robolectric.buildActivity(DriverDocumentListActivity::class.java, listIntent).setup().get()
        list.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
        val camera = shadowOf(list).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The app hands the camera this Uri, and the test writes the image into it in the camera's
        // place.
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(photo)!!.use {
            // A 40 by 30 bitmap compressed as JPEG at quality 90 gives the app a real image file
            // to attach.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // No data intent is passed back, so the photo reaches the app only through the file at the
        // EXTRA_OUTPUT Uri.
        shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val addIntent = shadowOf(list).nextStartedActivity
        assertEquals(AddOrEditDocumentActivity::class.java.name, addIntent.component!!.className)

        val add = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, addIntent).setup().get()
        ShadowLooper.idleMainLooper()
        return add
    }

    private fun save(add: Activity): com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia {
        ShadowLooper.idleMainLooper()
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        var docs = emptyList<com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia>()
        // Polling runs up to 200 rounds with 25 ms sleeps, about five seconds plus looper time,
        // and stops as soon as any document has media.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            // first() takes the flow's current emission, so each round reads a fresh snapshot.
            docs = runBlocking { driver.app.appComponent.appDatabase.driverDailyDocumentDao().getWithMedia(driver.session.userPrefs.userServerId).first() }
            if (docs.any { it.media.isNotEmpty() }) break
            Thread.sleep(25)
        }
        // Whatever the last read held is returned, and single() throws unless exactly one document
        // exists, even when the loop ran out.
        return docs.single()
    }
}
