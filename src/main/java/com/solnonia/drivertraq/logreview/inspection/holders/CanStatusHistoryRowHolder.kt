/*
 * Renders one driver-history row of a log-review inspection screen, picking which cells are shown
 * and how each is filled from an integer classId. A constructor stores classId, builds the list of
 * TextViews for that classId, passes it to the superclass's showNeededFields and populate, and for
 * some classIds then overwrites the distance cell. The overrides each switch on classId, format
 * values from history (and from daily for classId 2), and otherwise fall back to
 * CanHistoryRowHolder. Every override reads classId, so it has to be assigned before populate
 * runs.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import com.solnonia.hos.util.description
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hos.util.label
import android.view.View
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

import java.util.Locale

import kotlin.math.min

import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.model.impl.Asset

/**
 * The two constructors differ only in the declared type of cmvs; Kotlin resolves a LinkedHashSet
 * argument to the first, more specific one, so the caller's set type also decides which classId
 * layouts can be reached.
 */
class CanStatusHistoryRowHolder : CanHistoryRowHolder {
    // Selects which kind of history row this holder renders
    val classId: Int

    override fun populateAdditionalInfo() {
        when (classId) {
            1 -> when (history.eventType) {
                is MalDiag -> {
                    // Shows the malfunction or diagnostic code followed by its description, as
                    // "code: description".
                    val event = (history.eventType as MalDiag).malDiagCode
                    val eventLabel = appContext.getString(history.eventType.description)

                    additionalInfo.text = String.format("%s: %s", event, eventLabel)
                }
                is Certify -> {
                    // Certify rows show the event time formatted with this pattern instead of the
                    // note.
                    additionalInfo.text = (history.eventTime as KotlinxDateTime).toString("ZZZ (ZZ)")
                }
                is EldLoginLogout -> {
                    // Login and logout rows leave this cell blank rather than showing the note.
                    additionalInfo.text = ""
                }
                else -> {
                    additionalInfo.text = history.note
                }
            }
            else -> super.populateAdditionalInfo()
        }
    }

    override fun populateDateAndTime() {
        when (classId) {
            // Clamps the date to the start of daily, so an event earlier than that shows daily's
            // date; daily must be non-null for classId 2 or this throws.
            2 -> dateAndTime.text = maxOf(history.eventTime, daily!!.toStartOfDay()).toString("MM-dd-yy")
            else -> super.populateDateAndTime()
        }
    }

    override fun populateEngineHours() {
        when (classId) {
            0 -> {
                // Values at or above the limit leave the cell blank; smaller values are converted
                // from milliseconds and printed with one decimal.
                if (history.elapsedEngineHours < HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT) {
                    engineHours.text = oneDecimalFormat.format(history.elapsedEngineHours.millis / millisInHour)
                } else {
                    engineHours.text = ""
                }
            }
            1 -> {
                // Certify rows and rows whose note contains the re-certify label (case-sensitive
                // match) show no engine hours.
                if (history.eventType == Certify || history.note.contains(appContext.getString(R.string.Re_Certify_label), ignoreCase = false)) {
                    engineHours.text = ""
                } else {
                    super.populateEngineHours()
                }
            }
            else -> super.populateEngineHours()
        }
    }

    override fun populateEventType() {
        when (classId) {
            1 -> {
                // The four detected and cleared event types get dedicated strings; every other
                // type uses its own label resource.
                val eventLabel = when (history.eventType) {
                    is Diagnostic -> R.string.DiagDetected
                    is Malfunction -> R.string.MalfDetected
                    is DiagnosticClear -> R.string.DiagCleared
                    is MalfunctionClear -> R.string.MalfCleared
                    else -> history.eventType.label
                }

                // Certify rows show their note as the event-type text, so eventLabel is not used
                // for them.
                eventType.text = if (history.eventType is Certify) {
                    history.note
                } else {
                    appContext.getString(eventLabel)
                }
            }
            // Operating-zone changes map to fixed strings; other types fall through to their
            // label, with Deferral adding the deferred time.
            3 -> eventType.text =
                when (history.eventType) {
                    is CanSouthZone -> appContext.getString(R.string.operating_zone_canS_event)
                    is CanNorthZone -> appContext.getString(R.string.operating_zone_canN_event)
                    is USAZone -> appContext.getString(R.string.operating_zone_usa_event)
                    is MexZone -> appContext.getString(R.string.operating_zone_mex_event)

                    is Deferral -> {
                        // Prints hours and minutes with at least two digits each and zeros always
                        // shown, so a deferral of one hour five minutes prints as "01:05".
                        val sdf = PeriodFormatterBuilder()
                            .printZeroAlways().minimumPrintedDigits(2).appendHours()
                            .appendSuffix(":")
                            .printZeroAlways().minimumPrintedDigits(2).appendMinutes()
                            .toFormatter()
                        String.format(
                            appContext.getString(R.string.ri_off_duty_deferral_time_format),
                            appContext.getString(history.eventType.label),
                            sdf.print(history.canOffDutyTimeDeferred.toPeriod()))
                    }
                    else -> {
                        appContext.getString(history.eventType.label)
                    }
                }

            else -> super.populateEventType()
        }
    }

    override fun populateNote() {
        when (classId) {
            2 -> {
                val editRevisions = StringBuilder()
                // Strips "Automatic Transition" and every hyphen, then trims: "Automatic
                // Transition - Edited" becomes "Edited", while a bare "Automatic Transition"
                // leaves nothing.
                if (history.note.isNotBlank()) editRevisions.append(
                    history.note.replace("Automatic Transition", "").replace("-", "").trim()
                )

                if (history.editReason.isNotBlank()) {
                    // The edit reason is joined with "; " only when cleaned note text precedes it,
                    // giving e.g. "Edited; wrong status".
                    if (editRevisions.isBlank()) editRevisions.append(history.editReason)
                    else editRevisions.append("; " + history.editReason)
                }

                note.text = editRevisions.toString()
            }
            else -> super.populateNote()
        }
    }

