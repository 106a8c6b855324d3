package com.solnonia.vtlib.services

import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Pending: CanPersonalConveyanceCore (body joined from TaskRunnable classId 26) runs under VtService but
 * returns early here: after the duty status change to PC (off duty, then PersonalConveyance at the same
 * time, as DutyStatusChangePresenter records them) the current duty status is the off-duty record,
 * which sorts before the PC record at the same time (DriverHistory.compareTo by eventTime only), so
 * HosAlgTransientPropertiesHelper never flags it isPersonalConveyance. Order of same-time records to
 * look at (hos).
 */
@RunWith(RobolectricTestRunner::class)
class VtServicePcLimitTest {

    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
        driver.storeAccountCarrier()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun canadianPersonalConveyanceEndsAt75KmADay() {
        val app = driver.app
        val component = app.appComponent
        val session = driver.session
        session.userPrefs.operatingZone = CanSouthZone
        val vbusEvents = component.vbusEvents
        fun vbusAt(odometerKm: Double) = VbusData.INITAL_VBUS_DATA.copyAsBuilder()
            .apply { this.odometerKm = odometerKm; timestamp = RDateTime.now() }.build(EnumSet.noneOf(VbusRequiredVars::class.java))!!
        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        // the duty status change to PC records off duty and then the PC event at the same time
        val pcStart = RDateTime.now().minus(60.minutes)
        runBlocking {
            component.eventFactory.createDriverOffDutyEvent(session, vbusAt(1000.0), "", pcStart)
            component.eventFactory.createDriverPersonalConveyanceEvent(session, vbusAt(1000.0), pcStart)
        }
        vbusEvents.publishVbusChangedEvent(vbusAt(1080.0))

        app.appComponent.appUtils.startServices(session, false)
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == VtService::class.java.name }
        Robolectric.buildService(VtService::class.java, intent).create()
        repeat(50) {
            ShadowLooper.idleMainLooper()
            for (looper in ShadowLooper.getAllLoopers()) shadowOf(looper).idle()
            Thread.sleep(20)
        }

        val types = component.driverHistoryDao.getAll(session.userPrefs.userServerId).map { it.eventType }
        // 80 km on PC today: the core clears PC, which records off duty after it, and tells the driver
        assertEquals(listOf(OffDuty, PersonalConveyance, ClearPC, OffDuty), types)
        val dialogs = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(PersonalConveyanceLimitActivityDialog::class.java.name in dialogs)
    }
}
