/*
 * Shows a help page in one fragment whose address comes from the launching intent. When the intent
 * marks the inspection flow, the options menu and the connection bar stay hidden. onCreate reads
 * that flag before anything else, so the menu callbacks and showVbusConnectionBar all see it. The
 * fragment is added only on a fresh start.
 */
package com.solnonia.drivertraq.user_help

import android.os.Bundle
import android.view.Menu
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.util.VtActivity

class UserHelpActivity : VtActivity() {

    private var isInspectionFlow = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = appContext.getString(R.string.activity_user_help)
        // The flag defaults to false, so a caller that leaves it out gets the normal menu and
        // connection bar.
        isInspectionFlow = intent.getBooleanExtra(
            "ARG_IS_IN_INSPECTION_FLOW", false
        )

        // After a configuration change the fragment manager puts the existing fragment back into
        // android.R.id.content, so this check keeps a second copy from being stacked on top.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {

            // Provide an input url
            // Add the UserHelpFragment to the activity

            val helpPageUrl = intent.getStringExtra("ARG_HELP_PAGE_URL")
                ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")

            addFragment(
                helpPageUrl,
                UserHelpFragment()
            )
        }
    }

    private fun addFragment(helpPageUrl: String, fragment: UserHelpFragment) {
        // The URL goes in the arguments bundle, which the fragment manager keeps when the activity
        // is recreated.
        fragment.arguments = bundleOf("ARG_HELP_PAGE_URL" to helpPageUrl)

        supportFragmentManager.commit {
            add(android.R.id.content, fragment)
        }
    }

    // This override to Hiding MenuItem
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false means no options menu is shown during the inspection flow.
        return if (isInspectionFlow) {
            false
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    // This override to Hiding MenuItem
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return if (isInspectionFlow) {
            false
        } else {
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun showVbusConnectionBar() {
        if (!isInspectionFlow) super.showVbusConnectionBar()
    }
}
