/*
 * An image button that sets the form value PASSED when clicked. It starts at NEUTRAL and shows the
 * green thumbs-up drawable only while its value is PASSED. Every click reports the old and new
 * value to the listener, even when the value was already PASSED.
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

class TriStatePassButton : AppCompatImageButton, View.OnClickListener {

    interface OnValueChangedListener {
        fun onValueChanged(triStatePassButton: TriStatePassButton?, oldValue: TriStateValue?, value: TriStateValue?)
    }

    var listener: OnValueChangedListener? = null

    /**
     * Each assignment resets the image, even to the same value, and redraws; setting the value in
     * code does not notify the listener.
     */
    var value: TriStateValue = NEUTRAL
        set(newValue) {
            if (newValue == PASSED)
                this.setImageResource(R.drawable.ic_thumbs_up_circle_green)
            else
                this.setImageResource(R.drawable.ic_thumbs_up_circle)

            field = newValue
            invalidate()
        }

    /**
     * Assigning in the constructor runs the setter so the plain thumbs-up image is set at
     * creation.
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
        // a click always selects PASSED
        value = when (value) {
            DEFECTIVE -> PASSED
            NA -> PASSED
            NEUTRAL -> PASSED
            PASSED -> PASSED
        }

        // For example, a click while NA reports NA then PASSED, and a repeated click reports
        // PASSED then PASSED.
        listener?.onValueChanged(this, oldValue, value)
    }
}
