package com.solnonia.drivertraq.driver_documents

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.TestKeyStore
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.room.AppDatabase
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

    @After
    fun tearDown() {
        driver.stop()
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    @Test
    fun documentIsAddedWithItsPhoto() {
        TestKeyStore.install()
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        val app = driver.app
        driver.grantPermissions()

        val list = Robolectric.buildActivity(DriverDocumentListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
        val camera = shadowOf(list).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(photo)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val addIntent = shadowOf(list).nextStartedActivity
        assertEquals(AddOrEditDocumentActivity::class.java.name, addIntent.component!!.className)

        val add = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, addIntent).setup().get()
        ShadowLooper.idleMainLooper()
        add.findViewById<EditText>(R.id.noteET).setText("Bill of lading")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        var docs = emptyList<com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia>()
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            docs = runBlocking { app.appComponent.appDatabase.driverDailyDocumentDao().getWithMedia(driver.session.userPrefs.userServerId).first() }
            if (docs.any { it.media.isNotEmpty() }) break
            Thread.sleep(25)
        }
        assertEquals("Bill of lading", docs.single().driverDailyDocument.note)
        assertEquals(1, docs.single().media.size)
    }
}
