/*
 * Copies the edited text, trimmed, into the current parameter's value after each change.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import android.text.Editable
import android.widget.EditText
import com.solnonia.vtlib.util.extensions.VtTextWatcher

open class TextEldConfigParamEditor(context: Context) : EldConfigParamEditor(context), VtTextWatcher {
    lateinit var editText: EditText
        private set

    final override fun afterTextChanged(s: Editable) {
        val p = eldConfigParam
        // Trims characters up to and including space, control characters among them, so "  42\n"
        // becomes "42". A null parameter skips the write.
        p?.value = s.toString().trim { it <= ' ' }
    }

    final override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
