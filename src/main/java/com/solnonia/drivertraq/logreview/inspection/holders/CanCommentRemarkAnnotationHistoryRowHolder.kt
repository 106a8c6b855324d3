/*
 * Fills a row for comment, remark and annotation events, passing seven views to showNeededFields
 * and populate and overriding how the username, date and note are written.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Asset

class CanCommentRemarkAnnotationHistoryRowHolder(
    appContext: Context,
    row: View,
    history: DriverHistory,
    cmvs: MutableSet<Asset>,
    equipmentUtil: EquipmentUtil,
    daily: DriverDaily?
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val views = mutableListOf(dateAndTime, editDate, editTime, note, sequenceNumber, time, username)
        showNeededFields(views)
        populate(views)
    }

    override fun populateUsername() {
        // Keeps the entry's own username when no requester is recorded (0) or the requester is the
        // daily's user. Otherwise it shows the requester's name, or the username if that is null.
        // daily must be non-null whenever changeRequestedBy is not 0.
        username.text = if (history.changeRequestedBy == 0L || history.changeRequestedBy == daily!!.userServerId) {
            history.username
        } else {
            history.changeRequestedByName ?: history.username
        }
    }

    override fun populateDateAndTime() {
        // Clamps to the start of the daily's day, so an event from the previous evening prints the
        // daily's date.
        val dateTime: RDateTime = maxOf(history.eventTime, daily!!.toStartOfDay())
        dateAndTime.text = dateTime.toString("MM-dd-yy")
    }

    override fun populateNote() {
        val notes = StringBuilder()
        // Removes "Automatic Transition" and every hyphen, then trims: "Automatic Transition -
        // Moved" becomes "Moved", and an edit reason "typo" then gives "Moved; typo".
        if (history.note.isNotBlank()) {
            notes.append(history.note.replace("Automatic Transition", "").replace("-", "").trim())
        }
        if (history.editReason.isNotBlank()) {
            if (notes.isBlank()) {
                notes.append(history.editReason)
            } else {
                notes.append("; " + history.editReason)
            }
        }

        note.text = notes.toString()
    }
}
