/*
 * An image button that sets the form value DEFECTIVE when clicked. It starts at NEUTRAL and shows
 * the red thumbs-down drawable only while its value is DEFECTIVE. Every click reports the old and
 * new value to the listener, even when the value was already DEFECTIVE.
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

class TriStateFailButton : AppCompatImageButton, View.OnClickListener {

    interface OnValueChangedListener {
        fun onValueChanged(triStateFailButton: TriStateFailButton?, oldValue: TriStateValue?, value: TriStateValue?)
    }

    var listener: OnValueChangedListener? = null

    /**
     * Each assignment resets the image, even to the same value, and redraws; setting the value in
     * code does not notify the listener.
     */
    var value: TriStateValue = NEUTRAL
        set(newValue) {
            if (newValue == DEFECTIVE)
                this.setImageResource(R.drawable.ic_thumbs_down_circle_red)
            else
                this.setImageResource(R.drawable.ic_thumbs_down_circle)

            field = newValue
            invalidate()
        }

    /**
     * Assigning in the constructor runs the setter so the image is set, which the property
     * initializer alone does not do.
     */
    constructor(context: Context) : super(context) {
        this.value = NEUTRAL
        setOnClickListener(this)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.value = NEUTRAL
        setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val oldValue = value
        // a click always selects DEFECTIVE
        value = when (value) {
            PASSED -> DEFECTIVE
            NA -> DEFECTIVE
            NEUTRAL -> DEFECTIVE
            DEFECTIVE -> DEFECTIVE
        }

        // For example, a click on a PASSED button reports PASSED then DEFECTIVE, and a second
        // click reports DEFECTIVE then DEFECTIVE.
        listener?.onValueChanged(this, oldValue, value)
    }
}
