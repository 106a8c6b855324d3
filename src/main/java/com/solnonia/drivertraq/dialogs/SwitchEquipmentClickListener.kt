/*
 * Dispatches button clicks from several screens according to classId. Each branch casts the stored
 * fragment and reads its state, then either opens a follow-up dialog, starts an activity, launches
 * a coroutine or saves through the fragment. All branches return at their end, so at most one
 * action runs per click. The one-argument constructor fixes the DriverLogFormDialog pairing to
 * branch 6.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import com.solnonia.hosrules.extensions.isPcOrYmType
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import kotlinx.coroutines.launch

/**
 * One listener serves several screens; classId decides which fragment type `fragment` is cast to
 * (0 SwitchEquipmentDialog, 1 CanOffDutyDeferralWarningDialog, 2 TimeRemainingClocksDialog, 3
 * ReassignDrivingTimeDialog, 4 RoadsideInspectionStartFragment, 5 ViewLogFragment, 6 DriverLogFormDialog,
 * any other value ManageCoDriversDialog). A mismatched pair fails with ClassCastException on the first click.
 */
class SwitchEquipmentClickListener(val fragment: Fragment, val classId: Int) : VtOnClickListener {
    /**
     * classId 6 is the branch that casts fragment to DriverLogFormDialog.
     */
    constructor(savePDFDialog: DriverLogFormDialog) : this(savePDFDialog, 6)

