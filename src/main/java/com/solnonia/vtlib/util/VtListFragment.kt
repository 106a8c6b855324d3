/*
 * Base list fragment that, in onAttach, pulls shared objects from the application component:
 * coroutine scope and dispatchers, the foreground user session and the two vbus event state flows.
 * It exposes them through read-only properties. A locale-adjusted context becomes appContext.
 * onCreate then hands the component to injectComponent, which subclasses override for their own
 * injection; the other lifecycle overrides only log. Every lateinit property stays unset until
 * onAttach runs, so reading one earlier throws.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.ListFragment

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

abstract class VtListFragment : ListFragment() {
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var appContext: Context
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    lateinit var userSession: UserSession
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    /**
     * Resolved through userSession on each read, so it is usable only after onAttach.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs
    var userServerId: Long = 0
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val app = VtApplication.getInstance()
        appComponent = app.appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider

        val devicePrefs: VtDevicePreferences = appComponent.devicePrefs
        // A null localized context aborts the attach with an exception rather than leaving
        // appContext unset.
        appContext = LocaleHelper.setLocale(context, devicePrefs)
            ?: throw RuntimeException("appContext is null")
        // The session is looked up with the localized context, not the raw one passed in.
        userSession = VtApplication.getApplicationState(appContext).foregroundSession
        // A snapshot taken at attach time; later preference changes are not seen until the
        // fragment attaches again.
        userServerId = userPrefs.userServerId

        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.tag(TAG).d("onCreate")
        super.onCreate(savedInstanceState)
        // The framework calls onAttach before onCreate, so appComponent is already set here.
        injectComponent(appComponent)
    }

    override fun onDestroy() {
        Timber.tag(TAG).d("onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Timber.tag(TAG).d("onDestroyView")
        super.onDestroyView()
    }

    override fun onPause() {
        Timber.tag(TAG).d("onPause")
        super.onPause()
    }

    override fun onResume() {
        Timber.tag(TAG).d("onResume")
        super.onResume()
    }

    @Suppress("UNUSED_PARAMETER")
    open fun injectComponent(appComp: ApplicationComponent) {}

}
