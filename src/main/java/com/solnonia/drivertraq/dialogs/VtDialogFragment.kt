/*
 * Base dialog fragment that fills its shared dependencies from the application component when
 * attached, then lets subclasses add their own in injectComponent during onCreate. Session-derived
 * values come from the foreground session of the application state. userSession and userServerId
 * are fixed on first read, while userPrefs and rHosAlg are looked up on each access. It also
 * tracks whether the fragment came back from saved state, sets keyboard behaviour for the dialog
 * window and tells an optional listener when the dialog is cancelled.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

abstract class VtDialogFragment : DialogFragment() {

    lateinit var appContext: Context
        private set

    lateinit var appState: ApplicationState
        private set

    lateinit var acctPropUtils: AccountPropertyUtil
        private set

    lateinit var crashlytics: FirebaseCrashlytics
        private set

    lateinit var vtDevicePref: VtDevicePreferences
        protected set

    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    lateinit var appComponent: ApplicationComponent
        private set

    /**
     * Resolved once on first access, so a later change of foreground session is not seen by this
     * fragment; it needs appState, which onAttach sets.
     */
    val userSession: UserSession by lazy {
        appState.foregroundSession
    }

    val userServerId: Long by lazy {
        userSession.getUserServerId()
    }

    open val rHosAlg: RHosAlg
        get() = userSession.hosAlgUpdateManager.rHosAlg

    /**
     * True when the dialog fragment was recreated from a saved instance state.
     */
    var isRestarted: Boolean = true
        private set

    lateinit var applicationScope: CoroutineScope
        private set

    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set

    lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set

    var dialogClosedListener: DialogClosedListener? = null

    private var lastResMode = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window resizes for the soft keyboard and starts with it hidden; the safe calls skip
        // this when the fragment shows no dialog.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Timber's tag applies only to the next log call, so it is set again before each message.
        with(Timber) {
            tag(this@VtDialogFragment.getTAG())
            d("onAttach")
        }

        appComponent = VtApplication.instance.appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // This is the context with the device locale applied; a null result aborts attachment with
        // an exception.
        appContext = LocaleHelper.setLocale(requireContext(), appComponent.devicePrefs)
            ?: throw RuntimeException("${getTAG()} requireContext() is null")
        appState = appComponent.applicationState
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.getFirebaseCrashlytics()
        vtDevicePref = appComponent.devicePrefs
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        val styleResId = vtDevicePref.getThemeResId()
        val fontResId = vtDevicePref.getFontStyleResId()

        // The font style is forced onto the fragment's own context theme, while the inflater below
        // uses appContext wrapped in the device theme.
        this.context?.theme?.applyStyle(fontResId, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, styleResId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(Timber) {
            tag(this@VtDialogFragment.getTAG())
            d("onCreate")
        }

        // Runs after onAttach, so appComponent is already set for subclasses.
        injectComponent(appComponent)

        // A fresh start has no saved bundle and yields false; until this line runs, isRestarted
        // reads its initial true.
        isRestarted = savedInstanceState?.getBoolean(ARG_IS_RESTARTED) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Always stored as true, so any recreated instance reads true in onCreate.
        outState.putBoolean(ARG_IS_RESTARTED, true)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        with(Timber) {
            tag(this@VtDialogFragment.getTAG())
            d("onCancel")
        }

        // Cancellation reports to the listener with null args.
        dialogClosedListener?.onFinish(this, null)
    }

    // Override in derivative class to add the necessary dependencies.
    open fun injectComponent(component: ApplicationComponent) {}

    fun isPersonalConveyance(): Boolean {
        // The cast throws ClassCastException when the current duty status event is not a
        // DriverHistory; the same holds for isYardMoves.
        return (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
    }

    fun isYardMoves(): Boolean {
        return (rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves
    }

    interface DialogClosedListener {
        fun onFinish(dialogFragment: DialogFragment, args: Bundle?)
    }

    /**
     * Set in onAttach from the component's vbus events; reading value gives the latest event.
     */
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    companion object {
        private const val ARG_IS_RESTARTED = "isRestarted"
    }
}
