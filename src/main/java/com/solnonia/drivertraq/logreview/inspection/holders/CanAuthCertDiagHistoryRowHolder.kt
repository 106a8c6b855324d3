/*
 * Builds one inspection-log row for certification, authentication and malfunction or diagnostic
 * events on top of CanHistoryRowHolder. The init block picks seven views, passes that same list to
 * showNeededFields and then populate, and finally writes the distance itself. The populate
 * overrides change only how single fields are filled: certification rows blank or dash their
 * measurements and show their note as the label, while malfunction and diagnostic rows get a
 * code-plus-description text and detected or cleared labels.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Asset

class CanAuthCertDiagHistoryRowHolder(
    appContext: Context, row: View, history: DriverHistory,
    cmvs: MutableSet<Asset>, equipmentUtil: EquipmentUtil, daily: DriverDaily?
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    // ========================================================================
    // Interface/Objects
    // ========================================================================

    companion object {
    }

    // ========================================================================
    // Constructors
    // ========================================================================

    init {
        val views = mutableListOf(dateAndTime, eventType, additionalInfo, cmv, distance, engineHours, sequenceNumber)
        showNeededFields(views)
        populate(views)
        // Runs after populate, so the odometer text written here is what the distance view ends up
        // showing.
        populateDistance()
    }

    // ========================================================================
    // Methods
    // ========================================================================

    override fun populateAdditionalInfo() {
        // MalDiag rows read as code then description, so a code X gives "X: <description>".
        // Certify rows show the event time through the "ZZZ (ZZ)" pattern. Login and logout rows
        // stay empty, and any other type shows the note.
        additionalInfo.text = when (history.eventType) {
            is MalDiag -> {
                val malfunction = history.eventType as MalDiag
                String.format("%s: %s", malfunction.malDiagCode, appContext.getString(history.eventType.description))
            }
            is Certify -> history.eventTime.toString("ZZZ (ZZ)")
            is EldLoginLogout -> ""
            else -> history.note
        }
    }

    private fun populateDistance() {
        if (history.eventType.isCertificationType)
            distance.text = ""
        else
            distance.text = wholeNumberFormat.format(history.odometerKm)
    }

    override fun populateEngineHours() {
        // A Certify event, or any event whose note contains the re-certify label, leaves engine
        // hours empty. The Certify test is an equality check, narrower than the
        // isCertificationType test used for distance.
        if (history.eventType == Certify || history.note.contains(appContext.getString(R.string.Re_Certify_label)))
            engineHours.text = ""
        else
            super.populateEngineHours()
    }

    override fun populateEventType() {
        var eventLabel = when {
            history.eventType is Diagnostic -> R.string.DiagDetected
            history.eventType is Malfunction -> R.string.MalfDetected
            history.eventType is DiagnosticClear -> R.string.DiagCleared
            history.eventType is MalfunctionClear -> R.string.MalfCleared
            else -> history.eventType.label
        }

        // Certification types show their note as the label, so the resource id picked above is
        // only read for other types.
        val label = if (history.eventType.isCertificationType) {
            history.note
        } else {
            appContext.getString(eventLabel)
        }
        eventType.text = label
    }

    override fun populateOdometer() {
        // Uses the same certify and re-certify test as engine hours, but the odometer shows "--"
        // instead of an empty string.
        if (history.eventType == Certify || history.note.contains(appContext.getString(R.string.Re_Certify_label)))
            odometer.text = "--"
        else
            super.populateOdometer()
    }
}
