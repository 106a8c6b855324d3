package com.solnonia.datatransfer.output

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlinx.datetime.TimeZone
import com.solnonia.vtlib.app.LocaleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The US ELD output file (FMCSA layout) of a known history: every data line carries the line data
 * check value of its own text, computed here by the rule (characters 0-9, A-Z, a-z count as their
 * code minus '0', others 0; low byte rotated left 3, XOR 0x96), and the end of file carries the file
 * data check value of those line values (their sum's two low bytes each rotated left 3, XOR 0x969C).
 */
@RunWith(RobolectricTestRunner::class)
class FmcsaCsvOutputTest {

    @After
    fun tearDown() {
        LocaleManager.instance = null
    }

    private fun rotateLeft3(byte: Int) = (((byte shl 3) or (byte ushr 5)) and 0xFF)

    private fun lineCheck(text: String): Int {
        val sum = text.sumOf { c -> if (c in '0'..'9' || c in 'A'..'Z' || c in 'a'..'z') c - '0' else 0 }
        return rotateLeft3(sum and 0xFF) xor 0x96
    }

    private fun fileCheck(sum: Int) = ((rotateLeft3((sum shr 8) and 0xFF) shl 8) or rotateLeft3(sum and 0xFF)) xor 0x969C

    private fun event(seq: Long, type: REventType, iso: String, odometerKm: Double) = DriverHistory.Builder()
        .eventSequenceIdentifier(seq)
        .eventType(type)
        .eventTime(KotlinxDateTime.create(iso))
        .recordStatus(RecordStatus.Active)
        .userServerId(7)
        .username("driver@example.com")
        .vehicleAssetId(1)
        .vin("1FUJGLDR12LM12345")
        .odometerKm(odometerKm)
        .engineHours(KotlinxDuration(3600L * 1200, 0L))
        .latitude(32.78)
        .longitude(-96.80)
        .build()

    @Test
    fun knownHistoryGivesLineAndFileCheckValues() {
        val component = VtApplication.instance.appComponent
        val driver = User().apply {
            serverId = 7; email = "driver@example.com"; firstName = "Ann"; lastName = "Lee"
            permissions.add(UserPermission.PERM_IS_DRIVER)
        }
        val truck = Asset().apply { id = 1; name = "T1"; vin = "1FUJGLDR12LM12345" }
        val history = listOf(
            event(1, Login, "2024-03-01T12:00:00Z", 1000.0),
            event(2, OnDuty, "2024-03-01T12:05:00Z", 1000.0),
            event(3, Driving, "2024-03-01T12:30:00Z", 1000.0),
            event(4, OffDuty, "2024-03-01T16:30:00Z", 1320.0)
        )
        val model = FmcsaDataModel(
            "Acme Freight", "1234567", null, KotlinxDateTime.create("2024-03-01T18:00:00Z"), "Ann", history, "Lee",
            "TX", "D1234567", "driver@example.com", "", "AUTHVALUE", "ELD001", "ABC123", setOf(truck), false,
            "roadside", "8", "BOL-1", RLocalTime.MIDNIGHT, KotlinxTimeZone(TimeZone.of("America/Chicago")),
            listOf("TR1"), emptyList(), listOf(driver)
        )
        val generator = CsvOutputGenerator(model, component.devicePrefs, component.equipmentUtil, false)
        val text = ByteArrayOutputStream().also { generator.writeToOutputStream(it) }.toString("UTF-8")
        val lines = text.trimEnd('\n').split("\n")

        // Three duty-status events in the event list; the login in the login/logout report
        val events = lines.subList(lines.indexOf("ELD Event List:") + 1, lines.indexOf("ELD Event Annotations or Comments:"))
        assertEquals(3, events.size)
        assertTrue(lines.subList(lines.indexOf("ELD Login/Logout Report:"), lines.size).any { "driver@example.com" in it })

        // Each data line ends with the check value of its text; the file value is of their sum
        var sum = 0
        for (line in lines.filter { ',' in it }) {
            val value = line.substringAfterLast(',')
            assertEquals(line, String.format(Locale.US, "%02X", lineCheck(line.substringBeforeLast(','))), value)
            sum += value.toInt(16)
        }
        assertEquals("End of File:", lines[lines.size - 2])
        assertEquals(String.format(Locale.US, "%04X", fileCheck(sum)), lines.last())

        // File name: five letters of the last name, licence end, digit sum, date, nine-digit suffix
        assertEquals("Lee__6728030124" + "1-000000000", generator.fileName)
    }
}
