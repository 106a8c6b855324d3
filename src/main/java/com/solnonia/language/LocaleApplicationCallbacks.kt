/*
 * Adapts ComponentCallbacks to a lambda: each configuration change goes to the listener given at
 * construction, and low-memory notices are ignored.
 */
package com.solnonia.language

import android.content.ComponentCallbacks
import android.content.res.Configuration

class LocaleApplicationCallbacks(
    private val onConfigurationChangedListener: (Configuration) -> Unit
) : ComponentCallbacks {

    override fun onConfigurationChanged(newConfig: Configuration) {
        onConfigurationChangedListener.invoke(newConfig)
    }

    override fun onLowMemory() {
    }
}
