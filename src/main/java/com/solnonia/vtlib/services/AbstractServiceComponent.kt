/*
 * Gives a background component a start/stop lifecycle tied to a worker Handler. start registers
 * the shared-preference and user-preference listeners, then calls onStart. stop unregisters them,
 * cancels coroutines, drops pending handler work, then calls onStop. isRunning makes a repeated
 * start or stop do nothing.
 */
package com.solnonia.vtlib.services

import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren

abstract class AbstractServiceComponent(
    context: Context,
    val workerHandler: Handler,
    val userSession: UserSession,
    val devicePrefs: VtDevicePreferences,
    val sharedPrefs: SharedPreferences
) {
    val appContext: Context = context.applicationContext
    var isRunning = false

    /**
     * Coroutines run on the worker handler's thread; SupervisorJob keeps one failing child from
     * cancelling its siblings.
     */
    val coroutineScope =
        CoroutineScope(workerHandler.asCoroutineDispatcher() + SupervisorJob())

    /**
     * SharedPreferences holds listeners weakly, so this field keeps the listener alive and gives
     * unregister the same instance.
     */
    val sharedPrefChangedListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key -> onSharedPreferenceChanged(key) }

    val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        // A change without a key names no preference, so the component is not told.
        override fun onUserPreferenceChanged(key: String?) {
            if (key != null) this@AbstractServiceComponent.onUserPreferenceChanged(key)
        }

        override fun onUserPreferenceReinitialized() {
        }
    }

    abstract fun onStart()
    abstract fun onStop()

    fun start() {
        if (isRunning) return
        isRunning = true
        sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        onStart()
    }

    fun stop() {
        if (!isRunning) return
        isRunning = false
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userSession.userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        // cancelChildren, unlike cancel, leaves the scope usable, so start after stop can launch
        // again.
        coroutineScope.coroutineContext.cancelChildren()
        // A null token removes every callback and message queued on this handler, including any
        // posted by other users of it.
        workerHandler.removeCallbacksAndMessages(null)
        onStop()
    }

    open fun onSharedPreferenceChanged(key: String?) {}
    open fun onUserPreferenceChanged(key: String) {}
}
