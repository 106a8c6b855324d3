/*
 * Fills in the keyboard hint for an auto-complete field nested in a TextInputLayout, taking it
 * from the nearest enclosing layout when the superclass leaves the hint unset.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field for use inside a [TextInputLayout]: the keyboard gets the layout's hint,
 * as a TextInputEditText would give it.
 */
open class TextInputAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : MaterialAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs)
        // Runs after super has filled outAttrs, and replaces only a null hint, so a hint the field
        // itself supplies is kept.
        if (outAttrs.hintText == null) {
            var parent = parent
            // Walks up the view tree and stops at the nearest TextInputLayout; with none above,
            // the hint stays null.
            while (parent != null) {
                if (parent is TextInputLayout) {
                    outAttrs.hintText = parent.hint
                    break
                }
                parent = parent.parent
            }
        }
        // The superclass connection is returned unchanged; only outAttrs is altered.
        return connection
    }
}
