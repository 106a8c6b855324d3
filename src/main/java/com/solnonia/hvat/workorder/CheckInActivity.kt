/*
 * Hosts a CheckInFragment as the whole content view, handing it the work order ID this activity
 * was launched with.
 */
package com.solnonia.hvat.workorder

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

class CheckInActivity : VtActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val workOrderId = intent.getLongExtra("workOrderId", 0)

        // Skipped when the fragment already exists, such as after recreation, so no second copy is
        // added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null)
        {
            val args = Bundle().apply { putLong("ARG_WORK_ORDER_ID", workOrderId) }
            CheckInFragment().apply { arguments = args }
                .run { supportFragmentManager.beginTransaction().add(android.R.id.content, this).commit() }
        }
    }
}
