/*
 * Callback for user preference updates, either per key or after a reinitialization.
 */
package com.solnonia.vtlib.model

interface OnUserPreferenceChangeListener {
    fun onUserPreferenceChanged(key: String?)
    fun onUserPreferenceReinitialized()
}
