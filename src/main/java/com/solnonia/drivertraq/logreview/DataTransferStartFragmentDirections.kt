/*
 * Builds the NavDirections for the action to the data-transfer screen. The companion factory fills
 * in any values not given with their defaults and wraps them in a private data class, so two
 * directions with equal values compare equal.
 */
package com.solnonia.drivertraq.logreview

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solnonia.evvivan.R

/** Navigation (Safe Args form) from the roadside inspection start screen. */
class DataTransferStartFragmentDirections private constructor() {
    private data class ActionShowDataTransferFragment(val isInspectionFlow: Boolean = false, val returnToId: Int = 0, val showStartPage: Boolean = true) : NavDirections {
        override val actionId: Int = R.id.action_show_data_transfer_fragment

        /**
         * A new Bundle is made on each read. Its keys must match the argument names the
         * destination reads.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("isInspectionFlow", isInspectionFlow)
                putInt("returnToId", returnToId)
                putBoolean("showStartPage", showStartPage)
            }
    }

    companion object {
        fun actionShowDataTransferFragment(isInspectionFlow: Boolean = false, returnToId: Int = 0, showStartPage: Boolean = true): NavDirections = ActionShowDataTransferFragment(isInspectionFlow, returnToId, showStartPage)
    }
}
