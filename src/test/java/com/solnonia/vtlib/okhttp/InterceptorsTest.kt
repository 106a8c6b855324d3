package com.solnonia.vtlib.okhttp

import androidx.preference.PreferenceManager
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * The interceptors of the app's OkHttp client as NetModule builds it, through one server call
 * against the stand-in: the data-usage interceptor (with data-usage logging on) stores a
 * RequestDataMetric row, and on an internal build the curl interceptor logs the request as a curl
 * command.
 */
@RunWith(RobolectricTestRunner::class)
class InterceptorsTest {

    private lateinit var driver: LoggedInDriver
    private val curlLines = ArrayList<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (tag == "NetModule") curlLines += message
        }
    }

    @After
    fun tearDown() {
        Timber.uproot(tree)
        driver.stop()
    }

    @Test
    fun aServerCallIsMeteredAndLoggedAsCurlOnAnInternalBuild() {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0-internal"
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.preference_debug_log_data_usage_key), true).commit()
        Timber.plant(tree)
        driver = LoggedInDriver.serverOnly()

        // The running app built its client at start as a release build; the same component is built
        // again, as VtApplication.onCreate builds it, now that the build reads as internal.
        val component = DaggerApplicationComponent.builder().application(app).build()
        val helper = component.okHttpHelper
        val params = mapOf("accountName" to LoggedInDriver.USER, "resetPassword" to "true")
        runBlocking {
            helper.executeCall(helper.buildGetRequest(null, app.getString(R.string.api_free_account_registration), params)).close()
        }

        assertEquals(1, driver.server.received("free_account_registration").size)
        val metric = component.requestDataMetricDao
            .selectDataUsageForDayRange(RDateTime.EPOCH, RDateTime.now()).single()
        assertTrue(metric.url, metric.url.contains("free-registration"))
        assertTrue(curlLines.toString(), curlLines.any { it.startsWith("curl request is : curl") && it.contains("free-registration") })
    }
}
