/*
 * Shows live vehicle-bus readings in a dialog-style screen with two tables of the same rows: one
 * refreshed on every event, one refreshed only when the event's builder yields a result for the
 * required variables. onCreate inflates the layout, builds one row map per table with
 * generateRowViews, then collects events while the activity is at least STARTED. populateRowView
 * picks a map by container id, formats each value and hands it to updateFieldValue, which sets the
 * text and, in the first table only, colors the row. onStart may instead send the user to the main
 * drawer and close.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtActivity
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusServiceDebugActivity : VtActivity() {

    /**
     * Set in onCreate by casting appComponent to ApplicationComponentImpl, so that cast must
     * succeed before anything is collected.
     */
    private lateinit var vbusEvents: VbusEvents
    /**
     * Shared pattern for every time shown on this screen, so all rows read as a 24-hour clock time
     * without a date.
     */
    private val timeDisplayFormat = "HH:mm:ss"
    private lateinit var lastDataReceived: TextView
    private lateinit var lastCompleteDataReceived: TextView
    private lateinit var fieldsContainer: ViewGroup
    private lateinit var completeFieldContainer: ViewGroup
    /**
     * Keyed by VbusVarFieldName names plus the plain key "GPS_SOURCE"; both maps are assigned only
     * in generateRowViews and must exist before the first event, or reading them throws.
     */
    private lateinit var lastDataRows: HashMap<String, View>
    private lateinit var completeDataRows: HashMap<String, View>

    companion object {
        // Used for both distance and speed, for example 100 km becomes 62.1 mi and 80 km/h becomes
        // 49.7 mph.
        private const val MILES_PER_KM = 0.62137119223733
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hide the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window feature is requested above, before super.onCreate and setContentView, because
        // window features must be requested before content is added.
        super.onCreate(savedInstanceState)
        // Tapping outside the window does not close it; only the OK button finishes the activity.
        setFinishOnTouchOutside(false)
        vbusEvents = (appComponent as ApplicationComponentImpl).vbusEvents
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)

        // Wraps the activity view in the correct theme context
        val themeWrapper = ContextThemeWrapper(this, devicePrefs.getThemeResId())
        // Inflated through the theme wrapper so the views pick up the device theme; the null root
        // means the layout root's own layout params are not applied.
        val vbusServiceDebugView =
            LayoutInflater.from(themeWrapper).inflate(R.layout.activity_vbus_service_debug, null)
        setContentView(vbusServiceDebugView)
        val okButton = vbusServiceDebugView.findViewById<Button>(R.id.standardPositiveBtn)
        lastDataReceived = vbusServiceDebugView.findViewById(R.id.lastDataReceived)
        lastCompleteDataReceived = vbusServiceDebugView.findViewById(R.id.lastCompleteDataReceived)
        fieldsContainer = vbusServiceDebugView.findViewById(R.id.fieldContainer)
        completeFieldContainer = vbusServiceDebugView.findViewById(R.id.completeFieldContainer)

        okButton.setOnClickListener {
            finish()
        }

        lastDataRows = hashMapOf()
        // These calls must run after both containers are found, because generateRowViews compares
        // ids against completeFieldContainer, and before collection starts, because
        // populateRowView reads both maps.
        generateRowViews(fieldsContainer)
        generateRowViews(completeFieldContainer)
        // Launched in lifecycleScope, so collection stops when the activity is destroyed;
        // withStateAtLeast suspends an event that arrives while stopped until the activity is
        // started again.
        vbusEvents.unverifiedVbusChangedEvents.onEach { ev ->
            lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                val builder = ev.vbusDataBuilder
                lastDataReceived.text = RDateTime.now().toString(timeDisplayFormat)

                // Update ANY reported data point
                populateRowView(fieldsContainer, builder)

                // Update Required data points ONLY
                val verifiedData = builder.build(devicePrefs.vbusRequiredVars)
                // When build yields null, the complete table and its received time keep their
                // previous values.
                if (verifiedData != null) {
                    lastCompleteDataReceived.text = RDateTime.now().toString(timeDisplayFormat)
                    // The builder itself, not verifiedData, is passed, so the complete table shows
                    // exactly the same values as the first table at that moment.
                    populateRowView(completeFieldContainer, builder)
                }
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Function is responsible to generate all the required rows for debug activity
     */
    private fun generateRowViews(container: ViewGroup) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        container.removeAllViews()
        // Each inflateRowView call adds its row to the container as the arguments are evaluated,
        // so screen order follows this list, not the map's order.
        val rows: HashMap<String, View> = hashMapOf(
            VbusVarFieldName.VBUS_MANAGER.name
                    to inflateRowView(container, R.string.debug_vbus_manager),
            VbusVarFieldName.VBUS_FIRMWARE_VERSION.name
                    to inflateRowView(container, R.string.debug_vbus_firmware_version),
            VbusVarFieldName.VBUS_VIN.name
                    to inflateRowView(container, R.string.debug_vbus_vin),
            VbusVarFieldName.VBUS_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_timestamp),
            VbusVarFieldName.VBUS_ODOMETER_KM.name
                    to inflateRowView(container, R.string.debug_vbus_odometer),
            VbusVarFieldName.VBUS_ODOMETER_KM_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_odometer_timestamp),
            VbusVarFieldName.VBUS_ENG_TOTAL_HOURS.name
                    to inflateRowView(container, R.string.debug_vbus_engine_hour),
            VbusVarFieldName.VBUS_ENG_TOTAL_HOURS_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_engine_hours_timestamp),
            VbusVarFieldName.VBUS_VEHICLE_SPEED_KPH.name
                    to inflateRowView(container, R.string.debug_vbus_speed_km),
            VbusVarFieldName.VBUS_VEHICLE_SPEED_KPH_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_speed_timestamp),
            VbusVarFieldName.VBUS_ENG_RPM.name
                    to inflateRowView(container, R.string.debug_vbus_rpm),
            VbusVarFieldName.VBUS_ENG_RPM_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_rpm_timestamp),
            VbusVarFieldName.VBUS_LATITUDE.name
                    to inflateRowView(container, R.string.debug_vbus_latitude),
            VbusVarFieldName.VBUS_LONGITUDE.name
                    to inflateRowView(container, R.string.debug_vbus_longitude),
            VbusVarFieldName.VBUS_HEADING.name
                    to inflateRowView(container, R.string.debug_vbus_gps_heading),
            VbusVarFieldName.VBUS_GPS_TIMESTAMP.name
                    to inflateRowView(container, R.string.debug_vbus_gps_timestamp),
            "GPS_SOURCE" to inflateRowView(container, R.string.debug_vbus_gps_source)
        )
        // Any container whose id differs from completeFieldContainer's becomes the source of
        // lastDataRows, so the two containers need distinct ids.
        if (container.id == completeFieldContainer.id) completeDataRows = rows
        else lastDataRows = rows
    }

    /**
     * Function is responsible to display the data received from VBus device based on it's builder
     */
    private fun populateRowView(container: ViewGroup, builder: VbusData.Builder) {
        // Same id test as generateRowViews, so each container reads the map built for it.
        val dataContainer: HashMap<String, View> = if (container.id == completeFieldContainer.id)
            completeDataRows else lastDataRows

        // The raw odometer is corrected with the selected vehicle's offset before display;
        // formatted with Locale.US, 100.0 km shows as "100.0 (62.1 mi)", and a null odometer
        // leaves its value and timestamp null.
        val odometerKm = builder.odometerKm?.toDouble()?.let { odometerKmUncorrected ->
            OdometerUtil.getOdometerKmWithOffset(
                odometerKmUncorrected,
                appState.selectedVehicle
            )
        }

        //(km) (converted miles)
        val odometerKmText = odometerKm?.let {
            "${String.format(Locale.US, "%.1f", it)}" +
                    String.format(Locale.US, " (%.1f mi)", it * MILES_PER_KM)
        }
        // Falls back to the builder timestamp when the field has none of its own
        val odometerKmTextTs = if (odometerKm != null)
            (builder.odometerKmTimestamp ?: builder.timestamp)?.toString(timeDisplayFormat)
        else null

        //(km/h) (converted miles/h)
        val speedKph = builder.speedKph?.let { kph ->
            "${String.format(Locale.US, "%.1f", kph)}" +
                    String.format(Locale.US, " (%.1f mph)", kph * MILES_PER_KM)
        }
        // A timestamp is shown only when speed is present, taken from the speed's own timestamp or
        // else the builder's; 80 km/h shows as "80.0 (49.7 mph)".
        val speedKphTs = if (builder.speedKph != null)
            (builder.speedKphTimestamp ?: builder.timestamp)?.toString(timeDisplayFormat)
        else null

        //(hours)
        val engineHours = builder.engineHours?.let { String.format(Locale.US, "%.1f", it) }

        // Hours keep one decimal, so 1234.56 shows as "1234.6"; the timestamp uses the same
        // fallback as speed.
        val engineHoursTs = if (builder.engineHours != null)
            (builder.engineHoursTimestamp ?: builder.timestamp)?.toString(timeDisplayFormat)
        else null

        //(RPM)
        val engineRPM = builder.engineRpm?.let { String.format(Locale.US, "%.0f", it) }
        // RPM is rounded to a whole number, so 1499.6 shows as "1500".
        val engineRPMTs =
            if (builder.engineRpm != null)
                (builder.engineRpmTimestamp ?: builder.timestamp)?.toString(timeDisplayFormat)
            else null

        // A key absent from the map yields a null view, which updateFieldValue then ignores.
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_MANAGER.name],
            builder.managerName
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_FIRMWARE_VERSION.name],
            builder.firmwareVersion
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_VIN.name],
            builder.vin
        )
        // The builder's own timestamp, shown as is without any fallback.
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_TIMESTAMP.name],
            builder.timestamp?.toString(timeDisplayFormat)
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ODOMETER_KM.name],
            odometerKmText
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ODOMETER_KM_TIMESTAMP.name],
            odometerKmTextTs
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ENG_TOTAL_HOURS.name],
            engineHours
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ENG_TOTAL_HOURS_TIMESTAMP.name],
            engineHoursTs
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_VEHICLE_SPEED_KPH.name],
            speedKph
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_VEHICLE_SPEED_KPH_TIMESTAMP.name],
            speedKphTs
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ENG_RPM.name],
            engineRPM
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_ENG_RPM_TIMESTAMP.name],
            engineRPMTs
        )

        // GPS Position
        val eldPos: EldPos = appState.eldPos
        // Position comes from appState.eldPos, not from the event, so both tables show the current
        // stored fix whatever the event carried.
        val gpsSource = eldPos.gpsFix.gpsSource
        // Latitude and longitude are always formatted to two decimals, for example 45.5017 gives
        // "45.50", so these rows never turn red.
        val latitude = String.format(Locale.US, "%.2f", eldPos.latitude)
        val longitude = String.format(Locale.US, "%.2f", eldPos.longitude)
        // A fix timestamp of zero millis is treated like a missing one, which turns its row red.
        val gpsTimestamp: String? = eldPos.gpsFix.gpsFixTimestamp?.let { gpsTimestamp ->
            if (gpsTimestamp.millis != 0L) {
                eldPos.gpsFix.gpsFixTimestamp?.toString(timeDisplayFormat)
            } else null
        }

        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_LATITUDE.name],
            latitude
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_LONGITUDE.name],
            longitude
        )
        // The heading is rendered with toString, so it is never null and its row is always green.
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_HEADING.name],
            eldPos.gpsFix.heading.toString()
        )
        updateFieldValue(
            container,
            dataContainer[VbusVarFieldName.VBUS_GPS_TIMESTAMP.name],
            gpsTimestamp
        )
        updateFieldValue(
            container,
            dataContainer["GPS_SOURCE"],
            gpsSource.name
        )
    }

    /**
     * Checked on every start, not just the first; when the condition holds, the main drawer opens
     * in a new task and this screen finishes.
     */
    override fun onStart() {
        super.onStart()

        // If VBus has not been started before and there are user sessions, reopen the main activity.
        if (!devicePrefs.isVbusPreviouslyStarted && appState.allUserSessions.isNotEmpty()) {
            val li = Intent(this, MainActivityDrawer::class.java)
            li.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(li)
            finish()
        }
    }

    /**
     * Function is responsible to update the value of a field row view
     */
    private fun updateFieldValue(container: ViewGroup, field: View?, value: String?) {
        // Both colors are looked up on every call, once for each row.
        val redColor = getColor(R.color.red300)
        val greenColor = getColor(R.color.green300)
        // A null field leaves the text unchanged and skips coloring.
        val valueTV: TextView? = field?.findViewById(R.id.fieldValue)
        valueTV?.text = value

        // do not apply color changes for Required fields table (completeFieldContainer)
        if (container.id != completeFieldContainer.id)
            // Red marks a field the event did not supply and green marks one it did, which shows
            // at a glance what the bus is reporting.
            field?.setBackgroundColor(if (value == null) redColor else greenColor)
    }

    /**
     * Inflating against the container with attachToRoot false keeps the container's layout params;
     * the row is then added explicitly, and the cast requires field_template's root to be a
     * LinearLayout.
     */
    private fun inflateRowView(container: ViewGroup, fieldNameId: Int): LinearLayout {
        val rowView: LinearLayout =
            LayoutInflater.from(this).inflate(
                R.layout.field_template,
                container, false
            ) as LinearLayout
        // The label is set from a string resource id, so fieldNameId must be a string resource.
        rowView.findViewById<TextView>(R.id.fieldName).setText(fieldNameId)
        container.addView(rowView)
        return rowView
    }

    /**
     * Left empty, so lock-screen toggle requests have no effect on this screen.
     */
    override fun toggleLockScreen(turn: Boolean) {
    }
}
