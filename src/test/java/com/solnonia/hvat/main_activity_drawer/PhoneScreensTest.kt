package com.solnonia.hvat.main_activity_drawer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp, walked by touch: the login screen,
 * the dashboard and what its views and buttons open, the drawer and what its items open. Each window's controls
 * and texts that the code uses must have a size, lie on the screen and not be drawn over (Screens.check); each
 * touch must open its screen. -Dscreens.dir=DIR keeps each window's picture.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneScreensTest {
    private lateinit var driver: LoggedInDriver
    private val faults = mutableListOf<String>()

    @After
    fun tearDown() {
        driver.stop()
    }

    /** Draws frames for half a second (a drawer slides only while frames are drawn). */
    private fun frames(activity: Activity) {
        val frame = Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888))
        repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); activity.window.decorView.draw(frame) }
    }

    /** Taps [view] in [host] and checks what the tap opened (a dialog, a screen, the content frame's fragment), then leaves it. */
    private fun tapAndCheck(host: FragmentActivity, view: View, name: String) {
        val before = host.supportFragmentManager.fragments.toSet()
        Screens.tap(view)
        frames(host)
        val started = shadowOf(driver.app).nextStartedActivity
        val shown = host.supportFragmentManager.fragments.filter { it !in before }
        if (started == null && shown.isEmpty()) faults += "$name: the touch opened nothing"
        for (dialog in shown.filterIsInstance<DialogFragment>()) {
            dialog.dialog?.window?.let { faults += Screens.check(it.decorView, "$name-${dialog.javaClass.simpleName}") }
            dialog.dismissAllowingStateLoss()
        }
        if (shown.any { it !is DialogFragment }) faults += Screens.check(host.window.decorView, "$name-frame")
        ShadowLooper.idleMainLooper()
        started?.let {
            val screen = Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
            ShadowLooper.idleMainLooper()
            faults += Screens.check(screen.get().window.decorView, "$name-${screen.get().javaClass.simpleName}")
            screen.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
            shadowOf(driver.app).clearNextStartedActivities()
        }
    }

    @Test
    fun screensWithinThreeTouchesOfTheStartAreUsableByTouch() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.serverOnly()
        driver.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD) { faults += Screens.check(it, "login"); Screens.tap(it) }
        driver.grantPermissions()
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        faults += Screens.check(main.window.decorView, "dashboard")
        // the dashboard's views and configured buttons (LOGS opens the logs drawer)
        val content = main.findViewById<View>(android.R.id.content)
        listOf(R.id.dutyStatusLL, R.id.timeRemainingELL, R.id.countryFlagIV, R.id.truckIdTV).forEach {
            tapAndCheck(main, main.findViewById(it), main.resources.getResourceEntryName(it))
        }
        (2..6).forEach { tapAndCheck(main, content.findViewWithTag("button$it"), "button$it") }
        Screens.tap(content.findViewWithTag("button1"))
        frames(main)
        if (!main.drawerLayout.isDrawerOpen(main.logsDrawer)) faults += "LOGS: the touch opened no logs drawer"
        faults += Screens.check(main.window.decorView, "logs-drawer")
        main.drawerLayout.closeDrawers()
        frames(main)
        // the drawer by the toolbar's button, then each of its items (the dashboard's row first: it only closes the drawer)
        val toolbar = main.toolbar as Toolbar
        val drawerButton = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }
        for (row in 1 until main.listViewDrawerItems.count) {
            Screens.tap(drawerButton)
            frames(main)
            if (row == 1) faults += Screens.check(main.window.decorView, "drawer")
            tapAndCheck(main, main.listViewDrawerItems.getChildAt(row), "drawer-row$row")
        }
        assertEquals(emptyList<String>(), faults)
    }
}
