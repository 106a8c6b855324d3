package com.solnonia.drivertraq.viewlog

import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.logreview.inspection.AbstractRoadsideInspectionFragment
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession

/**
 * The left and right day arrows of an inspection screen: a day back, or a day forward but never
 * past the driver's today.
 */
abstract class DayArrowsAtTopOfScreenClickListener(
    private val fragment: AbstractRoadsideInspectionFragment
) : OnSingleClickListener() {

    fun onSingleClick(v: View, userSession: UserSession, updateUi: Runnable) {
        when (v.id) {
            R.id.viewLogLeftArrowIB -> fragment.logDate = fragment.logDate.minusDays(1)
            R.id.viewLogRightArrowIB -> {
                val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())
                val next = fragment.logDate.plusDays(1)
                fragment.logDate = if (next > today) today else next
            }
        }
        updateUi.run()
    }
}
