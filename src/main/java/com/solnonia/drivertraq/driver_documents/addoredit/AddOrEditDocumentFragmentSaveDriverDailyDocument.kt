/*
 * Saves the edited document, may log a fuel-receipt remark, then requests a sync and closes the
 * activity. The document is marked DIRTY before it is written with its media, and then an
 * incremental sync is requested. The activity finishes only once the fragment's lifecycle reaches
 * the resumed state.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import androidx.lifecycle.withResumed

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil

internal suspend fun AddOrEditDocumentFragment.saveDriverDailyDocument() {
    driverDailyDocumentWithMedia.restState = RestState.DIRTY
    driverDocumentViewModel.driverDailyDocumentDao.updateOrInsertWithMedia(driverDailyDocumentWithMedia)

    if (isFuelReceipt) {
        if (actionType == AddOrEditDocumentFragment.ActionType.CREATE_NEW) {
            if (acctPropUtils.createFuelReceiptRemark) {
                val remark = appContext.getString(R.string.dd_fuel_receipt_remark_note)
                // The unit depends on the fuel type: kg for Hydrogen or Hythane and kWh for
                // Electricity. Any other fuel uses liters when the selected state is in Canada,
                // and gallons for other countries or when no state is selected.
                val volume = volumeET.text.toString() + " " + when (selectedFuelType) {
                    FuelType.Hydrogen, FuelType.Hythane -> getString(R.string.dd_kg_hint)
                    FuelType.Electricity -> getString(R.string.dd_kwh_hint)
                    else -> if (selectedState?.country == RCountry.Canada) "liters" else "gallons"
                }

                // A cost that does not parse becomes 0.0, so "abc" gives "$0.0" and "12.5" gives
                // "$12.5".
                val cost = "$" + (costET.text.toString().toDoubleOrNull() ?: 0.0)
                val note = String.format(remark, volume, cost).let {
                    // The date and time are added to the note only when the selected date is not
                    // today's date.
                    if (rHosAlg.toRLocalDate(selectedDateTime) !=
                        rHosAlg.toRLocalDate(RDateTime.now())
                    ) it + " on " + DateTimeUtil.format(
                        "MM/dd/yyyy hh:mm a", selectedDateTime,
                        appComponent.devicePrefs.getAppLanguage().locale
                    ) else it
                }
                val vbusEvent =
                    vbusChangedEvents.value.vbusData
                eventFactory.createRemarkEvent(
                    userSession,
                    vbusEvent,
                    note,
                    "",
                    RDateTime.now()
                )
            }
        }
    }
    syncHelper.syncDriverDailyDocument(SyncRequestType.INCREMENTAL_SYNC, userSession)
    lifecycle.withResumed {
        activity?.finish()
    }
}
