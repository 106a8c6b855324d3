package com.solnonia.vtlib.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView

/**
 * The annotation field of the log-edit dialogs: suggests earlier annotations as soon as it gets
 * focus, without waiting for typed characters.
 */
class AnnotationAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputAutoCompleteTextView(context, attrs) {

    /**
     * Set by AnnotationUtil to refresh the suggestions; run each time the field gains focus and
     * when an annotation is picked from the suggestions.
     */
    var onResponse: () -> Unit = {}

    override fun enoughToFilter(): Boolean = true

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) onResponse()
    }
}
