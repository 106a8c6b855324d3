/*
 * Builds a certification record for one log date. It counts the certification events already in
 * the driver's history for that date, picks a note from the country setting, and stores the date,
 * the count and the note on the record.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getNumCertifiedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverCertifyEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    val certificationDate: RLocalDate,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
) : AbstractDriverEvent(
    time,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {
    override val eventType = Certify

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Unlike findRelatedUuid, this filters rather than casts, so entries of other types are
        // just left out of the count.
        val hosHistory = rHosAlg.hosList.filterIsInstance<DriverHistory>()
        val date = certificationDate
        val num = hosHistory.getNumCertifiedEvent(date)

        // For Canada, a count above 1 uses the re-certify text with the count filled in; with num
        // = 3, that string is formatted with 3. A count of 0 or 1 uses the plain text. Other
        // countries get an English note with the date as "MMM dd, yyyy", and that branch casts the
        // date to KotlinxLocalDate, which throws for any other RLocalDate type.
        val note = when (userPrefs.country) {
            RCountry.Canada -> when {
                num > 1 -> appContext.getString(R.string.Re_Certify_desc_canada).format(num)
                else -> appContext.getString(R.string.Certify_desc_canada)
            }

            else -> "Certified log for ${(date as KotlinxLocalDate).toString("MMM dd, yyyy")}"
        }

        // Certify is passed here, not the eventType argument, so the record type is fixed whatever
        // the caller passes.
        return super.makeBuilder(Certify).also {
            it.recordOrigin(RecordOrigin.Driver)
            it.certificationDate(date)
            // The stored count is the same num that chose the note, so the text and the field
            // always agree.
            it.certificationCount(num)
            it.note(note)
        }
    }
}
