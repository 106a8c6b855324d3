/*
 * Holds references to the six text views of one additional-hours row: date, driving, on-duty,
 * off-duty, sleeper and total.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.widget.TextView

class Holder {

    lateinit var dateRow: TextView
    lateinit var onDrivingRow: TextView
    lateinit var onDutyRow: TextView
    lateinit var offDutyRow: TextView
    lateinit var sleeperRow: TextView
    lateinit var totalHours: TextView
}
