/*
 * A vertical LinearLayout that inflates its image-and-label layout into itself and fills both
 * views from XML attributes, so it can only be built from a layout file; it marks itself clickable
 * so the whole group takes taps.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.evvivan.R.styleable

class VtImageTextButton : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.vt_image_text_button, this, true)
        val values = context.obtainStyledAttributes(attrs, styleable.VtImageTextButton)
        // Index 0 is the image attribute, index 1 the label text
        findViewById<ImageView>(R.id.imageButton).setImageResource(
            values.getResourceId(
                0,
                R.drawable.ic_delete
            )
        )
        // When the label attribute is absent, getText returns null and the label is left empty.
        findViewById<TextView>(R.id.label).text =
            values.getText(1)
        // Recycling must come after the last attribute read.
        values.recycle()
        isClickable = true
        orientation = VERTICAL
    }

}
