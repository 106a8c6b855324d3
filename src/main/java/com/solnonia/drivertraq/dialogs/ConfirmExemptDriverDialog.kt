/*
 * Asks the driver to confirm the short-haul no-log exemption and applies the answer to both the
 * current day's daily log and the stored user preferences. Yes adds RHosException.ShortHaulNoLog,
 * but only when the user's country is USA; No removes it. Each path then writes a remark event in
 * the background, saves the daily through driverDailyUtil, stores the preference set and requests
 * an incremental preference sync. The three helpers are taken from appComponent in onCreate, so
 * onClick must not run before it.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfirmExemptDriverDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    lateinit var driverDailyUtil: DriverDailyUtil
    lateinit var eventFactory: EventFactory
    lateinit var syncHelper: SyncHelper

    /**
     * The helpers are assigned here rather than at construction, so reading any of these lateinit
     * fields before this runs throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        driverDailyUtil = appComponent.driverDailyUtil
        eventFactory = appComponent.eventFactory
        syncHelper = appComponent.syncHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.ed_confirmation_dialog_title))
            .setMessage(getString(R.string.ed_confirmation_dialog_message))
            .setPositiveButton(resources.getString(R.string.yes), this)
            .setNegativeButton(resources.getString(R.string.no), this)
            .create()

    /**
     * Both buttons route here, and the dialog is dismissed after either branch; any other button
     * code only dismisses.
     */
    override fun onClick(dialog: DialogInterface, buttonType: Int) {
        when (buttonType) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (userPrefs.country == RCountry.USA) {
                    val localDate = RDateTime.now()
                    // A mutable copy is edited so that the preference is written back as a whole
                    // set, and only at the end.
                    val exceptions = userPrefs.hosExceptions.toMutableSet()
                    val daily = userSession.driverDailyCache.getDaily(localDate)
                    val vbusData = vbusChangedEvents.value.vbusData

                    // This runs when either store lacks the exemption, so a mismatch such as the
                    // daily having it and the preferences not still brings both into line. Adding
                    // to the set when the exemption is already there changes nothing; if both
                    // stores already have it, nothing is written or synced.
                    if (!daily.exceptions.isShortHaulNoLog || !exceptions.isShortHaulNoLog) {
                        val exception = RHosException.ShortHaulNoLog
                        daily.exceptions = daily.exceptions + exception
                        exceptions.add(exception)

                        // The remark event is launched on the application scope and not awaited,
                        // so it may finish after the daily has been saved and the sync requested.
                        // Because the scope is the application's, the event is not tied to this
                        // dialog being dismissed.
                        applicationScope.launch {
                            withContext(eventFactory.dispatcherProvider.io) {
                                eventFactory.createAddedExceptionRemarkEvent(
                                    string = "",
                                    exceptions = setOf(exception),
                                    localDate = localDate,
                                    userSession = userSession,
                                    vbusData = vbusData
                                )
                            }
                        }

                        driverDailyUtil.updateDaily(daily, userSession)
                        userPrefs.hosExceptions = exceptions
                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                }
            }

            // Unlike Yes, removal is not limited to the USA.
            DialogInterface.BUTTON_NEGATIVE -> {
                val localDate = RDateTime.now()
                val exceptions = userPrefs.hosExceptions.toMutableSet()
                val daily = userSession.driverDailyCache.getDaily(localDate)
                val vbusData = vbusChangedEvents.value.vbusData

                // This runs when either store still holds the exemption, and clears it from both.
                if (daily.exceptions.isShortHaulNoLog || exceptions.isShortHaulNoLog) {
                    val exception = RHosException.ShortHaulNoLog
                    daily.exceptions = daily.exceptions - exception
                    exceptions.remove(exception)

                    applicationScope.launch {
                        eventFactory.createRemovedExceptionRemarkEvent(
                            userSession,
                            vbusData,
                            localDate,
                            setOf(exception)
                        )
                    }

                    driverDailyUtil.updateDaily(daily, userSession)
                    userPrefs.hosExceptions = exceptions
                    syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                }
            }
        }

        dialog.dismiss()
    }
}