    override fun populateOdometer() {
        when (classId) {
            0 -> {
                // Only personal-conveyance or yard-move rows show an odometer; every other event
                // type leaves it blank.
                odometer.text = if (history.eventType.isPcOrYmType) {
                    val odometerKm = history.odometerKm
                    when {
                        odometerKm == 0.0 || odometerKm < 0.0 -> "0"
                        // Zero or negative readings print "0", readings above 9999999 print blank,
                        // and the rest round to whole numbers, e.g. 1234.6 gives "1235".
                        odometerKm > 9999999.0 -> ""
                        else -> String.format(Locale.US, "%.0f", min(odometerKm, 9999999.0))
                    }
                } else ""
            }

            1 -> {
                // Same certify test as engine hours; these rows show "--" instead of an odometer.
                if (history.eventType == Certify || history.note.contains(appContext.getString(R.string.Re_Certify_label), ignoreCase = false)) {
                    odometer.text = "--"
                } else {
                    super.populateOdometer()
                }
            }
            else -> super.populateOdometer()
        }
    }

    override fun populateUsername() {
        when (classId) {
            2 -> {
                username.text =
                    if (history.changeRequestedBy != 0L &&
                        history.changeRequestedBy != daily!!.userServerId)
                        // When a change was requested by a non-zero id other than the daily's own
                        // user, that requester's name is shown, falling back to the row's username
                        // if the name is null.
                        history.changeRequestedByName ?: history.username
                    else
                        history.username
            }
            else -> super.populateUsername()
        }
    }

    /**
     * Chosen for a LinkedHashSet of cmvs; classId 3 gets a location-oriented column set, and every
     * other value gets edit-oriented columns such as edit date, edit time, note and username.
     */
    constructor(
        appContext: Context,
        row: View,
        history: DriverHistory,
        cmvs: LinkedHashSet<Asset>,
        equipmentUtil: EquipmentUtil,
        daily: DriverDaily?,
        classId: Int
    ) : super(appContext, row, history, cmvs, equipmentUtil, daily) {
        // Assigned before populate so the overrides, which all read classId, see this value.
        this.classId = classId
        when (classId) {
            3 -> {
                val fieldsToPopulate = mutableListOf<TextView>(
                    dateAndTime,
                    eventType,
                    location,
                    latitude,
                    longitude,
                    distanceLastValidCoor,
                    cmv,
                    recordStatus,
                    recordOrigin,
                    sequenceNumber)

                showNeededFields(fieldsToPopulate)
                populate(fieldsToPopulate)
            }

            else -> {
                val fieldsToPopulate = mutableListOf<TextView>(
                    dateAndTime,
                    editDate,
                    editTime,
                    note,
                    sequenceNumber,
                    time,
                    username)

                showNeededFields(fieldsToPopulate)
                populate(fieldsToPopulate)
            }
        }
    }

    /**
     * Chosen for any other MutableSet of cmvs; classId 1 and 4 have their own column sets, and
     * everything else gets the full set including odometer and record status.
     */
    constructor(
        appContext: Context,
        row: View,
        history: DriverHistory,
        cmvs: MutableSet<Asset>,
        equipmentUtil: EquipmentUtil,
        daily: DriverDaily?,
        classId: Int
    ) : super(appContext, row, history, cmvs, equipmentUtil, daily) {
        this.classId = classId
        when (classId) {
            1 -> {
                val fieldsToPopulate = mutableListOf<TextView>(
                    dateAndTime,
                    eventType,
                    additionalInfo,
                    cmv,
                    distance,
                    engineHours,
                    sequenceNumber)

                showNeededFields(fieldsToPopulate)
                populate(fieldsToPopulate)
                // Replaces whatever populate put in distance: Certify rows are blanked and others
                // show odometerKm as a whole number.
                distance.text = if (history.eventType is Certify) "" else wholeNumberFormat.format(history.odometerKm)
            }

            4 -> {
                val fieldsToPopulate = mutableListOf<TextView>(
                    dateAndTime,
                    eventType,
                    location,
                    latitude,
                    longitude,
                    distanceLastValidCoor,
                    cmv,
                    distance,
                    engineHours,
                    sequenceNumber)

                showNeededFields(fieldsToPopulate)
                populate(fieldsToPopulate)
                // Again overrides the populated distance with odometerKm in whole-number format.
                distance.text = wholeNumberFormat.format(history.odometerKm)
            }

            else -> {
                val fieldsToPopulate = mutableListOf<TextView>(
                    dateAndTime,
                    eventType,
                    location,
                    latitude,
                    longitude,
                    distanceLastValidCoor,
                    cmv,
                    distance,
                    odometer,
                    engineHours,
                    recordStatus,
                    recordOrigin,
                    sequenceNumber)

                showNeededFields(fieldsToPopulate)
                populate(fieldsToPopulate)
                val accumulatedOdometerKm = history.accumulatedOdometerKm
                // Negative accumulated values show "0" and large ones are capped at 9999, so
                // 12500.4 prints "9999" and 42.4 prints "42".
                distance.text = if (accumulatedOdometerKm < 0.0) "0"
                else String.format(Locale.US, "%.0f", min(accumulatedOdometerKm, 9999.0))
            }
        }
    }
}
