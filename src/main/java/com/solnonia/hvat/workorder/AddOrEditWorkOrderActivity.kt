package com.solnonia.hvat.workorder

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Activity hosting the screen for adding or editing a work order.
 */
class AddOrEditWorkOrderActivity : VtActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // This activity can be launched with an ID of a jobsite the work order is to be associated
        // with already in the intent data. Or it can be called upon to load a work order with the
        // specified ID.
        val preloadJobSiteId = intent.getLongExtra(JOB_SITE_ID_KEY, 0)
        val loadWorkOrderId = intent.getLongExtra(WORK_ORDER_ID_KEY, 0)

        // Only add the fragment on first creation. After a configuration change the fragment
        // manager restores the existing one, so adding again would stack a second copy.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null)
        {
            val args = Bundle().apply()
            {
                putLong(JOB_SITE_ID_KEY, preloadJobSiteId)
                putLong(WORK_ORDER_ID_KEY, loadWorkOrderId)
            }

            AddOrEditWorkOrderFragment()
                .apply { arguments = args }
                .run { supportFragmentManager.beginTransaction().add(android.R.id.content, this).commit() }
        }
    }

    companion object
    {
        /**
         * Argument key for the jobSiteId to associate a new work order with. Long in the intent.
         */
        const val JOB_SITE_ID_KEY = "jobSiteId"

        /**
         * Argument key for the workOrderId to load. Long in the intent.
         */
        const val WORK_ORDER_ID_KEY = "workOrderId"
    }
}
