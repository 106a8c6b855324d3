/*
 * Reacts to taps in the drawer list by asking the activity to display the tapped item at its
 * position.
 */
package com.solnonia.hvat.main_activity_drawer

import android.view.View
import android.widget.AdapterView

/** Shows the picked drawer item and closes the settings drawer. */
class NavItemClickListener(private val activity: MainActivityDrawer) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions whose adapter entry is not a MainActivityDrawerItem are ignored, so nothing is
        // displayed and no drawer is closed.
        val item = activity.fragmentsAdapter.getItem(position) as? MainActivityDrawerItem ?: return
        activity.displayView(item.drawerItemId, position)
        activity.drawerLayout.closeDrawer(activity.settingsDrawer, true)
    }
}
