package com.solnonia.hvat.main_activity_drawer

import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

/** Rebuilds the drawer when one of the drawer's show-item preferences changes. */
class UserPrefChangeListener(private val activity: MainActivityDrawer) : OnUserPreferenceChangeListener {
    override fun onUserPreferenceChanged(key: String?) {
        if (key != null && activity.drawerPrefNames.contains(key)) {
            activity.updateDrawerItems()
        }
    }

    override fun onUserPreferenceReinitialized() {
        activity.updateDrawerItems()
    }
}
