/*
 * Handles item clicks for several screens from one listener, where classId picks both the branch
 * and the type that target is cast to. Id 0 hands off to the exception dialog and 1 opens or
 * confirms a driver-history suggestion. Id 2 jumps to a missed DVIR area, 3 connects to a scanned
 * BLE device, and any other id fills an autocomplete field with an edit reason. A classId paired
 * with a target of the wrong type fails at the cast.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.util.extensions.hideKeyboard
import android.content.Intent
import com.solnonia.hos.util.name
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.EldEventActions.DrivingReassignmentJsonSpecificData
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView
import timber.log.Timber

// Shared item-click listener; classId selects which screen's handler runs on the target.
class AddExceptionDialogItemClickListener(private val target: Any, private val classId: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (classId) {
            0 -> AddExceptionDialog.handleItemClick(target as AddExceptionDialog, view, position)
            1 -> {
                val dialog = target as ViewHistorySuggestionsDialog
                val history = dialog.historySuggestionsAdapter.getItem(position) as DriverHistory
                // This stays null when the history has blank specific data or the JSON fails to
                // parse. A parse failure is logged and recorded, and the click still proceeds.
                var specificData = null as DrivingReassignmentJsonSpecificData?
                if (!history.eventTypeSpecificData.isBlank()) {
                    try {
                        specificData = GsonBuilder().create().fromJson(history.eventTypeSpecificData, DrivingReassignmentJsonSpecificData::class.java)
                    } catch (e: JsonSyntaxException) {
                        Timber.tag(dialog.TAG).e(e, "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData")
                        FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("${dialog.TAG}: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData", e))
                    }
                }

                // Rows on the dialog's own user whose username contains the unidentified-driver
                // domain get the reassign-to-UVA confirmation. This check runs before the parsed
                // data is consulted.
                if (history.userServerId == dialog.userServerId && history.username.contains("unidentifieddriver.com")) {
                    dialog.historySuggestionsAdapter.showConfirmReassignToUva(history)
                } else if (specificData?.reassignmentToDriverName.isNullOrBlank()) {
                    val onDutyUvaId = dialog.unidentifiedDrivingToOndutyMap.get(history)?.id
                    val args = Bundle()
                    args.putString("changeType", AcceptHistoryDialog.ChangeType.VIEW.name)
                    args.putLong("historyId", history.id)
                    // The corresponding on-duty UVA id is passed only when the map has an entry
                    // for this history.
                    if (onDutyUvaId != null) {
                        args.putLong("correspondingOnDutyUvaId", onDutyUvaId)
                    }
                    AcceptHistoryDialog()
                        .apply {
                            arguments = args
                            isCancelable = false
                        }
                        .show(dialog.parentFragmentManager, "EditSuggestionView")
                } else {
                    dialog.historySuggestionsAdapter.showConfirmReassignToCoDriver(history, specificData?.reassignmentToDriverName, specificData?.reassignmentToDriverId)
                }
            }
            2 -> {
                val dialog = target as DvirPointFinishFragment
                // The click position indexes missedDvirPoints directly, so the list's rows must
                // follow the same order. A point whose area is not in the cache leaves the click
                // with no effect.
                val dvirPoint = dialog.missedDvirPoints[position] as DvirPoint
                val dvirArea = dialog.dvirCache.getDvirArea(dvirPoint.dvirAreaId)
                if (dvirArea != null) {
                    // On a multi-pane layout the area is opened in place and highlighted.
                    // Otherwise the DVIR and area ids are returned to the caller with result code
                    // 101 and the activity finishes.
                    if (dialog.isOnMultiPane) {
                        val activity = dialog.requireActivity() as PerformDvirActivity
                        activity.onDvirAreaSelected(dvirArea)
                        activity.dvirAreaListFragment.updateHighlightedArea(dvirArea)
                    } else {
                        val intent = Intent()
                        intent.putExtra("dvirId", dialog.dvir.id)
                        intent.putExtra("dvirAreaId", dvirArea.id)
                        dialog.requireActivity().setResult(101, intent)
                        dialog.requireActivity().finish()
                    }
                }
            }
            3 -> {
                val dialog = target as VbusBleDeviceScanDialog
                // Scanning stops first. Then the chosen device's address and name are cached, the
                // connection service is started, and the dialog closes.
                dialog.stopScanLeDevice()
                val scanInfo = dialog.scanResultsAdapter.getItem(position) as VbusBleDeviceScanDialog.ScanInfo
                VbusConnectionDialogChain.instance.cacheManualConnectionParametersAndStartService(dialog.vbusDevice, scanInfo.address, scanInfo.name)
                dialog.dismiss()
            }
            else -> {
                val dialog = target as AnnotationAutoCompleteTextView
                val onResponse = dialog.onResponse
                val reason = parent?.getItemAtPosition(position) as EditReason
                // The response callback runs before the field's text is replaced.
                onResponse()
                val reasonText = reason.reason
                // The field's text is replaced by the chosen reason.
                dialog.setText("")
                dialog.append(reasonText)
                dialog.hideKeyboard()
            }
        }
    }
}
