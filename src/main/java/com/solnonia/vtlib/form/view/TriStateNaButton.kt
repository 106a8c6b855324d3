/*
 * An image button that sets the form value NA when clicked. Unlike the pass and fail buttons, it
 * starts at NA, so it first appears selected with the NA-selected drawable. Every click reports
 * the old and new value to the listener, even when the value was already NA.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.solnonia.evvivan.R
import com.solnonia.vtlib.form.view.TriStateValue.DEFECTIVE
import com.solnonia.vtlib.form.view.TriStateValue.NA
import com.solnonia.vtlib.form.view.TriStateValue.NEUTRAL
import com.solnonia.vtlib.form.view.TriStateValue.PASSED

class TriStateNaButton : AppCompatImageButton, View.OnClickListener {

    interface OnValueChangedListener {
        fun onValueChanged(triStateNaButton: TriStateNaButton?, oldValue: TriStateValue?, value: TriStateValue?)
    }

    var listener: OnValueChangedListener? = null

    /**
     * Each assignment resets the image and redraws; only the value NA shows the selected drawable,
     * and setting the value in code does not notify the listener.
     */
    var value: TriStateValue = NA
        set(newValue) {
            if (newValue == NA)
                this.setImageResource(R.drawable.ic_na_selected_circle)
            else
                this.setImageResource(R.drawable.ic_na_circle)

            field = newValue
            invalidate()
        }

    /**
     * Assigning in the constructor runs the setter so the selected NA image is shown from the
     * start.
     */
    constructor(context: Context) : super(context) {
        this.value = NA
        setOnClickListener(this)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.value = NA
        setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val oldValue = value
        // a click always selects NA
        value = when (value) {
            PASSED -> NA
            DEFECTIVE -> NA
            NA -> NA
            NEUTRAL -> NA
        }

        // For example, a click while DEFECTIVE reports DEFECTIVE then NA, and a click while NA
        // reports NA then NA.
        listener?.onValueChanged(this, oldValue, value)
    }
}
