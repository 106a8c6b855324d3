/*
 * Robolectric tests that drive the app's main screens as a logged-in driver: each test builds an
 * activity, presses buttons or menu items, and checks which dialog or activity appeared or what
 * the press stored. Each test gets its own login in setUp, which tearDown stops. The helpers share
 * one pattern: move the shadow clock two seconds forward before a click so the double-tap guard
 * lets it through, then idle the main looper so posted work runs. Where the app writes its result
 * in the background, the test polls with ScheduledWork.idleUntil on the stored value before
 * asserting.
 */
package com.solnonia.drivertraq

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.evvivan.R
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.util.extensions.VtClickTracker
import android.widget.EditText
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.PC
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.runBlocking
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.hos.manager.AbstractHosAlgUpdateManager
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hosrules.model.RHosException
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import org.junit.Assert.assertTrue
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The main screens' remaining jobs from the program's start (set-up as in DriverScreensTest): the driver
 * options screen, user help, the action-bar menu, the logs drawer, equipment edit, the dashboard's dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    /**
     * Set anew in setUp for every test; the helpers below read the app, session, account and app
     * state through it, so none of them may run before setUp.
     */
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        // A fresh login per test, made after the stalled syncs are released so this login's own
        // work starts behind them.
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        // Runs after every test, passed or failed, and ends the login made in setUp.
        driver.stop()
    }

    /**
     * setup() takes the activity through create, start and resume; the idle after it lets work
     * posted during start-up run before the test reads views. With a null intent, Robolectric
     * builds a default one for the class.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Runs [action] as a user would (not within the repeated-click interval) and says what it opened. */
    private fun opens(activity: FragmentActivity, action: () -> Unit): String? {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // DoubleTapButtonHelper counts 1000 ms as a double tap
        // Fragments attached before the action are remembered so that the first one added by it
        // can be told apart; if several are added, only the first is named.
        val before = activity.supportFragmentManager.fragments.toSet()
        action()
        ShadowLooper.idleMainLooper()
        // nextStartedActivity takes the intent off the shadow application's queue, so each started
        // activity is seen once; it is null when nothing was started.
        val started = shadowOf(driver.app).nextStartedActivity
        val shown = activity.supportFragmentManager.fragments.firstOrNull { it !in before }
        // Every dialog, old or new, is dismissed so that the next action in a loop meets a bare
        // screen and is not counted against a leftover dialog.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        ShadowLooper.idleMainLooper()
        // A started activity wins over a shown fragment: if the action did both, only the
        // activity's name is returned.
        started?.let {
            // The started activity is really built, so its start-up code runs and any crash in it
            // fails the test there.
            Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
            ShadowLooper.idleMainLooper()
            // Only the class name after the last dot is returned, so an intent for a.b.Foo gives
            // "Foo", which matches the simpleName values the tests compare against.
            return it.component!!.className.substringAfterLast('.')
        }
        // Null when the action neither started an activity nor added a fragment, as the
        // edit-suggestions item expects.
        return shown?.javaClass?.simpleName
    }

    @Test
    fun driverOptionsOpenWhatTheyOpen() {
        val options = start(DriverOptionActivity::class.java)
        val content = options.findViewById<View>(android.R.id.content)
        // The buttons are looked up by tag in number order, from button1 to button10; missing tags
        // are dropped and hidden buttons filtered out. The expected list therefore holds one entry
        // per visible button, in tag order.
        val opened = (1..10).mapNotNull { content.findViewWithTag<View>("button$it") }.filter { it.visibility == View.VISIBLE }
            .map { button -> opens(options) { button.performClick() } }
        assertEquals(listOf(
            AddExceptionDialog::class, CycleRecapDialog::class, ShippingDocsDialog::class, SelectVehicleToTransferDialog::class,
            RoadsideInspectionStartActivity::class, DriverDocumentListActivity::class, ManageCoDriversDialog::class,
            GainTimeAtDialog::class, ConfirmationDialog::class // the split sleeper pairing question; additional hours is Canada's
        ).map { it.simpleName }, opened)
    }

    @Test
    fun userHelpShowsItsPage() {
        // The page address reaches the screen only through this extra.
        val help = start(UserHelpActivity::class.java,
            Intent(driver.app, UserHelpActivity::class.java).putExtra("ARG_HELP_PAGE_URL", "https://help.example.com/en"))
        // single() fails unless exactly one help fragment is attached; that fragment's root view
        // is cast as the WebView.
        val web = help.supportFragmentManager.fragments.filterIsInstance<UserHelpFragment>().single().requireView() as WebView
        // The shadow records the last URL handed to the WebView without loading anything, so this
        // checks what the screen asked for.
        assertEquals("https://help.example.com/en", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun actionBarMenuItemsDoTheirThing() {
        val main = start(MainActivityDrawer::class.java)
        // Each id is clicked through the shadow activity, as a tap on that menu item would, and
        // the list of results keeps this order.
        val opened = listOf(R.id.menu_edit_suggestions, R.id.menu_malfunction_indicator, R.id.menu_refresh,
            R.id.menu_settings, R.id.vbus_connection_indicator, R.id.menu_logout)
            .map { id -> opens(main) { shadowOf(main).clickMenuItem(id) } }
        // no edit waits for the driver, so edit suggestions shows nothing; no vehicle, so vbus asks for one
        assertEquals(listOf(null, MalfunctionListDialog::class.simpleName, SyncDialog::class.simpleName,
            AppPreferencesActivity::class.simpleName, SwitchEquipmentDialog::class.simpleName, LogoutDialog::class.simpleName), opened)
    }

    /**
     * Reads the stored duty history of this driver afresh on every call, so polling it sees rows
     * written after the call before.
     */
    private fun events() = driver.app.appComponent.driverHistoryDao.getAll(driver.session.userPrefs.userServerId)

    /** The driver went on duty [hoursAgo] hours ago. */
    private fun onDutySince(hoursAgo: Int) = runBlocking {
        // The event is dated hoursAgo × 60 minutes back; for 3 that is 180 minutes before now.
        driver.app.appComponent.eventFactory.createDriverOnDutyEvent(driver.session, VbusData.INITAL_VBUS_DATA, "",
            RDateTime.now().minus((hoursAgo * 60).minutes))
        // Waits until the HOS algorithm reports OnDuty as the current status, so screens opened
        // afterwards see the new event.
        ScheduledWork.idleUntil { driver.session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
    }

    /**
     * single() throws when no dialog of type T is attached or when more than one is, so a test
     * fails at the point where the dialog is looked for.
     */
    private inline fun <reified T : DialogFragment> shown(activity: FragmentActivity): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * The same two-second clock step as in opens, without opens' bookkeeping, for presses whose
     * outcome the test inspects itself.
     */
    private fun press(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Opens the driver options screen and presses its n-th tagged button, returning the screen so
     * the caller can find the dialog on its fragment manager. The tests use 1 for exceptions, 2
     * for the recap, 3 for shipping documents, 8 for gain time and 10 for additional hours.
     */
    private fun optionsButton(n: Int): DriverOptionActivity = start(DriverOptionActivity::class.java).also {
        press(it.findViewById<View>(android.R.id.content).findViewWithTag("button$n"))
    }

    @Test
    fun remarkFromTheDashboardIsRecorded() {
        val main = start(MainActivityDrawer::class.java)
        // On the dashboard, the button tagged button4 opens the remark dialog.
        press(main.findViewById<View>(android.R.id.content).findViewWithTag("button4"))
        // A dialog's views sit in its own window, not in the activity's view tree, so they are
        // found through the window's decor view.
        val view = shown<AddRemarkDialog>(main).dialog!!.window!!.decorView
        view.findViewById<EditText>(R.id.driverOptionRemarkLocationEt).setText("Springfield, IL")
        view.findViewById<EditText>(R.id.driverOptionRemarkTextEt).setText("fuel stop")
        press(view.findViewById(R.id.addRemarkOkBtn))
        // The remark is stored in the background, so the test waits for a history row carrying the
        // note; single() then also fails if the note was stored twice.
        ScheduledWork.idleUntil { events().any { it.note == "fuel stop" } }
        assertEquals("Springfield, IL", events().single { it.note == "fuel stop" }.location)
    }

    @Test
    fun shippingDocumentsAreStoredOnTheDay() {
        val options = optionsButton(3)
        val view = shown<ShippingDocsDialog>(options).dialog!!.window!!.decorView
        view.findViewById<EditText>(R.id.manifestNumberET).setText("M-100")
        view.findViewById<EditText>(R.id.shipperCommodityET).setText("Steel")
        press(view.findViewById(R.id.shippingDocsOkBtn))
        // Waits on the manifest number in today's daily record; the commodity is then read from
        // that same record.
        ScheduledWork.idleUntil { driver.session.driverDailyCache.getDaily(RDateTime.now()).shippingDocsManifest == "M-100" }
        assertEquals("Steel", driver.session.driverDailyCache.getDaily(RDateTime.now()).shippingDocsShipperCommodity)
    }

    @Test
    fun recapShowsTheCycleHoursLeft() {
        onDutySince(2)
        val options = optionsButton(2)
        val recap = shown<CycleRecapDialog>(options)
        // An extra idle lets anything the dialog posts after it shows run before the text is read.
        // The regex below accepts 67:50 through 67:59 or 68:00: 70 less 2 hours is 68:00, and up
        // to ten minutes of test time are tolerated.
        ShadowLooper.idleMainLooper()
        // 70 hours in 8 days less the two on duty (and the minutes the test took)
        assertTrue(recap.requireView().findViewById<TextView>(R.id.additionalHoursRecap).text.matches(Regex("67:5\\d|68:00")))
    }

    @Test
    fun gainTimeSaysWhenHoursComeBack() {
        // Three hours ago on duty, then off duty one hour ago: two hours on duty followed by one
        // off.
        onDutySince(3)
        runBlocking {
            driver.app.appComponent.eventFactory.createDriverOffDutyEvent(driver.session, VbusData.INITAL_VBUS_DATA, "",
                RDateTime.now().minus(60.minutes))
        }
        // Waits until the off-duty event has been applied, so the gain-time dialog works from it.
        ScheduledWork.idleUntil { driver.session.rHosAlg.currentDutyStatusEvent.eventType != OnDuty }
        val options = optionsButton(8)
        val view = shown<GainTimeAtDialog>(options).dialog!!.window!!.decorView
        // two hours on duty, off for one: the 10-hour reset gives the 11 driving hours back
        assertEquals(listOf(driver.app.getString(R.string.gain_time_shift_reset), "11:00"),
            listOf(R.id.gainTimeWhichTv, R.id.gainTimeHowMuchTv).map { view.findViewById<TextView>(it).text.toString() })
        assertTrue(view.findViewById<TextView>(R.id.gainTimeWhenTv).text.contains(Regex("\\d:\\d\\d"))) // the time it comes
    }

    /** The driver picks Canada on the dashboard's flag: the zone and cycle selector, then the zone confirmation. */
    private fun switchToCanada(main: MainActivityDrawer) {
        // Tapping the dashboard's flag opens the zone and cycle selector.
        press(main.findViewById(R.id.countryFlagIV))
        val selector = shown<ZoneCycleSelectorDialog>(main)
        selector.countryRadioGroup.check(R.id.countryCanRb)
        // An idle between the check and the save lets the radio group's listeners run first.
        ShadowLooper.idleMainLooper()
        press(selector.saveBtn)
        // Saving the selector does not apply the zone at once; it opens a confirmation, and the
        // zone is saved only when that dialog's own save button is pressed.
        val confirm = shown<LimitOperatingZoneDialog>(main)
        press(confirm.dialog!!.window!!.decorView.findViewById(R.id.saveBtn))
        // the save runs under the HOS mutex; wait until it let go
        ScheduledWork.idleUntil { driver.session.userPrefs.operatingZone.isCanada() && !AbstractHosAlgUpdateManager.hosAlgUpdateMutex.isLocked }
    }

    @Test
    fun zoneAndCycleChangeIsSaved() {
        // No cycle is picked in switchToCanada, so the Canadian cycle asserted here is the one the
        // selector saves by itself along with the zone.
        switchToCanada(start(MainActivityDrawer::class.java))
        assertEquals(listOf(CanSouthZone, RCycle.Can70hr7daysSouth), listOf(driver.session.userPrefs.operatingZone, driver.session.userPrefs.cycle))
    }

    /** A vehicle in the driver's visibility sets with the given ELD device. */
    private fun vehicle(name: String, device: VbusDevice): Asset = driver.app.appComponent.equipmentUtil.run {
        // The ELD device goes in as a property under "__eld_device" holding the device's name. The
        // driver's visibility sets make the vehicle appear in that driver's lists.
        addEquipment(AssetType.Vehicle, name, hashMapOf("__eld_device" to device.name), null, ArrayList(), GpsSource.MOBILE_DEVICE, 0L,
            null, null, RegulationMode.ELD, false, 0.0, OdometerUnits.MILES, false, false, "-1M8GDM9AXKP042788", driver.session.visibilitySetIds)
        // The vehicle is read back by name; !! fails the test if addEquipment stored nothing under
        // it.
        getEquipmentByName(name)!!
    }

    @Test
    fun editingEquipmentStoresNameVinAndEldDevice() {
        ScheduledWork.idleUntil { driver.syncsEnded() } // else the login's asset sync may post the new truck and write it back over the edit
        // It starts with no ELD device, so the edit below is what sets the simulator.
        val truck = vehicle("TRUCK 5", VbusDevice.NONE)
        AccountManager.get(driver.app).run { // the carrier lets this driver edit vehicles
            // The permission list is a comma-separated string, and the new permission is appended
            // to it.
            setUserData(driver.account, "KEY_USER_PERMISSIONS", getUserData(driver.account, "KEY_USER_PERMISSIONS") + ",PERM_EDIT_VEHICLE")
        }
        val screen = start(EquipmentActivity::class.java)
        val list = screen.supportFragmentManager.fragments.filterIsInstance<EquipmentFragment>().single().listView
        // The list fills in the background, so the test waits for its first row.
        ScheduledWork.idleUntil { list.adapter.count > 0 }
        // the login's sync brought the carrier's vehicles too
        val row = (0 until list.adapter.count).first { list.adapter.getItemId(it) == truck.id }
        // The row is found by the vehicle's id, since other vehicles share the list; first() fails
        // if the truck is missing. getView builds that row outside the list so its edit button can
        // be pressed.
        press(list.adapter.getView(row, null, list).findViewById(R.id.editEquipmentBtn))
        val view = shown<AddOrEditEquipmentDialog>(screen).dialog!!.window!!.decorView
        view.findViewById<EditText>(R.id.equipmentNameEt).setText("TRUCK 6")
        view.findViewById<EditText>(R.id.vinEt).setText("1M8GDM9AXKP042788") // kept: a new VIN is first looked up on the server
        val devices = view.findViewById<Spinner>(R.id.vbusDeviceSpinner)
        // The spinner position is picked by comparing each item with the simulator's label.
        devices.setSelection((0 until devices.count).first { devices.getItemAtPosition(it) == VbusDevice.SIMULATOR.label })
        ShadowLooper.idleMainLooper()
        press(view.findViewById(R.id.okBtn))
        val equipment = driver.app.appComponent.equipmentUtil
        ScheduledWork.idleUntil { equipment.getEquipmentById(truck.id)!!.name == "TRUCK 6" }
        // The name and device must follow the edit, while the VIN asserted is the one the vehicle
        // was created with, as the comment on the VIN field explains.
        val edited = equipment.getEquipmentById(truck.id)!!
        assertEquals(listOf("TRUCK 6", "-1M8GDM9AXKP042788", VbusDevice.SIMULATOR), listOf(edited.name, edited.vin, edited.eldDevice))
    }

    @Test
    fun eldDeviceInfoShowsTheDeviceAndDisconnects() {
        // A selected vehicle with the simulator device, and a published connected state, before
        // the dashboard starts.
        driver.appState.selectedVehicle = vehicle("TRUCK 7", VbusDevice.SIMULATOR)
        driver.app.appComponent.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        val main = start(MainActivityDrawer::class.java)
        // The same two-second clock step as press, needed here because the click goes through the
        // menu, not a view.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        shadowOf(main).clickMenuItem(R.id.vbus_connection_indicator)
        ShadowLooper.idleMainLooper()
        val info = shown<ConnectedVbusDeviceInfoDialog>(main)
        // The dialog must name the connected device and show its set-data button.
        assertEquals(listOf(VbusDevice.SIMULATOR.label, View.VISIBLE), listOf(info.vbusTypeConnected.text.toString(), info.setVbusDataBtn.visibility))
        press(info.disconnectVBUSDevice)
        // The disconnect confirmation is looked up by its tag; the cast fails if no fragment
        // carries that tag.
        val confirm = main.supportFragmentManager.findFragmentByTag("DisconnectConfirmationDialog") as DialogFragment
        press((confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // Confirming must stop VbusService; nextStoppedService takes the stop request off the
        // shadow application's queue.
        assertEquals(VbusService::class.java.name, shadowOf(driver.app).nextStoppedService?.component?.className)
    }

    @Test
    fun startOfDayAsksForTheVehicle() {
        // Started with launch_type 0, the dashboard must open vehicle selection at once.
        val main = start(MainActivityDrawer::class.java, Intent(driver.app, MainActivityDrawer::class.java).putExtra("launch_type", 0))
        val select = shown<SwitchEquipmentDialog>(main)
        // The selection dialog must be in SELECT mode and not cancelable, so the driver cannot
        // close it without choosing.
        assertEquals(listOf(SwitchEquipmentDialog.ActionType.SELECT.name, "false"), listOf(select.requireArguments().getString(SwitchEquipmentDialog.ARG_ACTION_TYPE), select.isCancelable.toString()))
    }

    @Test
    fun coDriverInFrontShowsTheManageBar() {
        // A second account logs in and is brought to the front, so the dashboard starts with a
        // co-driver in the foreground.
        driver.appState.switchForegroundVtAccount(driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD))
        val main = start(MainActivityDrawer::class.java)
        val bar = main.findViewById<View>(R.id.ManageCoDriversBar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(bar.findViewById<TextView>(R.id.ManageCoDriversTv).text.contains("Casey")) // the co-driver's name
        // The bar's manage button must open the co-driver dialog.
        assertEquals(ManageCoDriversDialog::class.simpleName, opens(main) { bar.findViewById<View>(R.id.manageBtn).performClick() })
    }

    @Test
    fun canadianAdditionalHoursListTheCycleDays() {
        // The additional-hours option is turned on by storing this account property with the value
        // "true".
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            name = driver.app.getString(R.string.account_prop_hos_additional_hours); value = "true"
        })
        // Zone and cycle are set directly on the preferences, without the selector.
        driver.session.userPrefs.operatingZone = CanSouthZone
        driver.session.userPrefs.cycle = RCycle.Can70hr7daysSouth
        val options = optionsButton(10)
        val hours = shown<CanAdlHoursListDialog>(options)
        // Expects seven rows, one for each day of the seven-day cycle set above.
        assertEquals(7, hours.requireView().findViewById<ListView>(R.id.additionalHoursLV).adapter.count)
    }

    @Test
    fun exceptionNeedsARemarkAndIsAddedToTheDay() {
        val options = optionsButton(1)
        val view = shown<AddExceptionDialog>(options).dialog!!.window!!.decorView
        val list = view.findViewById<ListView>(R.id.lvExceptions)
        // The exception's row is found by comparing each adapter item, so the test does not depend
        // on where it sits in the list.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == RHosException.AdverseDrivingConditions }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0L)
        // The first OK, pressed before any remark is typed, must be refused and show the
        // validation message.
        press(view.findViewById(R.id.exceptionOkBtn))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.input_validation).visibility)
        view.findViewById<EditText>(R.id.etExceptionRemarks).setText("snow storm")
        press(view.findViewById(R.id.exceptionOkBtn))
        // Waits until the exception reaches today's daily record; the record must then hold
        // exactly that one exception.
        ScheduledWork.idleUntil { driver.session.driverDailyCache.getDaily(RDateTime.now()).exceptions.isNotEmpty() }
        assertEquals(setOf(RHosException.AdverseDrivingConditions), driver.session.driverDailyCache.getDaily(RDateTime.now()).exceptions)
    }

    @Test
    fun canadianDeferralIsRefusedWithNothingToDefer() {
        // the home terminal's zone puts now at about 14:00 of the driver's day, whatever the hour: off duty all day so far
        val offsetHours = 14 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        // Etc/GMT zones name the offset with the opposite sign, so at 09:00 UTC offsetHours is 5
        // and "Etc/GMT-5" means UTC+5, which makes the local time 14:00. At 20:00 UTC offsetHours
        // is −6, giving "Etc/GMT+6", which is UTC−6 and again 14:00.
        driver.session.userPrefs.setHomeTerminalTimeZone(RTimeZone.of("Etc/GMT" + (if (offsetHours > 0) "-" else "+") + Math.abs(offsetHours)))
        driver.app.appComponent.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        val main = start(MainActivityDrawer::class.java)
        switchToCanada(main)
        // Waits until the session's algorithm is the Canadian one, since the deferral is judged by
        // it.
        ScheduledWork.idleUntil { driver.session.rHosAlg is RHosAlgCan }
        // The deferral dialog is shown directly for today's date.
        CanOffDutyDeferralDialog.newInstance(RDateTime.now().toRLocalDate()).show(main.supportFragmentManager, "CanOffDutyDeferralDialog")
        ShadowLooper.idleMainLooper()
        val view = shown<CanOffDutyDeferralDialog>(main).dialog!!.window!!.decorView
        view.findViewById<Spinner>(R.id.offDutyDeferralSpinner).setSelection(1) // 30 minutes
        ShadowLooper.idleMainLooper()
        // The assertion reads the last attached fragment, the error shown over the deferral
        // dialog, and today's record, whose defer day must still be None.
        press(view.findViewById(R.id.saveDeferralBtn))
        // the day's ten hours off duty are taken already, so no minute may be deferred: the error shows and the day stays undeferred
        assertEquals(listOf(ErrorDialog::class.simpleName, CanOffDutyDeferDay.None.name), listOf(
            main.supportFragmentManager.fragments.last().javaClass.simpleName, driver.session.driverDailyCache.getDaily(RDateTime.now()).canOffDutyDeferDay.name))
    }

    @Test
    fun axisDashboardShowsTheClocksAndItsButtonsOpenTheirScreens() {
        // Three hours on duty, with no driving, before the dashboard starts.
        onDutySince(3)
        val main = start(MainActivityDrawer::class.java)
        // only the use_axis_dashboard resource picks it: hosted where the drawer puts its dashboard
        val axis = AxisHosDashboardFragment()
        // commitNow puts the fragment in place at once, so its views exist when the clocks are
        // read.
        main.supportFragmentManager.beginTransaction().replace(R.id.frame_container, axis).commitNow()
        ShadowLooper.idleMainLooper()
        // on duty for three hours: 11 hours left to drive and in the 14-hour window, the break clock running
        assertTrue(axis.driveAP.progress in (11 * 3600 - 300)..(11 * 3600))
        assertEquals(1, axis.breakAP.state)
        assertEquals(View.VISIBLE, axis.cycleAP.visibility)
        // Each button is pressed through opens, and the names of what opened are compared in
        // button order.
        assertEquals(listOf(CycleRecapDialog::class, DriverOptionActivity::class, RoadsideInspectionStartActivity::class).map { it.simpleName },
            listOf(axis.historyBtn, axis.optionsBtn, axis.roadsideInspectionBtn).map { button -> opens(main) { button.performClick() } })
    }

    @Test
    fun goingPersonalConveyanceShowsItsBar() {
        runBlocking {
            // Off duty now, then personal conveyance from the same moment.
            driver.app.appComponent.eventFactory.createDriverOffDutyEvent(driver.session, VbusData.INITAL_VBUS_DATA, "", RDateTime.now())
            driver.app.appComponent.eventFactory.createDriverPersonalConveyanceEvent(driver.session, VbusData.INITAL_VBUS_DATA, RDateTime.now())
        }
        // The cast fails if the current status event is not a DriverHistory; the wait ends once it
        // is flagged personal conveyance.
        ScheduledWork.idleUntil { (driver.session.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance }
        val main = start(MainActivityDrawer::class.java)
        // The dashboard's notification bar must be visible and carry the personal conveyance
        // label.
        val bar = main.findViewById<View>(R.id.PUandYMNotificationRL)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(driver.app.getString(R.string.PersonalConveyance_label),
            bar.findViewById<TextView>(R.id.notificationMessagePCYMTV).text.toString())
    }

    @Test
    fun startOfDayInPersonalConveyanceWarnsAndNoEndsIt() {
        runBlocking {
            driver.app.appComponent.eventFactory.createDriverOffDutyEvent(driver.session, VbusData.INITAL_VBUS_DATA, "", RDateTime.now())
            driver.app.appComponent.eventFactory.createDriverPersonalConveyanceEvent(driver.session, VbusData.INITAL_VBUS_DATA, RDateTime.now())
        }
        ScheduledWork.idleUntil { (driver.session.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance }
        shadowOf(driver.app).checkActivities(true) // as on a device, an activity the manifest lacks is not started
        // The extra asks the dashboard to run its start-of-day dialogs.
        start(MainActivityDrawer::class.java, Intent(driver.app, MainActivityDrawer::class.java).putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true))
        // Started intents are taken off the queue until the warning's intent appears; the sequence
        // ends at the first null, so first() fails if the warning was never started.
        val intent = generateSequence { shadowOf(driver.app).nextStartedActivity }
            .first { it.component?.className == PersonalConveyanceWarningActivityDialog::class.java.name }
        // The warning is built from the very intent the dashboard sent.
        val warning = start(PersonalConveyanceWarningActivityDialog::class.java, intent)
        assertEquals(driver.app.getString(R.string.pc_warning_dialog_title), warning.findViewById<TextView>(R.id.dialogActivityTitle).text.toString())
        press(warning.findViewById(R.id.standardCancelBtn)) // "No": the driver stops using personal conveyance
        // Waits until personal conveyance has ended. The last personal-conveyance-type event
        // stored must be ClearPC.
        ScheduledWork.idleUntil { !(driver.session.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance }
        assertEquals(ClearPC, events().last { it.eventType is PC }.eventType)
    }

    @Test
    fun personalConveyanceWarningAnswersItsRequestCode() {
        // The request code reaches the warning only through this extra.
        val intent = Intent(driver.app, PersonalConveyanceWarningActivityDialog::class.java).putExtra("REQUEST_CODE", 7)
        val warning = start(PersonalConveyanceWarningActivityDialog::class.java, intent)
        press(warning.findViewById(R.id.standardPositiveBtn)) // "Yes": it closes, and the caller hears its code
        // The warning must finish and hand back the code it was given, 7, as its result code.
        assertEquals(listOf(true, 7), listOf(warning.isFinishing, shadowOf(warning).resultCode))
    }
}
