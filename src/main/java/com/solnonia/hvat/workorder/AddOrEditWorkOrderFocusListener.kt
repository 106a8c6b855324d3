/*
 * Opens the dropdown of an autocomplete field when it gains focus while the given fragment is
 * resumed.
 */
package com.solnonia.hvat.workorder

import android.view.View

import com.solnonia.vtlib.util.TextInputAutoCompleteTextView

class AddOrEditWorkOrderFocusListener(private val fragment: AddOrEditWorkOrderFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus gained while the fragment isn't resumed, such as during restore, leaves the list
        // closed; the cast throws on any other view type.
        if (hasFocus && fragment.isResumed) {
            (v as TextInputAutoCompleteTextView).showDropDown()
        }
    }
}
