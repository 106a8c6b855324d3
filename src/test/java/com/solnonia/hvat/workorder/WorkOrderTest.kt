package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.gesture.GesturePoint
import android.gesture.GestureStroke
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.TestKeyStore
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.extensions.VtClickTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Work orders from the drawer's Work Order item: the server's order assigned to the driver is listed
 * (and announced by a notification that opens WorkOrderListActivity), added, edited, navigated to,
 * checked in and out with signatures, photos and a report.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {
    private lateinit var driver: LoggedInDriver
    private lateinit var main: ActivityController<MainActivityDrawer>

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        TestKeyStore.install() // signatures are stored encrypted
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    private val dao get() = driver.app.appComponent.workOrderDao
    private fun order(description: String) = dao.getAll().map { it as WorkOrder }.singleOrNull { it.description == description }
    private fun stored(description: String) = driver.server.stored("workorders").singleOrNull { it["description"] == description }

    private fun syncsDone(): Boolean = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.JOB_SITE).all {
        driver.app.appComponent.syncHelper.getSyncContextBySyncRequest(SyncRequest(SyncRequest.Builder(driver.account, it))) == null
    }

    /** The Work Order drawer item's list, with the server's job site and today's order for the driver synced in. */
    private fun workOrderList(): RecyclerView {
        val now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        driver.server.stored("jobsites").add(mutableMapOf("id" to 500L, "name" to "Depot", "fullAddress" to "1 Main St",
            "latitude" to 40.5, "longitude" to -80.1, "lastChangedDate" to now))
        driver.server.stored("workorders").add(mutableMapOf("id" to 600L, "description" to "Fix gate", "userId" to 10L,
            "jobSiteId" to 500L, "requestedStartTime" to now, "lastChangedDate" to now))
        main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        // the job sites as the sync after login brings them
        driver.app.appComponent.syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, driver.session)
        ScheduledWork.idleUntil { syncsDone() }
        click(null) { main.get().listViewDrawerItems.performItemClick(null, 3, 3L) }
        val list = main.get().findViewById<RecyclerView>(R.id.recyclerView)
        ScheduledWork.idleUntil { list.adapter!!.itemCount > 0 && syncsDone() }
        layout(list)
        return list
    }

    private fun layout(list: RecyclerView) { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }

    private fun click(view: View?, action: () -> Unit = { view!!.performClick() }) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        action()
        ShadowLooper.idleMainLooper()
    }

    private fun <T : Activity> started(type: Class<T>): T {
        val intent = shadowOf(driver.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** The list comes back to the front, as after the edit screen closes (its resume syncs work orders). */
    private fun backToList() {
        main.pause().resume()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun assignedOrderIsListedAndItsNotificationOpensTheList() {
        val list = workOrderList()
        assertEquals("Fix gate", list.getChildAt(0).findViewById<TextView>(R.id.workOrderDescTv).text.toString())

        val notification = shadowOf(driver.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(WorkOrderListActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(WorkOrderListActivity::class.java, opened).setup().get()
        val shown = activity.findViewById<RecyclerView>(R.id.recyclerView)
        ScheduledWork.idleUntil { shown.adapter!!.itemCount > 0 }
        layout(shown)
        assertEquals("Fix gate", shown.getChildAt(0).findViewById<TextView>(R.id.workOrderDescTv).text.toString())
    }

    @Test
    fun ordersOfOtherDaysAreListedUnderAllDays() {
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        driver.server.stored("workorders").add(mutableMapOf("id" to 601L, "description" to "Mend fence", "userId" to 10L,
            "jobSiteId" to 500L, "requestedStartTime" to iso.format(Instant.now().minus(Duration.ofDays(3))),
            "lastChangedDate" to iso.format(Instant.now())))
        val list = workOrderList()
        ScheduledWork.idleUntil { order("Mend fence") != null }
        ShadowLooper.idleMainLooper()
        layout(list)
        // the list starts on all days, the earlier order first
        assertEquals(listOf("Mend fence", "Fix gate"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.workOrderDescTv).text.toString() })
    }

    @Test
    fun orderDeletedOnTheServerIsRemovedHere() {
        workOrderList()
        // deleted elsewhere; the server lists a deleted order by its id and dates alone
        driver.server.stored("workorders").single().keys.retainAll(setOf("id"))
        val http = driver.app.appComponent.okHttpHelper
        val path = driver.app.getString(R.string.api_workorders) + "/600"
        runBlocking { http.executeCall(http.okHttpClient.newCall(http.getBaseBuilder(driver.account, path, null).delete().build())).close() }

        backToList()
        ScheduledWork.idleUntil { order("Fix gate") == null && syncsDone() }
        assertEquals(null, order("Fix gate"))
    }

    @Test
    fun navigateOpensDrivingDirectionsToTheJobSite() {
        val list = workOrderList()
        click(list.getChildAt(0).findViewById(R.id.workorderActionNavigateBtn))
        val intent = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("google.navigation:q=40.5,-80.1&mode=d", intent.dataString)
    }

    @Test
    fun addedOrderReachesTheServer() {
        workOrderList()
        click(main.get().findViewById(R.id.workorderAddNewBtn))
        val add = started(AddOrEditWorkOrderActivity::class.java)
        val jobSite = add.findViewById<com.solnonia.vtlib.util.TextInputAutoCompleteTextView>(R.id.workOrderJobSite)
        jobSite.setText("Depot")
        click(jobSite) { jobSite.performCompletion(); jobSite.onItemClickListener.onItemClick(null, jobSite, 1, 1L) }
        add.findViewById<EditText>(R.id.workOrderTaskDescriptionEt).setText("Paint fence")
        click(add.findViewById(R.id.workOrderOkBtn))
        assertTrue(add.isFinishing)

        backToList()
        ScheduledWork.idleUntil { stored("Paint fence") != null && syncsDone() }
        assertEquals(500L, (stored("Paint fence")!!["jobSiteId"] as Number).toLong())
        assertEquals((stored("Paint fence")!!["id"] as Number).toLong(), order("Paint fence")!!.serverId)
    }

    @Test
    fun newOrderIsSavedWithTheJobSiteItShows() {
        workOrderList()
        click(main.get().findViewById(R.id.workorderAddNewBtn))
        val add = started(AddOrEditWorkOrderActivity::class.java)
        val jobSite = add.findViewById<TextView>(R.id.workOrderJobSite)
        ScheduledWork.idleUntil { jobSite.text.isNotEmpty() }
        assertEquals("Depot", jobSite.text.toString())
        add.findViewById<EditText>(R.id.workOrderTaskDescriptionEt).setText("Sweep yard")
        click(add.findViewById(R.id.workOrderOkBtn))
        assertTrue(add.isFinishing)
        assertEquals("Depot", driver.app.appComponent.jobSiteDao.get(order("Sweep yard")!!.jobSiteId)?.name)
    }

    @Test
    fun closedOrdersAreListedOnlyWithDisplayClosed() {
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        val hourAgo = iso.format(Instant.now().minus(Duration.ofHours(1)))
        driver.server.stored("workorders").add(mutableMapOf("id" to 602L, "description" to "Mend fence", "userId" to 10L,
            "jobSiteId" to 500L, "requestedStartTime" to hourAgo, "completedTime" to hourAgo, "lastChangedDate" to iso.format(Instant.now())))
        val list = workOrderList()
        ScheduledWork.idleUntil { order("Mend fence") != null }
        fun shown(): List<String> {
            ShadowLooper.idleMainLooper()
            layout(list)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.workOrderDescTv).text.toString() }
        }
        assertEquals(listOf("Fix gate"), shown())
        // the menu's "display closed" item, unchecked by default
        click(null) { shadowOf(main.get()).clickMenuItem(R.id.menu_workorders_display_closed) }
        ScheduledWork.idleUntil(10_000) { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Mend fence", "Fix gate"), shown())
    }

    @Test
    fun editedOrderReachesTheServer() {
        val list = workOrderList()
        click(list.getChildAt(0).findViewById(R.id.workorderActionEditBtn))
        val edit = started(AddOrEditWorkOrderActivity::class.java)
        val description = edit.findViewById<EditText>(R.id.workOrderTaskDescriptionEt)
        assertEquals("Fix gate", description.text.toString())
        description.setText("Fix gate and latch")
        click(edit.findViewById(R.id.workOrderOkBtn))

        backToList()
        ScheduledWork.idleUntil { stored("Fix gate and latch") != null && syncsDone() }
        assertEquals(600L, (stored("Fix gate and latch")!!["id"] as Number).toLong())
    }

    /** Draws on SignatureActivity as the button opened it and hands its result back. */
    private fun sign(checkIn: Activity, button: View) {
        click(button)
        val request = shadowOf(checkIn).nextStartedActivityForResult
        val signature = Robolectric.buildActivity(SignatureActivity::class.java, request.intent).setup().get()
        signature.findViewById<GestureOverlayView>(R.id.signaturePad).gesture = Gesture().apply {
            addStroke(GestureStroke(arrayListOf(GesturePoint(10f, 10f, 0), GesturePoint(120f, 60f, 10), GesturePoint(200f, 20f, 20))))
        }
        signature.findViewById<View>(R.id.signatureDoneBtn).performClick()
        shadowOf(checkIn).receiveResult(request.intent, shadowOf(signature).resultCode, shadowOf(signature).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    private fun confirm(activity: androidx.fragment.app.FragmentActivity, button: Int = DialogInterface.BUTTON_POSITIVE) {
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        click((dialog.dialog as AlertDialog).getButton(button))
    }

    @Test
    fun checkInAndOutRecordTheTimesAndSignaturesAndCloseTheOrder() {
        val list = workOrderList()
        click(list.getChildAt(0).findViewById(R.id.workorderActionCheckInBtn))
        val checkIn = started(CheckInActivity::class.java)
        click(checkIn.findViewById(R.id.checkInButton))
        val id = order("Fix gate")!!.id
        val checks = driver.app.appComponent.checkUtils.workOrderCheckDao
        assertNotNull(checks.checkInActive(id))
        assertTrue((order("Fix gate")!!.actualStartTime as KotlinxDateTime).innerInstant.toEpochMilliseconds() > 0)

        sign(checkIn, checkIn.findViewById(R.id.changeSignatureBtn))
        sign(checkIn, checkIn.findViewById(R.id.changeWorkerSignatureBtn))
        assertNotNull(order("Fix gate")!!.signatureFilename)
        assertNotNull(driver.app.appComponent.userPreferenceDao.get(10L, checkIn.getString(R.string.key_prefs_driver_signature)))

        ShadowSystemClock.advanceBy(Duration.ofMinutes(30))
        click(checkIn.findViewById(R.id.checkOutButton))
        confirm(checkIn)
        assertEquals(null, checks.checkInActive(id))
        click(checkIn.findViewById(R.id.workOrderCloseBtn))
        confirm(checkIn)
        assertTrue(order("Fix gate")!!.isCompleted)
        // the closed order goes to the server with the customer's signature
        backToList()
        ScheduledWork.idleUntil { stored("Fix gate")?.get("signature") != null && syncsDone() }
        assertTrue((stored("Fix gate")!!["signature"] as String).isNotEmpty())
    }

    @Test
    fun photoAndReportAreKeptWithTheOrder() {
        val list = workOrderList()
        click(list.getChildAt(0).findViewById(R.id.workorderActionCheckInBtn))
        val checkIn = started(CheckInActivity::class.java)

        click(checkIn.findViewById(R.id.btnCamera))
        val camera = shadowOf(checkIn).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        driver.app.contentResolver.openOutputStream(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(checkIn).receiveResult(camera.intent, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertEquals(1, order("Fix gate")!!.media.size)
        click(checkIn.findViewById(R.id.workOrderAddReportBtn))
        val request = shadowOf(checkIn).nextStartedActivityForResult
        val report = Robolectric.buildActivity(MediaReportActivity::class.java, request.intent).setup().get()
        report.findViewById<EditText>(R.id.mediaReportCommentEt).setText("Gate rehung")
        report.findViewById<View>(R.id.mediaReportSaveBtn).performClick()
        shadowOf(checkIn).receiveResult(request.intent, shadowOf(report).resultCode, shadowOf(report).resultIntent)
        ShadowLooper.idleMainLooper()
        assertEquals("Gate rehung", order("Fix gate")!!.comment)
        assertEquals(1, order("Fix gate")!!.media.size)
        // the order goes to the server with its photo part (the stand-in gives the media an id only for an uploaded file)
        backToList()
        fun storedMedia() = stored("Fix gate")?.get("media") as List<Map<String, Any?>>?
        ScheduledWork.idleUntil { !storedMedia().isNullOrEmpty() && syncsDone() }
        val mediaId = storedMedia()!!.single()["id"]
        assertEquals(listOf(true, mediaId), listOf(mediaId != null, order("Fix gate")!!.media.single().serverId))
    }

    @Test
    fun orderIsNotClosedWithoutTheCustomerSignature() {
        val list = workOrderList()
        click(list.getChildAt(0).findViewById(R.id.workorderActionCheckInBtn))
        val checkIn = started(CheckInActivity::class.java)
        click(checkIn.findViewById(R.id.checkInButton))
        sign(checkIn, checkIn.findViewById(R.id.changeWorkerSignatureBtn))
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30))
        click(checkIn.findViewById(R.id.workOrderCloseBtn))
        val error = checkIn.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>().single()
        assertEquals(checkIn.getString(R.string.error_required_work_order_customer_signature), error.requireArguments().getString("errorMessage"))
        assertEquals(false, order("Fix gate")!!.isCompleted)
    }
}
