/*
 * Names who performed an inspection, with a label lookup; unlike the sibling label enums, the
 * resource id stays public.
 */
package com.solnonia.vtlib.form.model

import android.content.Context

import androidx.annotation.StringRes

import com.solnonia.evvivan.R

enum class InspectorType(@StringRes val resourceStringId: Int) {

    DRIVER(R.string.driver),
    MECHANIC(R.string.mechanic),
    OTHER(R.string.other);

    fun getLabel(context: Context): String {
        return context.getString(resourceStringId)
    }

}
