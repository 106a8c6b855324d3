/*
 * Adapts Application.ActivityLifecycleCallbacks to a single lambda, so whoever registers it on the
 * Application receives each activity as it is created.
 */
package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Hands every newly created activity to the listener; the other lifecycle events are ignored.
 */
class LocaleActivityLifecycleCallbacks(
    private val onActivityCreatedListener: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * Called on every creation, including recreation after a configuration change, whatever
     * savedInstanceState holds.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityCreatedListener.invoke(activity)
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
