/*
 * Shows the vbus connectivity review screen under its own title, adding the review fragment to
 * android.R.id.content only when the activity starts fresh.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts VbusConnectivityReviewFragment.newInstance() full screen.
 */
class VbusConnectivityReviewActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_vbus_connectivity_review_title)

        // A restored fragment manager already holds the fragment.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit {
                add(android.R.id.content, VbusConnectivityReviewFragment.newInstance())
            }
        }
    }
}
