package com.evvivan.eld.lib

import android.app.Application
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.evvivan.eld.lib.comm.NetworkRequestHelper
import com.evvivan.eld.lib.db.EvvivanDatabase
import com.evvivan.eld.lib.utils.PreferenceStore
import com.solnonia.stubserver.StubServer
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The ELD library's upload: a HOS status change is stored and DataUploaderWorker (through WorkManager)
 * posts it to the ELD service, here the server stand-in that the library's upload-server setting points
 * at; an answered post deletes the stored row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataUploaderWorkerTest {

    // The server stand-in, whose makers' services take the ELD service's posts
    private val server = StubServer.start(LoggedInDriver.USER, LoggedInDriver.PASSWORD, "stubs/com/solnonia/stubserver/example-data.json", 0)

    @After
    fun tearDown() {
        server.stop()
        WorkManagerImpl.setDelegate(null)
        PreferenceStore.instance = null
    }

    @Test
    fun statusChangeIsPostedAndThenDropped() {
        val app = RuntimeEnvironment.getApplication()
        // This application's own WorkManager (the process-wide one may belong to an earlier test's application)
        val configuration = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        PreferenceStore.getInstance(app).apply {
            putString(NetworkRequestHelper.UPLOAD_SERVER_KEY, "http://127.0.0.1:${server.port()}/")
            putBoolean("push.hos.status", true)
            putString("PREF_PREFERRED_SERIAL_NUM", "EV123456")
        }

        HOSBLEService.getInstance(app).cleanup() // a service of this application
        HOSBLEService.getInstance(app).onHosStatusChange("org-42", "driver1", "ON_DUTY")

        // The library's database refuses the main thread
        fun storedRows() = Executors.newSingleThreadExecutor().submit(Callable { EvvivanDatabase.getInstance(app).statusChangeEventDao().all.size }).get()
        fun received() = server.calls().filter { it.startsWith("POST e-logs/") }
        val deadline = System.currentTimeMillis() + 15_000
        while ((received().isEmpty() || storedRows() > 0) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val posted = server.received(received().single().removePrefix("POST ") + "/").single().json as Map<*, *>
        assertEquals(listOf("EV123456", "ON_DUTY"), listOf(posted["serialNumber"], posted["currentStatus"]))
        assertEquals(0, storedRows())
    }
}
