package com.solnonia.vtlib.util

import android.content.Context
import android.view.View
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime

object UpdateSelectedDateTextView {
    /**
     * @param context parent activity context
     * @param selectedDate text view to update
     * @param time date and time to show
     */
    @JvmStatic
    fun updateSelectedDateTextView(
        context: Context,
        selectedDate: TextView,
        time: KotlinxDateTime
    ) {
        selectedDate.text = String.format(
            context.getString(R.string.data_request_date_format),
            time.toString("yyyy-MM-dd HH:mm:ss zzz")
        )
        selectedDate.visibility = View.VISIBLE
    }
}
