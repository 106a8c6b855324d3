/*
 * Selection listener whose no-selection callback defaults to doing nothing, so implementers write
 * only onItemSelected.
 */
package com.solnonia.vtlib.util.extensions

import android.widget.AdapterView

interface VtOnItemSelectedListener : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
