/*
 * Names the occasion of an inspection (pre-trip, post-trip or ad hoc) and turns each into display
 * text using the supplied Context's resources.
 */
package com.solnonia.vtlib.form.model

import android.content.Context

import androidx.annotation.StringRes

import com.solnonia.evvivan.R

enum class InspectionType(@StringRes private val resourceStringId: Int) {
    PRE_TRIP(R.string.pre_trip),
    POST_TRIP(R.string.post_trip),
    AD_HOC(R.string.ad_hoc);

    fun getLabel(context: Context): String {
        return context.getString(resourceStringId)
    }

}
