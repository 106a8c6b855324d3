/*
 * Hosts WorkOrderFragment directly in the activity's content view.
 */
package com.solnonia.hvat.workorder

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Opened from the new-work-order notification; shows the work order list.
 */
class WorkOrderListActivity : VtActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the existing fragment, so adding one only
        // when none is found prevents a second copy.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null)
        {
            supportFragmentManager.beginTransaction().add(android.R.id.content, WorkOrderFragment()).commit()
        }
    }
}