    override fun onVtButtonClick(v: View) {
        when (this.classId) {
            0 -> {
                val switchEquipmentDialog = this.fragment as SwitchEquipmentDialog
                // Equipment can be switched only while the current duty status is not Driving and
                // no other logged-in user is driving. Otherwise an error is shown and the code
                // falls through to close the dialog at the end of this branch.
                if (switchEquipmentDialog.rHosAlg.currentDutyStatusEvent.eventType != Driving && switchEquipmentDialog.appState.otherLoggedInUserDriving == null) {
                    // The lambda trims every character up to and including space, so control
                    // characters are removed as well as blanks.
                    val trim = switchEquipmentDialog.vehicleNameACT.text.toString().trim { it <= ' ' }
                    // An uncertified daily may be changed freely. A certified one may change only
                    // when the vehicle field reads the "none" string, matched without regard to
                    // case; any other certified case asks to uncertify first.
                    if (!switchEquipmentDialog.daily.certified || trim.equals(
                            switchEquipmentDialog.appContext.getString(R.string.none),
                            true
                        )
                    ) {
                        val attachedTrailers = switchEquipmentDialog.attachedTrailers
                        val vehicleName = switchEquipmentDialog.vehicleNameACT.text.toString().trim { it <= ' ' }
                        val trailerName = switchEquipmentDialog.trailerNameACT.text.toString().trim { it <= ' ' }

                        // An empty vehicle name goes to the else branch at the end, which flags
                        // the field and reports that no equipment was selected.
                        if (!TextUtils.isEmpty(vehicleName)) {
                            switchEquipmentDialog.selectedVehicle =
                                switchEquipmentDialog.equipmentUtil.getEquipmentByName(
                                    vehicleName,
                                    AssetType.Vehicle
                                )
                            // When the typed name matches no vehicle but equals "none", the
                            // DUMMY_VEHICLE_NONE sentinel stands in, so the vehicle check below
                            // passes.
                            if (switchEquipmentDialog.selectedVehicle == null && vehicleName.equals(
                                    switchEquipmentDialog.appContext.getString(R.string.none),
                                    true
                                )
                            ) {
                                switchEquipmentDialog.selectedVehicle =
                                    EquipmentUtil.DUMMY_VEHICLE_NONE
                            }
                            val selectedVehicle = switchEquipmentDialog.selectedVehicle
                            // A vehicle that is unknown or not active marks the field with the
                            // error style and stops the click without saving.
                            if (selectedVehicle == null || !selectedVehicle.isActive) {
                                switchEquipmentDialog.vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                                val errorDialog = ErrorDialog.newInstance(
                                    switchEquipmentDialog.appContext.getString(
                                        R.string.error_equipment_name_not_found
                                    )
                                )
                                val fragmentManager = switchEquipmentDialog.parentFragmentManager
                                errorDialog.show(fragmentManager, "ErrorSelectVehicle")
                                return
                            }

                            val equipmentUtil = switchEquipmentDialog.equipmentUtil
                            val trailerSpinnerItems = switchEquipmentDialog.trailerSpinnerItems
                            val enumId =
                                trailerSpinnerItems.find { it.name == switchEquipmentDialog.trailerNameACT.text.toString() }?.id
                            switchEquipmentDialog.selectedTrailer = equipmentUtil.getEquipmentById(
                                enumId
                            )

                            // A typed trailer name is resolved the same way as the vehicle, with
                            // DUMMY_TRAILER_NONE for "none"; an empty trailer field also selects
                            // DUMMY_TRAILER_NONE.
                            if (!TextUtils.isEmpty(trailerName)) {
                                switchEquipmentDialog.selectedTrailer =
                                    switchEquipmentDialog.equipmentUtil.getEquipmentByName(
                                        trailerName,
                                        AssetType.Trailer
                                    )
                                if (switchEquipmentDialog.selectedTrailer == null && trailerName.equals(
                                        switchEquipmentDialog.appContext.getString(R.string.none),
                                        true
                                    )
                                ) {
                                    switchEquipmentDialog.selectedTrailer =
                                        EquipmentUtil.DUMMY_TRAILER_NONE
                                }
                            } else {
                                switchEquipmentDialog.selectedTrailer =
                                    EquipmentUtil.DUMMY_TRAILER_NONE
                            }

                            val selectedTrailer = switchEquipmentDialog.selectedTrailer
                            if (selectedTrailer == null || !selectedTrailer.isActive) {
                                switchEquipmentDialog.trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                                val errorDialog = ErrorDialog.newInstance(
                                    switchEquipmentDialog.appContext.getString(
                                        R.string.error_equipment_name_not_found
                                    )
                                )
                                val fragmentManager = switchEquipmentDialog.parentFragmentManager
                                errorDialog.show(fragmentManager, "ErrorSelectVehicle")
                                return
                            }

                            val selectedTrailer2 = switchEquipmentDialog.selectedTrailer
                            // The none-sentinel is compared by name, case-sensitively, and never
                            // added to the list. Any real trailer is added once: contains guards
                            // against duplicates, and the adapter and empty-list text are
                            // refreshed only when the list changes.
                            if (!(selectedTrailer2?.name).equals(
                                    EquipmentUtil.DUMMY_TRAILER_NONE.name,
                                    false
                                )
                            ) {
                                val selectedTrailer3 = switchEquipmentDialog.selectedTrailer
                                if (!attachedTrailers.contains(selectedTrailer3!!)) {
                                    attachedTrailers.add(switchEquipmentDialog.selectedTrailer!!)
                                    switchEquipmentDialog.attachedTrailersAdapter.notifyDataSetChanged()
                                    switchEquipmentDialog.updateTrailerListEmptyTv()
                                }
                            }

                            val prevSelectedVehicle = switchEquipmentDialog.prevSelectedVehicle
                            val connectionStatus = switchEquipmentDialog.vbusConnectionChangedEvents
                            val value = connectionStatus.value
                            val isConnected = value.connectionStatus.isConnected
                            // In Canada, when personal conveyance is active, the change is not
                            // saved. Without a vbus connection the driver sees an error; with one,
                            // the driver is asked to end personal conveyance, and the END_PC
                            // listener handles the answer. Both paths return here.
                            if (switchEquipmentDialog.userPrefs.country.isCanada() && switchEquipmentDialog.isPersonalConveyance()) {
                                //Clear pc/ym change message
                                if (!isConnected) {
                                    val connection_msg =
                                        switchEquipmentDialog.getString(R.string.clear_pc_ym_no_connection_error)
                                    ErrorDialog.newInstance(connection_msg).show(
                                        switchEquipmentDialog.parentFragmentManager,
                                        "ErrorDialog"
                                    )
                                } else {
                                    val confirmEndPCDialog = ConfirmationDialog.newInstance(
                                        switchEquipmentDialog.appContext.getString(R.string.st_dialog_end_pc_title),
                                        switchEquipmentDialog.appContext.getString(R.string.st_dialog_end_pc_message),
                                        switchEquipmentDialog.appContext.getString(R.string.yes),
                                        switchEquipmentDialog.appContext.getString(R.string.no)
                                    )
                                    confirmEndPCDialog.listener =
                                        SwitchEquipmentConfirmListener(
                                            switchEquipmentDialog,
                                            SwitchEquipmentConfirmListener.END_PC
                                        )
                                    confirmEndPCDialog.show(
                                        switchEquipmentDialog.parentFragmentManager,
                                        "ConfirmEndPC"
                                    )
                                }
                                return
                            } else {
                                var devicePrefs = switchEquipmentDialog.devicePrefs
                                // A disconnect confirmation replaces the save only when all of
                                // these hold: vbus was started before, ELD is enabled, the user is
                                // a driver, the previous vehicle is a real one (not the none or
                                // not-selected sentinel), and the new vehicle is null or has a
                                // different id.
                                if (devicePrefs.isVbusPreviouslyStarted()) {
                                    val enabledVtFeatures = switchEquipmentDialog.enabledVtFeatures
                                    devicePrefs = switchEquipmentDialog.devicePrefs
                                    if (enabledVtFeatures.isEldEnabled(devicePrefs)) {
                                        val userSession = switchEquipmentDialog.userSession
                                        if (userSession.isDriver && prevSelectedVehicle != EquipmentUtil.DUMMY_VEHICLE_NONE && prevSelectedVehicle != EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED) {
                                            val selectedVehicle2 =
                                                switchEquipmentDialog.selectedVehicle
                                            if (selectedVehicle2 == null || prevSelectedVehicle.id != selectedVehicle2.id) {
                                                switchEquipmentDialog.showDisconnectConfirmDialog()
                                                return
                                            }
                                        }
                                    }
                                }

                                // The changes are saved directly in every other case, including
                                // when no vehicle was chosen before.
                                switchEquipmentDialog.saveChanges()
                                return
                            }
                        } else {
                            switchEquipmentDialog.vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                            val errorDialog = ErrorDialog.newInstance(
                                switchEquipmentDialog.appContext.getString(
                                    R.string.error_equipment_not_selected
                                )
                            )
                            val fragmentManager = switchEquipmentDialog.parentFragmentManager
                            errorDialog.show(fragmentManager, "ErrorSelectVehicle")
                            return
                        }
                    } else {
                        // The confirmation receives the edit date as its string form under "date"
                        // and a null "extras" bundle.
                        val editDate = switchEquipmentDialog.editDate
                        val bundle = Bundle().apply {
                            putString("date", editDate.toString())
                            putBundle("extras", null as Bundle?)
                        }
                        val confirmDialog = ConfirmUncertifyDialog().apply {
                            arguments = bundle
                        }
                        val fragmentManager = switchEquipmentDialog.parentFragmentManager
                        confirmDialog.show(fragmentManager, "ConfirmUncertifyDialog")
                        return
                    }
                } else {
                    val message =
                        switchEquipmentDialog.appContext.getString(R.string.st_dialog_currently_driving_msg)
                    val errorDialog = ErrorDialog.newInstance(message)
                    errorDialog.show(switchEquipmentDialog.parentFragmentManager, "MessageDialog")

                }
                // Reached only from the currently-driving error path above, because every other
                // path has already returned. The dialog closes after the error is shown.
                switchEquipmentDialog.dialogClosedListener?.onFinish(switchEquipmentDialog, null)
                switchEquipmentDialog.dismiss()
                return
            }
            1 -> {
                // The same timestamp sets the bounds of "today" and is also recorded as the time
                // of the deferral.
                val rDateTime = RDateTime.now()
                val canOffDutyDeferralWarningDialog =
                    this.fragment as CanOffDutyDeferralWarningDialog
                val canOffDutyDeferralList = canOffDutyDeferralWarningDialog.rHosAlg.canOffDutyDeferralList
                val todaysDeferrals = ArrayList<Any?>()
                // Each deferral entry is cast to DriverHistory. It is kept when startOfDay(now) <=
                // eventTime < endOfDay(now), so the window includes its start and excludes its
                // end.
                for (entry in canOffDutyDeferralList) {
                    val driverHistory = entry as DriverHistory
                    if (canOffDutyDeferralWarningDialog.rHosAlg.toStartOfDayDateTime(rDateTime).compareTo(driverHistory.eventTime) <= 0 && driverHistory.eventTime
                            .compareTo(canOffDutyDeferralWarningDialog.rHosAlg.toEndOfDayDateTime(rDateTime)) < 0
                    ) {
                        todaysDeferrals.add(entry)
                    }
                }

                // If a Day 2 deferral event already exists today, the dialog closes without
                // recording another one.
                if (todaysDeferrals.isNotEmpty() && todaysDeferrals.any { (it as DriverHistory).eventType is CanOffDutyDeferDay2 }) {
                    canOffDutyDeferralWarningDialog.dismiss()
                    return
                }

                val vbusChangedEvents = canOffDutyDeferralWarningDialog.vbusChangedEvents
                val value = vbusChangedEvents.value
                val vbusDevice = value.vbusData

                // The deferred amount comes from the last entry of the full deferral list, not
                // only today's; with an empty list it is RDays.ZERO.
                val lastEntry = canOffDutyDeferralWarningDialog.rHosAlg.canOffDutyDeferralList.lastOrNull()
                val lastDeferral : DriverHistory? = lastEntry as DriverHistory?
                val rDays = lastDeferral?.canOffDutyTimeDeferred ?: RDays.ZERO


                val applicationScope = canOffDutyDeferralWarningDialog.applicationScope
                // The record is written on applicationScope, and the dialog is dismissed right
                // away without waiting for the coroutine.
                applicationScope.launch {
                    canOffDutyDeferralWarningDialog.recordCanOffDutyDeferDay2(
                        vbusDevice,
                        rDateTime,
                        rDays
                    )
                }
                canOffDutyDeferralWarningDialog.dismiss()
                return
            }
            2 -> {
                // Opens the co-driver dialog through the parent fragment manager of the clocks
                // dialog.
                ManageCoDriversDialog().show(
                    (this.fragment as TimeRemainingClocksDialog).parentFragmentManager,
                    "ManageCoDriversDialog"
                )
                return
            }
            3 -> {
                val reassignDrivingTimeDialog = this.fragment as ReassignDrivingTimeDialog
                // A trimmed note of 1 to 3 characters is rejected. Example: "ab" shows the error,
                // while "" and "abcd" pass.
                if (reassignDrivingTimeDialog.binding.noteET.text.toString()
                        .trim().length in 1..3
                ) {
                    reassignDrivingTimeDialog.binding.noteET.setError(
                        reassignDrivingTimeDialog.appContext.getString(
                            R.string.scd_note_char_limit_error
                        )
                    )
                    return
                }
                // A selectedDriverIndex above 0 asks for confirmation before anything else. The
                // target fragment and request code 1 route the answer back to the reassign dialog.
                if (reassignDrivingTimeDialog.selectedDriverIndex > 0) {
                    val confirmationDialog = ConfirmationDialog.newInstance(
                        reassignDrivingTimeDialog.appContext.getString(R.string.rdt_dialog_title),
                        reassignDrivingTimeDialog.appContext.getString(R.string.rdt_confirmation_message),
                        reassignDrivingTimeDialog.appContext.getString(R.string.yes),
                        reassignDrivingTimeDialog.appContext.getString(R.string.no)
                    )
                    confirmationDialog.setTargetFragment(reassignDrivingTimeDialog, 1)
                    confirmationDialog.show(reassignDrivingTimeDialog.parentFragmentManager, null)
                    return
                }
                // From here on, with index 0 or below, only the note is handled.
                val reassignDrivingTimePresenter =
                    reassignDrivingTimeDialog.reassignDrivingTimePresenter
                val history = reassignDrivingTimeDialog.history
                val trim = reassignDrivingTimeDialog.binding.noteET.text.toString().trim { it <= ' ' }
                // The annotation is updated only when the trimmed note differs from the stored
                // one. A null userSession returns from the whole click before the toast and the
                // dismiss.
                if (trim != history.note) {
                    reassignDrivingTimePresenter.eldEventActions.updateHistoryAnnotation(
                        reassignDrivingTimePresenter.userSession ?: return,
                        history,
                        history.odometerKm,
                        trim,
                        emptyList(),
                        history.editReason
                    )
                    Toast.makeText(
                        reassignDrivingTimePresenter.appContext,
                        reassignDrivingTimePresenter.appContext.getString(R.string.alert_modified_exiting_event),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                reassignDrivingTimePresenter.reassignDrivingTimeView.dismiss()
                return
            }
            5 -> {
                val viewLogFragment = this.fragment as ViewLogFragment
                val longRefreshDelayMS = ViewLogFragment.REFRESH_DELAY_MS
                // A certified daily must be uncertified before any action menu entry runs, so the
                // confirmation is shown instead.
                if (viewLogFragment.dailyForEditDate.certified) {
                    val editDate = viewLogFragment.editDate
                    val bundle = Bundle().apply {
                        this.putString("date", editDate.toString())
                        this.putBundle("extras", null as Bundle?)
                    }
                    val confirmDialog = ConfirmUncertifyDialog().apply {
                        this.arguments = bundle
                    }
                    confirmDialog.show(
                        viewLogFragment.parentFragmentManager,
                        "ConfirmUncertifyDialog"
                    )
                    return
                } else {
                    val connectionStatus = viewLogFragment.vbusConnectionChangedEvents
                    val value = connectionStatus.value
                    val isConnected = value.connectionStatus.isConnected
                    val rHosPublicEvent = viewLogFragment.rHosAlg.currentDutyStatusEvent
                    // During PC or YM, none of the menu actions runs. The disable dialog is
                    // offered when connected or outside Canada; only in Canada without a
                    // connection is an error shown instead.
                    if (rHosPublicEvent.eventType.isPcOrYmType) {
                        if (isConnected || !viewLogFragment.userPrefs.operatingZone.isCanada()) {
                            viewLogFragment.appComponent.appUtils.showDisableYmPcDialog(
                                viewLogFragment.appContext,
                                viewLogFragment.userSession,
                                viewLogFragment.regulationMode,
                                viewLogFragment.parentFragmentManager
                            )
                        } else {
                            val connection_msg =
                                viewLogFragment.getString(R.string.clear_pc_ym_no_connection_error)
                            ErrorDialog.newInstance(connection_msg).show(
                                viewLogFragment.parentFragmentManager,
                                "ErrorDialog"
                            )
                            return
                        }
                    } else {
                        // The menu is closed first, then the action is chosen by the id of the
                        // clicked view.
                        viewLogFragment.binding.fabMenu.close(false)
                        when (v.id) {
                            R.id.fabCanDeferOffDutyHoursButton -> {
                                viewLogFragment.launchCanDeferOffDutyHours(
                                    viewLogFragment.dailyForEditDate
                                )
                                return
                            }

                            R.id.fabChangeCurrentDutyButton -> {
                                // In Mexico the status dialog opens directly. Elsewhere, an
                                // unfinished split sleeper period, meaning non-null remaining
                                // hours, first asks for confirmation and shows those hours
                                // formatted.
                                if (viewLogFragment.userPrefs.operatingZone.isMexico()) {
                                    viewLogFragment.launchChangeStatusDialog()
                                    return
                                } else {
                                    val remainingSplitSleeperHours =
                                        viewLogFragment.rHosAlg.getRemainingSplitSleeperHours()
                                    if (remainingSplitSleeperHours != null) {
                                        val updatedContent = viewLogFragment.appContext.getString(
                                            R.string.split_sleeper_not_completed_msg,
                                            DateTimeUtil.format(remainingSplitSleeperHours, false)
                                        )
                                        val confirmationDialog = ConfirmationDialog.newInstance(
                                            viewLogFragment.appContext.getString(R.string.warning),
                                            updatedContent,
                                            viewLogFragment.appContext.getString(R.string.yes),
                                            viewLogFragment.appContext.getString(R.string.no)
                                        )
                                        confirmationDialog.listener =
                                            object : ConfirmationDialog.ConfirmationDialogListener {
                                                // Only the positive answer opens the status dialog;
                                                // declining leaves the status unchanged.
                                                override fun onPositiveClick(dialog: DialogFragment) {
                                                    viewLogFragment.launchChangeStatusDialog()
                                                }
                                            }
                                        confirmationDialog.show(
                                            viewLogFragment.parentFragmentManager,
                                            null
                                        )
                                        return
                                    } else {
                                        viewLogFragment.launchChangeStatusDialog()
                                        return
                                    }
                                }
                            }

                            R.id.fabCreateDutyButton -> {
                                viewLogFragment.launchGridViewEdit(
                                    viewLogFragment.dailyForEditDate
                                )
                                return
                            }

                            R.id.fabRemarkButton -> {
                                val editDate = viewLogFragment.editDate
                                val addRemarkDialog = AddRemarkDialog()
                                val bundle = Bundle().apply {
                                    // The remark dialog reads the edit date as its string form
                                    // under "ARG_EDIT_DATE".
                                    this.putString("ARG_EDIT_DATE", editDate.toString())
                                }
                                addRemarkDialog.arguments = bundle
                                addRemarkDialog.show(viewLogFragment.parentFragmentManager, null)
                                return
                            }

                            R.id.fabExceptionButton -> {
                                val title = viewLogFragment.getString(R.string.add_exception)
                                val date = viewLogFragment.editDate
                                val addExceptionDialog =
                                    AddExceptionDialog.newInstance(title, date).apply {
                                        // Request code 1 on the target fragment routes the
                                        // exception dialog's result back to ViewLogFragment.
                                        this.setTargetFragment(viewLogFragment, 1)
                                    }
                                addExceptionDialog.show(
                                    viewLogFragment.parentFragmentManager,
                                    "AddException"
                                )
                                return
                            }
                        }
                    }
                }
                // A view id that matches none of the menu entries ends the click here with no
                // action.
                return
            }
            4 -> {
                val dvirHistoryActivity = this.fragment as RoadsideInspectionStartFragment
                // The history screen is started with the roadside-inspection flag set to true.
                val startActivity = Intent(dvirHistoryActivity.activity, DvirHistoryActivity::class.java)
                startActivity.putExtra("EXTRA_IS_ROADSIDE_INSPECTION", true)
                dvirHistoryActivity.startActivity(startActivity)
                return
            }
            6 -> {
                val savePDFDialog = this.fragment as DriverLogFormDialog
                // The current edit date is taken from the form's view model and cast to RLocalDate
                // for the switch dialog, which opens with ActionType.SWITCH.
                val dlg = SwitchEquipmentDialog.newInstance(
                    false,
                    savePDFDialog.driverLogFormViewModel.editDate.value as RLocalDate,
                    false,
                    SwitchEquipmentDialog.ActionType.SWITCH
                )
                dlg.show(savePDFDialog.parentFragmentManager, "switchTruckDialogFragment")
                return
            }
            else -> {
                // Every classId outside 0–6 lands here and is cast to ManageCoDriversDialog.
                val manageCoDriversDialog = this.fragment as ManageCoDriversDialog
                // StartMainActivity is started with "is_add_codriver" set to true in its extras.
                val startActivity = Intent(manageCoDriversDialog.activity, StartMainActivity::class.java)
                val addCodriverExtra = Bundle().apply {
                    this.putBoolean("is_add_codriver", true)
                }
                startActivity.putExtras(addCodriverExtra)
                manageCoDriversDialog.startActivity(startActivity)
                return
            }
        }
    }
}
