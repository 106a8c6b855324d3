/*
 * Hosts AddOrEditJobSiteFragment full-screen and passes the job-site id from the launching intent
 * into the fragment's arguments.
 */
package com.solnonia.hvat.jobsite

import android.os.Bundle

import androidx.fragment.app.commit

import com.solnonia.vtlib.util.VtActivity

class AddOrEditJobSiteActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives 0, which the fragment then uses for its DAO lookup.
        val jobSiteId = intent.getLongExtra(EXTRA_JOBSITE_ID, 0)

        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val arg = Bundle()
            arg.putLong(AddOrEditJobSiteFragment.ARG_JOBSITE_ID, jobSiteId)
            val addOrEditJobSiteFragment = AddOrEditJobSiteFragment()
            addOrEditJobSiteFragment.arguments = arg
            supportFragmentManager.commit {
                add(android.R.id.content, addOrEditJobSiteFragment)
            }
        }
    }

    companion object {
        const val EXTRA_JOBSITE_ID = "jobSiteId"
    }
}
