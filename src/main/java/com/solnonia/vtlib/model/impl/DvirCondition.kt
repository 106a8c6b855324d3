/*
 * Pairs each condition with a fixed English label and a string resource; `getLabel` resolves the
 * localized text through the given Context.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.evvivan.R

enum class DvirCondition(val label: String, val resourceStringId: Int) {
    DEFECTS_CORRECTED("Defects Corrected", R.string.defects_corrected),
    SATISFACTORY("Condition Satisfactory", R.string.condition_satisfactory),
    UNSATISFACTORY("Condition Unsatisfactory", R.string.condition_unsatisfactory),
    NO_DEFECT_FOUND("No Defect Found", R.string.no_defect_found);

    fun getLabel(context: Context): String {
        return context.getString(resourceStringId)
    }

    companion object
}
