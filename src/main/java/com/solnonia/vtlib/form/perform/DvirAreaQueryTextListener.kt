package com.solnonia.vtlib.form.perform

import androidx.appcompat.widget.SearchView

/**
 * The area list's search bar: the text filters the DVIR points by name (the cache's filter string),
 * and every screen listening to the cache shows the filtered areas and points again.
 */
class DvirAreaQueryTextListener(private val fragment: DvirAreaListFragment) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        val dvirCache = fragment.dvirCache
        val filter = newText.orEmpty()
        if (dvirCache.dvirPointFilterString == filter) return true
        dvirCache.dvirPointFilterString = filter
        dvirCache.listeners.toList().forEach { it.onDvirCacheUpdate() }
        return true
    }
}
