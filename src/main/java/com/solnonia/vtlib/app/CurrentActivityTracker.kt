/*
 * Registered as activity lifecycle callbacks, it points at the resumed activity and clears the
 * pointer when that activity pauses or is destroyed.
 */
package com.solnonia.vtlib.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps a weak reference to the activity that was resumed last. */
object CurrentActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Only these callbacks change it. Readers must check both the reference and get() for null.
     */
    var currentActivityRef: WeakReference<Activity>? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Identity check, so a pause of some other activity leaves the current one in place.
        if (currentActivityRef?.get() === activity) currentActivityRef = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivityRef?.get() === activity) currentActivityRef = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
