/*
 * Binds one DriverHistory record to a log review row. The constructor looks up every TextView by
 * id once. A subclass makes its chosen views visible with showNeededFields and passes the same
 * list to populate, which matches each view by identity and writes its formatted value. The cmvs
 * set is passed in and grows as assets are looked up, so rows built with the same set share those
 * lookups. The time view, the default populateDateAndTime and populateRowDate dereference daily
 * with !!, so they need a non-null daily.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import com.solnonia.hos.util.label
import android.content.Context
import com.solnonia.hos.util.getDescription
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.maxOf
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import com.solnonia.hosrules.extensions.isRemark
import okhttp3.MediaType
import com.solnonia.hosrules.time.PeriodFormatterBuilder

abstract class CanHistoryRowHolder(
        val appContext: Context,
        row: View,
        val history: DriverHistory,
        val cmvs: MutableSet<Asset>,
        val equipmentUtil: EquipmentUtil,
        val daily: DriverDaily?) {

    val additionalInfo: TextView = row.findViewById(R.id.lrLogAdditionalInfo)
    val dateAndTime: TextView= row.findViewById(R.id.lrLogTime)
    val time: TextView = row.findViewById(R.id.lrLogTime2)
    val eventType: TextView = row.findViewById(R.id.lrLogEventType)
    val username: TextView = row.findViewById(R.id.lrUsername)
    val note: TextView = row.findViewById(R.id.lrLogNote)
    val location: TextView = row.findViewById(R.id.lrLogLocation)
    val logDate: TextView = row.findViewById(R.id.lrLogDate)
    val latitude: TextView = row.findViewById(R.id.lrLogLatitude)
    val longitude: TextView = row.findViewById(R.id.lrLogLongitude)
    val distanceLastValidCoor: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    val cmv: TextView = row.findViewById(R.id.lrCmv)
    val distance: TextView = row.findViewById(R.id.lrDistance)
    val engineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
    val odometer: TextView = row.findViewById(R.id.lrLogOdometer)
    val recordStatus: TextView = row.findViewById(R.id.lrRecordStatus)
    val recordOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
    val sequenceNumber: TextView = row.findViewById(R.id.lrSeqNumber)
    val editDate: TextView = row.findViewById(R.id.lrEditDate)
    val editTime: TextView = row.findViewById(R.id.lrEditTime)

    /**
     * Divisor that turns milliseconds into hours. For example, 5,400,000 ms of engine hours /
     * 3,600,000 = 1.5, shown as "1.5".
     */
    val millisInHour = DateUtils.HOUR_IN_MILLIS.toDouble()

    // Formats for engine hours and odometer values
    val oneDecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
    private val twoDecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    /**
     * The "0" pattern rounds to a whole number without grouping. With the default half-even
     * rounding, 12345.6 km prints as "12346".
     */
    val wholeNumberFormat = DecimalFormat("0", DecimalFormatSymbols(Locale.US))

    /**
     * Views in the list that have no branch are ignored, and views left out of the list keep
     * whatever text they had.
     */
    open fun populate(fields: List<TextView>) {
        for (textField in fields) {
            when (textField) {
                additionalInfo -> populateAdditionalInfo()
                dateAndTime -> populateDateAndTime()
                // maxOf clamps an event that began before the daily's day to that day's start, so
                // the row never shows an earlier time.
                time -> time.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily!!.toStartOfDay()), true)
                username -> populateUsername()
                note -> populateNote()
                eventType -> populateEventType()
                location -> location.text = history.location
                latitude -> latitude.text = HosDataFormatter.formatLatLonValue(history.latitude)
                longitude -> longitude.text = HosDataFormatter.formatLatLonValue(history.longitude)
                distanceLastValidCoor -> {
                    // A negative distance is shown as 0; otherwise it is capped at 9 to keep one digit.
                    val actualDistance = history.distanceLastGpsKm
                    val shownDistance =
                        if (actualDistance < 0.0) 0.0
                        else minOf(actualDistance, 9.0)
                    // "%.0f" rounds half up, so 2.5 shows as "3" and a capped 9.0 shows as "9".
                    distanceLastValidCoor.text = String.format(Locale.US, "%.0f", shownDistance)
                }
                cmv -> {
                    // A blank vin or an "unknown_vin" placeholder leaves the cmv text untouched
                    // rather than cleared.
                    if (history.vin.isNotBlank() && !history.vin.startsWith("unknown_vin")) {
                        // See if it's one of the assets we've got stored already
                        val storedAsset = cmvs.firstOrNull { it.id == history.vehicleAssetId }

                        // Otherwise, look it up with the equipment util and keep it for later rows
                        val asset = storedAsset ?: equipmentUtil.getEquipmentById(history.vehicleAssetId)?.apply {
                            // Caching the found asset lets later rows with the same asset id skip
                            // the lookup. A failed lookup is not cached, so it repeats for each
                            // such row.
                            cmvs.add(this)
                        }

                        // Shows an empty name when neither the set nor the lookup finds the asset.
                        cmv.text = asset?.name ?: ""
                    }
                }
                engineHours -> {
                    populateEngineHours()
                }
                odometer -> {
                    populateOdometer()
                }
                recordStatus -> recordStatus.text = history.recordStatus.code.toString()
                recordOrigin -> recordOrigin.text = history.recordOrigin.code.toString()
                sequenceNumber -> {
                    // Only the low 16 bits are shown, as uppercase hex without leading zeros. For
                    // example, 0x1ABCD shows as "ABCD", 255 as "FF", and a missing identifier as
                    // "0".
                    val hexString = history.eventSequenceIdentifier
                            ?.let { String.format(Locale.US, "%X", it and 0xFFFFL) }
                            ?: "0"
                    sequenceNumber.text = hexString
                }
                // Without a modification time, both edit views keep their previous text.
                editDate -> history.modifiedAt?.let { editDate.text = it.toString("MM-dd-yy") }
                editTime -> history.modifiedAt?.let { editTime.text = DateTimeUtil.formatHhMmSs(it, true) }
            }
        }
    }

    open fun populateAdditionalInfo() {
        // A remark shows its note as written, while any other event type builds its description
        // from the note.
        val desc = if (history.eventType.isRemark)
            history.note
        else
            history.eventType.getDescription(appContext, history.note)

        additionalInfo.text = desc
    }

    // Overridden in CanAdditionalHoursRowHolder.kt
    open fun populateDateAndTime() {
        dateAndTime.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily!!.toStartOfDay()), true)
    }

    open fun populateEngineHours() {
        // A zero engine-hours value shows a blank instead of "0.0".
        engineHours.text =
            if (history.engineHours == RDays.ZERO) ""
            else oneDecimalFormat.format(history.engineHours.millis / millisInHour)
    }

    open fun populateEventType() {
        val label: String

        // Deferral events add the deferred off-duty time, printed as two-digit hours, a colon and
        // two-digit minutes, with zeros always printed.
        if (history.eventType is Deferral) {
            val formatter = PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .appendSuffix(":")
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .toFormatter()

            val deferralText = appContext.getString(R.string.ri_off_duty_deferral_time_format)
            val eventTypeText = appContext.getString(history.eventType.label)
            val deferralTime = formatter.print(history.canOffDutyTimeDeferred.toPeriod())

            // The format string receives the event label first and the deferred time second.
            label = String.format(deferralText, eventTypeText, deferralTime)
        } else {
            label = appContext.getString(history.eventType.label)
        }

        eventType.text = label
    }

    open fun populateNote() {
        val desc = if (history.eventType.isRemark)
            history.note
        else
            history.eventType.getDescription(appContext, history.note)

        note.text = desc
    }

    open fun populateOdometer() {
        // A zero odometer shows a blank instead of "0".
        odometer.text = if (OdometerUtil.isZero(history.odometerKm)) "" else wholeNumberFormat.format(history.odometerKm)
    }

    /**
     * populate never calls this method, so a caller must call it separately to fill logDate and
     * make it visible.
     */
    fun populateRowDate() {
        logDate.apply {
            text = maxOf(history.eventTime, daily!!.toStartOfDay()).toString("MM-dd-yy")
            visibility = View.VISIBLE
        }
    }

    open fun populateUsername() {
        username.text = history.username
    }

    companion object {
        @JvmStatic
        fun showNeededFields(fields: List<TextView>) {
            fields.forEach { textField ->
                textField.visibility = View.VISIBLE
            }
        }
    }
}
