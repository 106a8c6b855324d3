/*
 * Writes the selected entry into the current parameter's value, looking the entry up by position
 * in valueList.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

open class SpinnerEldConfigParamEditor(context: Context) : EldConfigParamEditor(context), VtOnItemSelectedListener {
    private var spinner: Spinner? = null
    private lateinit var valueList: List<String>

    final override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // valueList must be set before any selection is made. A null eldConfigParam skips the
        // write.
        eldConfigParam?.value = valueList[position]
    }
}
