package com.solnonia.vtlib.model.impl

import android.content.Context
import android.widget.LinearLayout
import androidx.annotation.LayoutRes

abstract class EldConfigParamEditor protected constructor(context: Context) : LinearLayout(context) {
    @LayoutRes protected var layoutResId: Int = 0
    /**
     * Can only be set from inside this class.
     */
    var eldConfigParam: EldConfigParam? = null
        private set

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun setValue(value: String) {
    }

    /** Whether the entered value may be saved; editors without rules accept any value. */
    open fun validate(): Boolean = true
}
