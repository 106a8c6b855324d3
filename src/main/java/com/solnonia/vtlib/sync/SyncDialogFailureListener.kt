/*
 * Handles the buttons of ConfirmationDialog prompts opened by several fragments, choosing the
 * action by constructorNo and casting the stored fragment when a button is clicked. Case 0 is
 * SyncDialog's retry prompt: yes retries the failed accounts and no ends the sync as cancelled.
 * Cases 5 and 6 run the same sleeper berth pairing change for two screens, positive enabling and
 * negative disabling, each guarded by the current preference so repeated clicks change nothing.
 * The other positive cases stop a service, save hours, save a duty status, open app settings, or
 * close a PDF screen; the neutral button does nothing.
 */
package com.solnonia.vtlib.sync

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.save
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.publishAdlHoursEventAction
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.PermissionsFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.launch

/**
 * Unlike the click listener, the target must be a Fragment, but each number still expects its own
 * fragment type.
 */
class SyncDialogFailureListener(private val target: Fragment, private val constructorNo: Int) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        when(constructorNo){
           // Retries only the accounts that failed in the last round.
           0 -> (target as SyncDialog).retrySync()
           1 -> {
               val vbusDialog = target as ConnectedVbusDeviceInfoDialog
               // The service is stopped before the dialog closes.
               vbusDialog.appComponent.appUtils.stopVbusService(vbusDialog.userSession, true)
               vbusDialog.dismiss()
           }
           2 -> {
               val inputDialog = target as CanAdlHoursInputDialog
               // Passes the dialog's current fields to the imported save extension on its
               // presenter.
               inputDialog.additionalHoursPresenter.save(
                   inputDialog.workShiftStart, inputDialog.workShiftEnd, inputDialog.drivingDuration,
                   inputDialog.offDutyDuration, inputDialog.onDutyDuration, inputDialog.sleeperDuration,
                   inputDialog.isOptionOne, inputDialog.currentCanAdlHours)
           }
           3 -> (target as DutyStatusChangeDialog).proceedWithSave()
           4 -> {
               val fragment = target as DriverDocumentListFragment
               // Opens the system details page for this app; NEW_TASK is needed because the
               // activity is started from the application context.
               val intent = Intent(
                   ACTION_APPLICATION_DETAILS_SETTINGS,
                   Uri.fromParts("package", fragment.appContext.packageName, null)
               )
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
               fragment.appContext.startActivity(intent)
           }
           5 ->{
               val df = target as DriverOptionFragment
               // Only acts when pairing is off; vbusData is read before the coroutine starts, and
               // the event is created asynchronously, so the preference change, sync and
               // recalculation do not wait for it.
               if (!df.userPrefs.willPairOffSbPeriods) {
                   val vbusData = df.vbusChangedEvents.value.vbusData
                   val eventFactory = df.appComponent.eventFactory
                   df.applicationScope.launch {
                       eventFactory.createSleeperBerthPairingEvent(df.userSession, vbusData, RDateTime.now(), true)
                   }
                   df.userPrefs.willPairOffSbPeriods = true
                   // The changed preference is pushed with an incremental sync, then hours are
                   // recalculated from now.
                   df.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, df.userSession)
                   df.hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                   Toast.makeText(df.activity, df.getString(R.string.SleeperBerthPairingEnabled_label), Toast.LENGTH_LONG).show()
               }
           }
           6 -> {
               val df = target as HosDashboardFragment
               // Same steps as case 5 for the dashboard screen.
               if (!df.userPrefs.willPairOffSbPeriods) {
                   val vbusData = df.vbusChangedEvents.value.vbusData
                   val eventFactory = df.appComponent.eventFactory
                   df.applicationScope.launch {
                       eventFactory.createSleeperBerthPairingEvent(df.userSession, vbusData, RDateTime.now(), true)
                   }
                   df.userPrefs.willPairOffSbPeriods = true
                   df.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, df.userSession)
                   df.hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                   Toast.makeText(df.activity, df.getString(R.string.SleeperBerthPairingEnabled_label), Toast.LENGTH_LONG).show()
               }
           }
           7 -> (target as ViewLogFragment).launchChangeStatusDialog()
           8 ->{
               val target = target as PermissionsFragment
               val intent = Intent(
                   ACTION_APPLICATION_DETAILS_SETTINGS,
                   Uri.fromParts("package", target.appContext.packageName, null)
               )
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
               // Unlike case 4, this starts the settings page through the fragment itself.
               target.startActivity(intent)
           }
           else ->{
               // Any other number expects a DvirSummaryFragment; nothing happens when the PDF
               // fragment has no activity.
               val a = (target as DvirSummaryFragment).pdfDvirFragment.activity

               if (a != null) {
                   a.setResult(Activity.RESULT_CANCELED);
                   a.finish();
               }
           }
       }
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        when(constructorNo){
           // Declining the retry ends the sync as cancelled (result 2).
           0 -> (target as SyncDialog).onSyncComplete(2)
           // These prompts need no action on No.
           1,2,3,4 -> return
           5 ->{
               val target = target as DriverOptionFragment
               // Only acts when pairing is on; it records a disabling event (false) and mirrors
               // the enabling steps.
               if (target.userPrefs.willPairOffSbPeriods) {
                   val vbusData = target.vbusChangedEvents.value.vbusData
                   val eventFactory = target.appComponent.eventFactory
                   target.applicationScope.launch {
                       eventFactory.createSleeperBerthPairingEvent(target.userSession, vbusData, RDateTime.now(), false)
                   }
                   target.userPrefs.willPairOffSbPeriods = false
                   target.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, target.userSession)
                   target.hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                   Toast.makeText(target.activity, target.getString(R.string.SleeperBerthPairingDisabled_label), Toast.LENGTH_LONG).show()
               }

           }
           6 -> {
               val target = target as HosDashboardFragment
               // Same disabling steps as case 5 for the dashboard screen.
               if (target.userPrefs.willPairOffSbPeriods) {
                   val vbusData = target.vbusChangedEvents.value.vbusData
                   val eventFactory = target.appComponent.eventFactory
                   target.applicationScope.launch {
                       eventFactory.createSleeperBerthPairingEvent(target.userSession, vbusData, RDateTime.now(), false)
                   }
                   target.userPrefs.willPairOffSbPeriods = false
                   target.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, target.userSession)
                   target.hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                   Toast.makeText(target.activity, target.getString(R.string.SleeperBerthPairingDisabled_label), Toast.LENGTH_LONG).show()
               }
           }
           else -> return
       }
    }

    /**
     * No prompt here uses the neutral button.
     */
    override fun onNeutralClick(dialog: DialogFragment) {
    }
}
