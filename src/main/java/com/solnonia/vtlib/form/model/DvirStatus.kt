/*
 * Lists the three progress states of an inspection report, and resolves each state's label through
 * the caller's Context so the text follows that context's locale.
 */
package com.solnonia.vtlib.form.model

import android.content.Context

import androidx.annotation.StringRes

import com.solnonia.evvivan.R

enum class DvirStatus(@StringRes private val resourceStringId: Int) {

    NOT_STARTED(R.string.not_started),
    IN_PROGRESS(R.string.in_progress),
    CERTIFIED(R.string.certified);

    fun getLabel(context: Context): String {
        return context.getString(resourceStringId)
    }

}
