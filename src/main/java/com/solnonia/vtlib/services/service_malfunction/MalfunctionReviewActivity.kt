/*
 * Sets the screen title, then adds the malfunction review fragment to the window's content view on
 * first creation only. After recreation the restored fragment is kept and no second copy is
 * stacked on top.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts MalfunctionReviewFragment() full screen.
 */
class MalfunctionReviewActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_malfunction_review_title)

        // A restored fragment manager already holds the fragment.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit {
                add(android.R.id.content, MalfunctionReviewFragment())
            }
        }
    }
}
