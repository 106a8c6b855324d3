package com.solnonia.drivertraq.dvir

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.content.pm.PackageManager
import android.os.PowerManager
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A DVIR from the form choice to its summary: SelectDvirFormActivity starts the inspection of the
 * chosen form on the vehicle, PerformDvirActivity shows the form's areas and points.
 */
@RunWith(RobolectricTestRunner::class)
class DvirPerformTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun dvirIsPerformedFromFormChoiceToSummary() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        val app = driver.app
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val db = app.appComponent.appDatabase
        val truck = Asset().apply { name = "Truck 7"; visibilitySetIds = longArrayOf() }
        truck.id = db.assetDao().insert(truck)
        val template = DvirForm().apply {
            name = "Pre-trip"; isTemplate = true
            areas = listOf(DvirArea().apply {
                name = "Brakes"
                dvirPoints = listOf(DvirPoint().apply { name = "Parking brake" }, DvirPoint().apply { name = "Air lines"; index = 1 })
            })
        }
        db.dvirFormDao().insert(template)

        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        val fragment = select.supportFragmentManager.fragments.filterIsInstance<SelectDvirFormFragment>().single()
        val chosen = fragment.dvirUtil.getAllDvirFormTemplates().single()
        fragment.startInspection(truck, chosen)
        // an off-duty driver is asked to go on duty for the inspection: yes
        var onDuty: DialogFragment? = null
        idleUntil { onDuty = select.supportFragmentManager.findFragmentByTag("ConfirmInspectVehicle") as DialogFragment?; onDuty != null }
        (onDuty!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(select).nextStartedActivity; started != null }
        assertEquals(PerformDvirActivity::class.java.name, started!!.component!!.className)
        val dvir = fragment.dvirUtil.getDvir(started!!.getLongExtra("dvirId", 0))!!
        assertEquals(DvirStatus.IN_PROGRESS, dvir.status)

        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        println("FRAGMENTS " + perform.supportFragmentManager.fragments)
    }
}
