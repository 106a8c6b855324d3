/*
 * Handles clicks on the accept-history dialog's buttons. On submit it first validates the
 * annotation text. For Canadian zone or Canadian cycle events it also validates the location and
 * copies the dialog's position fields into requestedHistory, and it always stores the note. It
 * then branches on changeType. VIEW stops there and REJECT forwards the rejection. ACCEPT forwards
 * at once, except for Canadian zone or cycle events, where it works out the resulting Canadian
 * cycle and its country and waits for LimitOperatingZoneDialog to confirm before calling
 * forwardToAcceptHistory.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.view.View
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.model.impl.hasValidCoordinates
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.getOperatingZoneForCycle
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isOperatingZoneType

/**
 * Click listener for the dialog's buttons: id 0 submits the requested change,
 * any other id dismisses the dialog.
 */
class AcceptHistoryDialogClickListener(
    private val dialog: AcceptHistoryDialog,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(classId) {
            0 -> {
                with (dialog) {
                    // The annotation checks run only while the annotation section is visible; when
                    // it is hidden the code goes straight to the location check.
                    if (annotationUtil.visibility == View.VISIBLE) {
                        val ui = annotationUtil
                        val textView: AnnotationAutoCompleteTextView = _binding!!.annotationOneATV

                        // If either annotation setting is on, text shorter than 4 characters is
                        // refused. For example, "ok" (2 characters) sets the error and returns
                        // before requestedHistory is changed.
                        if ((ui.acctPropUtils.useHistoryFreeAnnotation ||
                                    ui.acctPropUtils.useHistoryPredefinedAnnotation) &&
                            textView.text.toString().length < 4) {
                            textView.error = LocaleHelper.getLocalizedString(
                                ui.context,
                                R.string.scd_annotation_error
                            )
                            textView.requestFocus()
                            return
                        }
                    }

                    // A location is required only when the current zone is Canadian and the event
                    // changes the zone or the Canadian cycle; for other events requestedHistory
                    // keeps its existing coordinates.
                    if (userPrefs.operatingZone.isCanada() && requestedHistory.eventType.run {
                            isOperatingZoneType || isCanCycleType
                        }) {
                        // Whitespace-only text counts as blank, so it stops the submit and moves
                        // focus to the location field.
                        if (location.isBlank()) {
                            _binding!!.locationET.error =
                                appContext.getString(R.string.es_error_message_location_too_short)
                            _binding!!.locationET.requestFocus()
                            return
                        } else {
                            requestedHistory.latitude = latitude
                            requestedHistory.longitude = longitude
                            requestedHistory.gpsSource = gpsSource
                            requestedHistory.location = location
                            // With no selected vehicle, the existing vehicleAssetId on
                            // requestedHistory is kept.
                            appState.selectedVehicleId?.toLong()?.let {
                                requestedHistory.vehicleAssetId = it
                            }
                        }
                    }
                    // The trimmed note is stored for every change type, including VIEW and REJECT,
                    // and also when the annotation section is hidden.
                    requestedHistory.note = _binding!!.annotationOneATV.text.toString().trim()

                    // VIEW forwards nothing, but the field updates above have already been written
                    // to requestedHistory.
                    when (changeType) {
                        AcceptHistoryDialog.ChangeType.VIEW -> {
                        }
                        AcceptHistoryDialog.ChangeType.ACCEPT -> {
                            requestedHistory.hasValidCoordinates
                            if (userPrefs.operatingZone.isCanada() &&
                                requestedHistory.eventType.run { isOperatingZoneType || isCanCycleType }) {
                                // A cycle event switches between the 7-day and 14-day Canadian
                                // cycles within the same zone. For example, a previous
                                // Can70hr7daysSouth with a CanCycle2 event gives
                                // Can120hr14daysSouth. A cycle that already matches the event, or
                                // any other previous cycle, is kept as it is.
                                val newCan: RCycle = if (requestedHistory.eventType.isCanCycleType) {
                                    val prevCan = userPrefs.cycleCan

                                    when {
                                        prevCan == RCycle.Can80hr7daysNorth && requestedHistory.eventType is CanCycle2 ->
                                            RCycle.Can120hr14daysNorth
                                        prevCan == RCycle.Can70hr7daysSouth && requestedHistory.eventType is CanCycle2 ->
                                            RCycle.Can120hr14daysSouth
                                        prevCan == RCycle.Can120hr14daysNorth && requestedHistory.eventType is CanCycle1 ->
                                            RCycle.Can80hr7daysNorth
                                        prevCan == RCycle.Can120hr14daysSouth && requestedHistory.eventType is CanCycle1 ->
                                            RCycle.Can70hr7daysSouth
                                        else -> prevCan
                                    }
                                } else if (requestedHistory.eventType.isOperatingZoneType) {
                                    // Zone events start from userPrefs.cycle rather than cycleCan.
                                    // Its cycle 1 or cycle 2 family, together with the target
                                    // zone, selects the Canadian cycle; for example, a cycle 2
                                    // driver moving to CanNorthZone gets Can120hr14daysNorth.
                                    val prevCycle = userPrefs.cycle

                                    // The event type is mapped to its zone object; any other zone
                                    // type falls back to the current operating zone.
                                    val zone: ROperatingZone = when (requestedHistory.eventType) {
                                        is CanNorthZone -> CanNorthZone
                                        is CanSouthZone -> CanSouthZone
                                        is USAZone -> USAZone
                                        is MexZone -> MexZone
                                        else -> userPrefs.operatingZone
                                    }

                                    when {
                                        // A zone that is neither Canadian north nor Canadian
                                        // south, or a cycle in neither family, leaves prevCycle
                                        // unchanged.
                                        prevCycle.isCycle1 && zone.isCanNorth -> RCycle.Can80hr7daysNorth
                                        prevCycle.isCycle1 && zone.isCanSouth -> RCycle.Can70hr7daysSouth
                                        prevCycle.isCycle2 && zone.isCanNorth -> RCycle.Can120hr14daysNorth
                                        prevCycle.isCycle2 && zone.isCanSouth -> RCycle.Can120hr14daysSouth
                                        else -> prevCycle
                                    }
                                } else {
                                    return
                                }

                                // The country passed to the confirmation dialog comes from the
                                // computed cycle, so the user confirms the resulting country and
                                // cycle together.
                                val newCountry = newCan.getOperatingZoneForCycle().toRCountry()

                                val args = Bundle().apply {
                                    putSerializable(
                                        "ARG_NEW_COUNTRY",
                                        newCountry
                                    )
                                    putSerializable("ARG_NEW_CYCLE", newCan)
                                }

                                // Acceptance waits for this dialog's positive button; the negative
                                // button does nothing, so the request is not forwarded.
                                LimitOperatingZoneDialog().run {
                                    arguments = args
                                    listener = object : LimitOperatingZoneDialog.LimitOperatingZoneListener {
                                        override fun onPositiveClick(dialog: LimitOperatingZoneDialog) = forwardToAcceptHistory()
                                        override fun onNegativeClick(dialog: LimitOperatingZoneDialog) = Unit
                                    }
                                    show(
                                        this@with.parentFragmentManager,
                                        "javaClass"
                                    )
                                }
                            } else
                                forwardToAcceptHistory()
                        }
                        // Rejection skips the cycle and zone handling but still carries the note
                        // and any location set above.
                        AcceptHistoryDialog.ChangeType.REJECT -> forwardToRejectHistory()
                    }
                }
            }

            else ->
                dialog.dismiss()
        }
    }
}
