package com.solnonia.vtlib.util.extensions

import android.text.Editable
import android.text.TextWatcher

interface VtTextWatcher : TextWatcher {

    /**
     * Empty defaults, so implementers only provide the callbacks they use.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
