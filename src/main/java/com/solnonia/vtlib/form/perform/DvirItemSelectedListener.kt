/*
 * Maps the severity spinner's position back to the point: position 0 becomes MINOR and any other
 * becomes MAJOR. It sets both presetSeverity and severity, refreshes the spinner state and
 * persists the point.
 */
package com.solnonia.vtlib.form.perform

import android.view.View
import android.widget.AdapterView
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class DvirItemSelectedListener(
    private val dvirPoint: DvirPoint,
    private val fragment: DvirBaseFragment,
    private val holder: DvirBaseFragment.DvirPointHolder
) : VtOnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        val severity = if (position == 0) {
            DvirPointSeverity.MINOR
        } else {
            DvirPointSeverity.MAJOR
        }
        dvirPoint.apply {
            presetSeverity = severity
            this.severity = severity
        }
        fragment.updateDvirPointSeverity(dvirPoint, holder)
        fragment.updateDvirCacheDvirPoint(dvirPoint)
    }
}
