/*
 * Gives subclass fragments shared application services taken from the application's dependency
 * component. onAttach fills the lateinit fields before calling super.onAttach. onCreate then
 * passes the same component to injectComponent, so subclasses can use every field from onCreate
 * onward. Preferences, the HOS algorithm, the update manager and the username are read through the
 * foreground session captured at attach, not through whichever session is current later. Each
 * lifecycle callback logs under getLogTag.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

abstract class VtFragment : Fragment() {

    /**
     * Defaults to the runtime subclass's simple name; override this to use a fixed tag.
     */
    open fun getLogTag(): String = "${this::class.simpleName}"

    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var acctPropUtils: AccountPropertyUtil
        private set
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var appContext: Context
        private set

    /** The connected ELD device, for requests such as a roadside data transfer. */
    val connectedVbus: ConnectedVbus
        get() = ConnectedVbus(appContext, vbusConnectionChangedEvents)
    lateinit var appState: ApplicationState
        private set
    lateinit var userSession: UserSession
        private set
    /**
     * Copied from preferences once in onAttach; it stays 0 before that and does not track later
     * changes.
     */
    var userServerId: Long = 0
        private set

    /**
     * These getters go through userSession on each call, so using them before onAttach throws.
     */
    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val rHosAlg: RHosAlg
        get() = userSession.rHosAlg

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val username: String
        get() = userSession.username

    override fun onAttach(context: Context) {
        Timber.tag(getLogTag()).d("onAttach")

        appComponent = VtApplication.instance.appComponent
        // The context is localized through device preferences; the !! throws if setLocale returns
        // null.
        appContext = LocaleHelper.setLocale(requireContext(), appComponent.devicePrefs)!!
        appState = appComponent.applicationState
        applicationScope = appComponent.applicationScope
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.firebaseCrashlytics
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // The session is captured here once per attach.
        userSession = appState.foregroundSession
        // userPrefs reads through userSession, so this line must come after the session is
        // assigned.
        userServerId = userPrefs.userServerId
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        // The fields are assigned before super.onAttach, so they are ready for any code that runs
        // from there on.
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.tag(getLogTag()).d("onCreate")

        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, when appComponent is already set from onAttach.
        injectComponent(appComponent)
    }

    open fun injectComponent(applicationComponent: ApplicationComponent) {
        // Nothing to do.  Implement for subclasses.
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.tag(getLogTag()).d("onActivityCreated")

        super.onActivityCreated(savedInstanceState)
        // Sets or clears the keep-screen-on flag on the host activity's window each time the
        // activity is created.
        VtGlobals.keepScreenOn(requireActivity(), userPrefs)
    }

    override fun onResume() {
        Timber.tag(getLogTag()).d("onResume")

        super.onResume()
    }

    override fun onPause() {
        Timber.tag(getLogTag()).d("onPause")

        super.onPause()
    }

    override fun onDestroyView() {
        Timber.tag(getLogTag()).d("onDestroyView")

        super.onDestroyView()
    }

    override fun onDestroy() {
        Timber.tag(getLogTag()).d("onDestroy")

        super.onDestroy()
    }

    /******** Helpers *******/
    fun Fragment.hideKeyboard() {
        // Does nothing when the fragment has no view or is not attached to an activity.
        view?.let { activity?.hideKeyboard(it) }
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard using the view's window token; flags of 0 request no special hide
        // behaviour.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
