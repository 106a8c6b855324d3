package com.solnonia.vtlib.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Follows the process lifecycle: whether any activity of the app is started. */
object AppLifecycleObserver : DefaultLifecycleObserver {
    @Volatile
    var isAppInForeground = false

    override fun onStart(owner: LifecycleOwner) {
        isAppInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInForeground = false
    }
}
