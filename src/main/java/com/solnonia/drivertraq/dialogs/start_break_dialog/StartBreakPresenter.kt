package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    private val appContext: Context,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<*>,
    private val vbusChangedEvents: StateFlow<*>
) : StartBreakContract.Presenter {

    /**
     * Both are read once at construction, so a later change to these on userSession is not seen
     * here.
     */
    private val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    private val rHosAlg: RHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startBreakView: StartBreakDialog
}
