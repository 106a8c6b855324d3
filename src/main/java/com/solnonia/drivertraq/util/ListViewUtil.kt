package com.solnonia.drivertraq.util

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.solnonia.evvivan.R

/** Zebra stripes for list rows: even rows and odd rows get different backgrounds. */
class ListViewUtil(val context: Context) {

    /** The night bits of the context's configuration: Configuration.UI_MODE_NIGHT_YES (32) at night. */
    val nightMode: Int
        get() = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    fun applyAlternateRowColors(view: View, position: Int) {
        view.setBackgroundResource(
            if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row
        )
    }
}
