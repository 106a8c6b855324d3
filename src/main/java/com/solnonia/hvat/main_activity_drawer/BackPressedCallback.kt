/*
 * Handles Back for MainActivityDrawer as a dispatcher callback that starts enabled. It checks the
 * settings drawer, then the logs drawer, then the item on screen, in that order.
 */
package com.solnonia.hvat.main_activity_drawer

import androidx.activity.OnBackPressedCallback

/**
 * Back closes an open drawer first, then returns to the default drawer item, and only from there
 * leaves the activity.
 */
class BackPressedCallback(private val activity: MainActivityDrawer) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val drawerLayout = activity.drawerLayout
        when {
            drawerLayout.isDrawerOpen(activity.settingsDrawer) ->
                drawerLayout.closeDrawer(activity.settingsDrawer, true)
            drawerLayout.isDrawerOpen(activity.logsDrawer) ->
                drawerLayout.closeDrawer(activity.logsDrawer, true)
            activity.previousDrawerItemId != activity.defaultDrawerItem.drawerItemId -> {
                val item = activity.defaultDrawerItem
                activity.displayView(item.drawerItemId, activity.getIndexByDrawerItemId(item.drawerItemId))
            }
            else -> {
                // Disabling this callback before re-dispatching lets the next callback or the
                // activity's default handle Back; otherwise the dispatch would come straight back
                // here and loop. Re-enabling it means the next Back is caught again.
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
}
