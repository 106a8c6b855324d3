package com.solnonia.hvat.main_activity_drawer

import android.view.View
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog

/** The account header opens the co-driver dialog, where team drivers switch or log in. */
class AccountContainerClickListener(private val activity: MainActivityDrawer) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.drawerLayout.closeDrawer(activity.settingsDrawer, true)
        ManageCoDriversDialog().show(
            activity.supportFragmentManager,
            ManageCoDriversDialog::class.java.simpleName
        )
    }
}
