/*
 * Hosts the form-selection screen. On first creation it reads an edit date and two flags from the
 * launching intent, then passes them as arguments to a new SelectDvirFormFragment placed in the
 * content view.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.VtActivity

class SelectDvirFormActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.activity_select_dvir)

        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)

        // A fragment that is already present means the activity was recreated and the fragment
        // manager restored it, so adding another would stack a duplicate.
        if (fragment == null) {
            val bundle = intent.extras

            // Defaults to the current date when no edit date is passed in
            var editDate = rHosAlg.toRLocalDate(RDateTime.now())
            var closeAfterCertified = false
            var isPostTripInspection = false

            bundle?.let {
                // A missing date key keeps the default date, and both flags default to false.
                it.getString("ARG_EDIT_DATE")?.let { editDateString ->
                    editDate = RLocalDate.parse(editDateString)
                }
                closeAfterCertified = it.getBoolean("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", false)
                isPostTripInspection = it.getBoolean("ARG_SWITCH_TO_POSTTRIP_INSPECTION", false)
            }

            supportFragmentManager.commit {
                add(android.R.id.content, SelectDvirFormFragment().apply {
                    arguments = Bundle().apply {
                        // The date is written back as a string from its inner value, so the
                        // fragment receives an edit date even when the intent had none.
                        putString("ARG_EDIT_DATE", editDate.inner.toString())
                        putBoolean("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", closeAfterCertified)
                        putBoolean("ARG_SWITCH_TO_POSTTRIP_INSPECTION", isPostTripInspection)
                    }
                })
            }
        }
    }
}
