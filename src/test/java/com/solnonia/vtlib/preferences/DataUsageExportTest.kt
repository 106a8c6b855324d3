package com.solnonia.vtlib.preferences

import android.widget.Button
import androidx.preference.PreferenceManager
import com.solnonia.evvivan.R
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.hvat.utility.CSVWriter
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileWriter

/**
 * Data usage (Debugging settings: "log data usage" on, then DataUsageReviewActivity): the export button
 * writes the requests the data-usage interceptor recorded (the login's calls to the stand-in) to
 * data_usage.csv.
 */
@RunWith(RobolectricTestRunner::class)
class DataUsageExportTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun exportWritesRecordedRequestsToCsv() {
        driver = LoggedInDriver.serverOnly()
        // the Debugging screen's "log data usage" switch, then the login's calls are recorded
        PreferenceManager.getDefaultSharedPreferences(driver.app).edit()
            .putBoolean(driver.app.getString(R.string.preference_debug_log_data_usage_key), true).commit()
        driver.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        val activity = Robolectric.buildActivity(DataUsageReviewActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<Button>(R.id.bt_export).performClick()
        val csv = File(activity.getExternalFilesDir(null), "SolnoNia/data_usage.csv")
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (csv.length() > 0 && activity.supportFragmentManager.fragments.none { it is ExportDataUsageFragment }) break
            Thread.sleep(25)
        }
        val lines = csv.readLines()
        assertEquals("\"User\",\"Url\",\"Start Timestamp\",\"End Timestamp\",\"Request Length\",\"Compressed Response Length\",\"Response Length\"", lines.first())
        assertTrue(lines.drop(1).any { it.contains("127.0.0.1:${driver.server.port()}") || it.contains("localhost:${driver.server.port()}") })

        // a field with a quote and a backslash reads back whole with the package's CSVReader
        val quoted = File(csv.parentFile, "quoted.csv")
        FileWriter(quoted).use { CSVWriter(it).apply { writeNext(arrayOf("a\"b", "c\\d")); writeNext(arrayOf("e")); flush() } }
        val reader = CSVReader().apply { hasNext = true; br = quoted.bufferedReader(); separator = ','; quotechar = '"' }
        assertEquals(listOf("a\"b", "c\\d"), reader.readNext()!!.toList())
        assertEquals(listOf("e"), reader.readNext()!!.toList())
    }
}
