package com.solnonia.vtlib.services

import android.app.NotificationManager
import android.net.ConnectivityManager
import android.os.Environment
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.events.stream.VehicleMovingEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.time.Duration
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowStatFs
import org.junit.After
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/**
 * VtService as the login's AppUtils.startServices starts it for a driver who sees driver logs: the
 * service runs its cores on the worker thread.
 */
@RunWith(RobolectricTestRunner::class)
class VtServiceTest {

    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
    }

    /** The services this test created, destroyed at its end (their cores' threads would run on into the next test). */
    private val services = mutableListOf<ServiceController<VtService>>()

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        driver.stop()
    }

    /** The loopers of threads still running (earlier tests' handler threads have ended; theirs can't be idled). */
    private fun liveLoopers() = ShadowLooper.getAllLoopers().filter { it.thread.isAlive }

    /** A vehicle chosen for the driver, as the vehicle data of the tests' driving needs one. */
    private fun selectVehicle(): Long = driver.app.appComponent.let { component ->
        component.assetDao.insert(Asset().apply {
            name = "Truck 300"; vin = "1FUJGLDR12LM12345"; serverId = 300L; visibilitySetIds = longArrayOf()
        }).also { component.applicationState.applySelectedVehicle(it) }
    }

    /** VtService as the login's AppUtils.startServices asked for it, created. */
    private fun startVtService(): VtService {
        val intent = generateSequence { shadowOf(driver.app).nextStartedService }.first { it.component?.className == VtService::class.java.name }
        return Robolectric.buildService(VtService::class.java, intent).create().also { services += it }.get()
    }

    private fun vbusAt(odometerKm: Double, latitude: Double? = null, longitude: Double? = null, at: RDateTime = RDateTime.now()) =
        VbusData.INITAL_VBUS_DATA.copyAsBuilder().apply {
            this.odometerKm = odometerKm; this.latitude = latitude; this.longitude = longitude; latlonTimestamp = at; timestamp = at
        }.build(EnumSet.noneOf(VbusRequiredVars::class.java))!!

    private val started = mutableListOf<String?>()

    /** The activities started so far (each taken once from Robolectric's queue). */
    private fun startedActivities(): List<String?> =
        started.apply { addAll(generateSequence { shadowOf(driver.app).nextStartedActivity }.map { it.component?.className }) }

    /** Advances the clock on every live looper (the cores' worker thread too). */
    private fun idleFor(duration: Duration) {
        for (looper in liveLoopers()) shadowOf(looper).idleFor(duration)
    }

    @Test
    fun startServicesRunsVtServiceAndItsCores() {
        val app = driver.app
        // the login started the driver's services (StartMainActivity, AppUtils.startServices)
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        val intent = started.single { it.component?.className == VtService::class.java.name }

        val service = Robolectric.buildService(VtService::class.java, intent).create().startCommand(0, 1).also { services += it }.get()
        ShadowLooper.idleMainLooper()
        for (looper in liveLoopers()) shadowOf(looper).idle()
        // every core runs for an ELD driver who sees driver logs (cargo securement only in Canada)
        val cores = listOf(service.driverStatusCore, service.driverViolationCore, service.positionCore,
            service.malfunctionCore, service.canPersonalConveyanceCore)
        assertEquals(listOf(true, true, true, true, true), cores.map { it.isRunning })
        // the location permission was never granted: the driver is asked for it
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }
            .any { it.component?.className == NoLocationPermissionActivityDialog::class.java.name })
    }

    @Test
    fun lowStorageRaisesTheRecordingMalfunction() {
        val app = driver.app
        val component = app.appComponent
        val vehicleId = selectVehicle()
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        val data = Environment.getDataDirectory()
        ShadowStatFs.registerStats(data, 100, 10, 10)

        startVtService()
        // the storage compliance test runs every 30 minutes: under 500 MB free is a recording
        // malfunction, stored and notified
        for (looper in liveLoopers()) shadowOf(looper).idleFor(Duration.ofMinutes(31))
        val dao = component.eldMalfunctionDao
        repeat(1000) { if (!dao.hasActiveMalfunction("MalRecord", vehicleId)) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertTrue(dao.hasActiveMalfunction("MalRecord", vehicleId))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun alerted() = notifications.allNotifications.any { it.channelId == "vt_alert_channel" }
        repeat(1000) { if (!alerted()) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertTrue(alerted())
    }

    @Test
    fun vehicleMovementRecordsDrivingAndUploadsTheDriverStatus() {
        val component = driver.app.appComponent
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        startVtService()
        // the vbus processing reports that the vehicle moves: DriverStatusCore records auto driving
        // and sends the cached driver statuses to the server
        component.vehicleEvents._vehicleMovementEvents.value = VehicleMovingEvent(true)
        ScheduledWork.idleUntil { "POST driver_status" in driver.server.calls() }
        assertTrue("POST driver_status" in driver.server.calls())
        assertTrue(component.driverHistoryDao.getAll(driver.session.userPrefs.userServerId).any { it.eventType == Driving })
    }

    @Test
    fun driverStatusesStayCachedWhileOfflineAndGoOutLater() {
        val app = driver.app
        val component = app.appComponent
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        startVtService()
        component.vehicleEvents._vehicleMovementEvents.value = VehicleMovingEvent(true)
        val userServerId = driver.session.userPrefs.userServerId
        ScheduledWork.idleUntil { component.driverStatusDao.getLatest(userServerId, 10).isNotEmpty() }
        assertFalse("POST driver_status" in driver.server.calls())
        // back online, the next send takes the cached status out and drops it from the cache
        shadowOf(connectivity).setActiveNetworkInfo(network)
        runBlocking(Dispatchers.IO) { component.driverStatusSender.sendDriverStatusToServer(driver.account, userServerId) }
        assertTrue("POST driver_status" in driver.server.calls())
        assertEquals(0, component.driverStatusDao.getLatest(userServerId, 10).size)
    }

    @Test
    fun driverStatusesStayCachedWhenTheServerCannotBeReached() {
        val component = driver.app.appComponent
        val connectivity = driver.app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val userServerId = driver.session.userPrefs.userServerId
        // two duty status updates while offline: both statuses are cached
        repeat(2) { i ->
            component.driverStatusSender.processDriverStatusUpdates(setOf(driver.session), true, true)
            ScheduledWork.idleUntil { component.driverStatusDao.getLatest(userServerId, 10).size == i + 1 }
        }
        // back online, but the server cannot be reached: the send fails and both stay cached for the next one
        shadowOf(connectivity).setActiveNetworkInfo(network)
        driver.server.stop()
        runBlocking(Dispatchers.IO) { component.driverStatusSender.sendDriverStatusToServer(driver.account, userServerId) }
        assertEquals(2, component.driverStatusDao.getLatest(userServerId, 10).size)
    }

    @Test
    fun drivingPastTheLimitRaisesTheViolationAlert() {
        val app = driver.app
        val session = driver.session
        selectVehicle()
        session.userPrefs.operatingZone = USAZone
        runBlocking { app.appComponent.eventFactory.createAutoDrivingEvent(session, vbusAt(1000.0), eventTime = RDateTime.now().minus(12.hours)) }
        ScheduledWork.idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        shadowOf(app).clearBroadcastIntents()

        startVtService()
        // DriverViolationCore's minute recalculation finds 12 h of driving past the 11 h limit
        fun alerts() = shadowOf(app).broadcastIntents.filter { it.action == "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE" }
        idleFor(Duration.ofSeconds(61))
        ScheduledWork.idleUntil { alerts().isNotEmpty() }
        assertTrue(alerts().first().getStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE")!!.isNotEmpty())
    }

    @Test
    fun vbusPositionsBecomeEldPosAndACrossedBorderIsRecorded() {
        val component = driver.app.appComponent
        val states = component.stateBoundariesUtil
        ScheduledWork.idleUntil { states.getState(39.0, -105.0) != null }
        startVtService()
        // Colorado, then three fixes in Kansas (the account's border crossing debounce is 3)
        val fixes = listOf(39.0 to -105.0, 38.5 to -98.0, 38.6 to -98.1, 38.7 to -98.2)
        val start = RDateTime.now()
        fixes.forEachIndexed { i, (lat, lon) ->
            component.vbusEvents.publishVbusChangedEvent(vbusAt(1000.0 + i, lat, lon, start.plus((i + 1).minutes)))
            ScheduledWork.idleUntil { component.applicationState.eldPos.latitude == lat }
        }
        assertEquals(-98.2, component.applicationState.eldPos.longitude, 0.0)
        val userServerId = driver.session.userPrefs.userServerId
        ScheduledWork.idleUntil { component.driverHistoryDao.getAll(userServerId).any { it.eventType == BorderCrossing } }
        val crossing = component.driverHistoryDao.getAll(userServerId).single { it.eventType == BorderCrossing }
        assertEquals("Crossed into ${RStateCountry.KS.stateName} from ${RStateCountry.CO.stateName}", crossing.note)
    }

    @Test
    fun threeHoursOfDrivingSinceTheCargoCheckRaiseTheCargoWarning() {
        val app = driver.app
        val session = driver.session
        selectVehicle()
        session.userPrefs.operatingZone = CanSouthZone
        session.userPrefs.isCargoSecurementEnabled = true
        val checkedAt = RDateTime.now().minus(200.minutes)
        runBlocking {
            app.appComponent.eventFactory.createCargoSecurementRemarkEvent(session, vbusAt(1000.0), checkedAt, "Lansing, MI", 1000.0, OdometerSource.ECU)
            app.appComponent.eventFactory.createAutoDrivingEvent(session, vbusAt(1000.0), eventTime = checkedAt.plus(5.minutes))
        }
        ScheduledWork.idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }

        startVtService()
        idleFor(Duration.ofSeconds(61))
        ScheduledWork.idleUntil { CargoSecurementWarningActivityDialog::class.java.name in startedActivities() }
        assertTrue(CargoSecurementWarningActivityDialog::class.java.name in startedActivities())
    }

    @Test
    fun canadianPersonalConveyanceEndsAt75KmADay() {
        val app = driver.app
        val component = app.appComponent
        val session = driver.session
        session.userPrefs.operatingZone = CanSouthZone
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        // the duty status change to PC records off duty and then the PC event at the same time
        // (DutyStatusChangePresenter; the partner-app receiver puts off duty 1 ms before it)
        // an hour ago, or the start of the driver's day if that is later: the 75 km count per day
        val pcStart = maxOf(RDateTime.now().minus(60.minutes), session.rHosAlg.toStartOfDayDateTime(RDateTime.now()))
        runBlocking {
            component.eventFactory.createDriverOffDutyEvent(session, vbusAt(1000.0), "", pcStart)
            component.eventFactory.createDriverPersonalConveyanceEvent(session, vbusAt(1000.0), pcStart)
        }
        component.vbusEvents.publishVbusChangedEvent(vbusAt(1080.0))

        startVtService()
        // 80 km on PC today: the core clears PC, which records off duty after it, and tells the driver
        val userServerId = session.userPrefs.userServerId
        fun pcAndDutyTypes() = component.driverHistoryDao.getAll(userServerId).map { it.eventType }.filter { it is DutyStatus || it is PC }
        ScheduledWork.idleUntil { pcAndDutyTypes().size == 4 }
        assertEquals(listOf(OffDuty, PersonalConveyance, ClearPC, OffDuty), pcAndDutyTypes())
        assertTrue(PersonalConveyanceLimitActivityDialog::class.java.name in startedActivities())
    }

    @Test
    fun canadianPersonalConveyanceCountsAnEarlierClearedPeriod() {
        val component = driver.app.appComponent
        val session = driver.session
        session.userPrefs.operatingZone = CanSouthZone
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        // 50 km on PC, cleared, then PC again: 30 km more makes 80 km today
        val pcStart = maxOf(RDateTime.now().minus(60.minutes), session.rHosAlg.toStartOfDayDateTime(RDateTime.now()))
        runBlocking {
            component.eventFactory.createDriverOffDutyEvent(session, vbusAt(1000.0), "", pcStart)
            component.eventFactory.createDriverPersonalConveyanceEvent(session, vbusAt(1000.0), pcStart)
            component.eventFactory.createDriverClearPersonalConveyanceEvent(session, vbusAt(1050.0), pcStart.plus(1.minutes))
            component.eventFactory.createDriverPersonalConveyanceEvent(session, vbusAt(1050.0), pcStart.plus(2.minutes))
        }
        component.vbusEvents.publishVbusChangedEvent(vbusAt(1080.0))

        startVtService()
        ScheduledWork.idleUntil { PersonalConveyanceLimitActivityDialog::class.java.name in startedActivities() }
        assertTrue(PersonalConveyanceLimitActivityDialog::class.java.name in startedActivities())
    }
}
