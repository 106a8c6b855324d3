/*
 * Builds the NavDirections for the action to the DVIR screen. The companion factory returns a
 * private data class that carries the inspection-flow flag and the return id, with false and 0 as
 * their defaults.
 */
package com.solnonia.drivertraq.logreview

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solnonia.evvivan.R

/** Navigation (Safe Args form) from the roadside inspection start screen. */
class DvirFragmentDirections private constructor() {
    private data class ActionShowDvirFragment(val inspectionFlow: Boolean = false, val returnToRiId: Int = 0) : NavDirections {
        override val actionId: Int = R.id.action_show_dvir_fragment

        /**
         * A new Bundle is made on each read, keyed by the names the destination must read.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("inspectionFlow", inspectionFlow)
                putInt("returnToRiId", returnToRiId)
            }
    }

    companion object {
        fun actionShowDvirFragment(inspectionFlow: Boolean = false, returnToRiId: Int = 0): NavDirections = ActionShowDvirFragment(inspectionFlow, returnToRiId)
    }
}
