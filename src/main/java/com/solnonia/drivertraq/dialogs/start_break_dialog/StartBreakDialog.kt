/*
 * Shows a dialog for starting a break with a chosen break type and an optional alarm.
 * injectComponent builds the presenter from the application's DI providers, and onCreateDialog
 * inflates the layout, sets labels, wires both buttons and, through the presenter, restores the
 * alarm switch and fills the spinner with that country's break options. Pressing start stores the
 * alarm choice and break duration in the presenter's prefs, shows a toast and creates the break
 * event through StartBreakUtil. injectComponent must have run before onCreateDialog, since every
 * handler casts the lateinit presenter to StartBreakPresenter.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.app.Dialog
import com.solnonia.hosrules.model.isCanada
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory
import com.solnonia.vtlib.util.StartBreakUtil
import dagger.internal.DoubleCheck

class StartBreakDialog : VtDialogFragment() {
    /**
     * Set in injectComponent, while the view fields below are bound in onCreateDialog; reading any
     * of them earlier throws.
     */
    lateinit var startBreakPresenter: StartBreakContract.Presenter
    lateinit var titleTv: TextView
    lateinit var breakTypeTv: TextView
    lateinit var setAlarmTv: TextView
    lateinit var cancelBtn: Button
    lateinit var startBreakBtn: Button
    lateinit var spinnerBreaks: Spinner
    lateinit var alarmSwitch: SwitchMaterial

    override fun injectComponent(component: ApplicationComponent) {
        // Builds the presenter straight from the generated component's providers; DoubleCheck
        // caches the factory's result, though only one get() is made here.
        val applicationComponentImpl =
            (component as DaggerApplicationComponent.ApplicationComponentImpl).applicationComponentImpl
        startBreakPresenter =
            DoubleCheck.provider(
                DataModule_ProvideUserSyncFactory(
                    applicationComponentImpl.providesApplicationContextProvider,
                    applicationComponentImpl.providesAccountPropertyUtilProvider,
                    applicationComponentImpl.providesApplicationStateProvider,
                    applicationComponentImpl.provideApplicationCoroutineScopeProvider,
                    applicationComponentImpl.provideEventFactoryProvider,
                    applicationComponentImpl.providesVbusEventsFactoryProvider,
                    15,
                )
            ).get() as StartBreakContract.Presenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the AlertDialog built at the end takes the view through
        // setView.
        val view =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_start_break, null).apply {
                titleTv = findViewById(R.id.title)
                breakTypeTv = findViewById(R.id.breakType)
                setAlarmTv = findViewById(R.id.setAlarm)
                cancelBtn = findViewById(R.id.cancelBtn)
                startBreakBtn = findViewById(R.id.startBreakBtn)
                spinnerBreaks = findViewById(R.id.spinnerBreaks)
                alarmSwitch = findViewById(R.id.alarmSwitch)
            }
        titleTv.text = appContext.getString(R.string.start_break)
        breakTypeTv.text = appContext.getString(R.string.break_type)
        setAlarmTv.text = appContext.getString(R.string.set_alarm)
        cancelBtn.text = appContext.getString(R.string.button_cancel)
        startBreakBtn.text = appContext.getString(R.string.start_break)
        startBreakBtn.setOnClickListener {
            // A break may start when the vehicle bus is connected, when the operating zone is
            // outside Canada, or when neither personal conveyance nor yard moves is active; only a
            // Canadian zone with PC or YM on and no connection reaches the error dialog.
            if (vbusConnectionChangedEvents.value.connectionStatus.isConnected ||
                !userPrefs.operatingZone.isCanada() ||
                (!isPersonalConveyance() && !isYardMoves())) {
                // ArrayAdapter reports an item's position as its id, so this is the spinner index;
                // the USA default of 1, for example, is passed with the country to StartBreakUtil
                // to get the duration and event type.
                val selectedItemId = spinnerBreaks.selectedItemId
                val breakNote = spinnerBreaks.selectedItem.toString()
                val isAlarmChecked = alarmSwitch.isChecked
                val presenter = startBreakPresenter as StartBreakPresenter
                val presenterPrefs = presenter.userPrefs
                val breakDuration =
                    StartBreakUtil.getBreakDurationFromSpinnerId(presenterPrefs.country, selectedItemId)
                val eventType =
                    StartBreakUtil.getEventTypeFromSpinnerId(presenterPrefs.country, selectedItemId)
                // Saved so that the next time the dialog opens, the switch starts in the same
                // state (see the shouldSetBreakAlarm check below).
                presenterPrefs.shouldSetBreakAlarm = isAlarmChecked
                presenterPrefs.setBreakDuration(breakDuration)
                presenter.startBreakView.dismiss()
                Toast.makeText(
                    presenter.appContext,
                    presenter.appContext.getString(R.string.alert_break_time_started),
                    Toast.LENGTH_SHORT,
                ).show()
                // The note embeds the spinner text, so an option shown as "X" produces "Starting X
                // Break".
                StartBreakUtil.createBreakEvent(
                    presenter.accountPropertyUtil,
                    presenter.appState,
                    presenter.applicationScope,
                    presenter.userSession,
                    presenter.rHosAlg,
                    eventType,
                    "Starting $breakNote Break",
                    presenter.eventFactory,
                    presenter.vbusConnectionChangedEvents,
                    presenter.vbusChangedEvents,
                )
                dismiss()
            } else {
                val errorMessage = getString(R.string.clear_pc_ym_no_connection_error)
                // Shown on the parent fragment manager; the start dialog stays open so the driver
                // can cancel.
                MessageDialog.newInstance(
                    title = getString(R.string.alert),
                    message = errorMessage,
                    buttonText = getString(R.string.ok),
                    ).show(parentFragmentManager, null)
            }
        }
        // Dismisses through the presenter's view reference, which is pointed at this dialog
        // further down.
        cancelBtn.setOnClickListener {
            (startBreakPresenter as StartBreakPresenter).startBreakView.dismiss()
        }
        (startBreakPresenter as StartBreakPresenter).apply {
            // Must be assigned first, because the lines below reach the switch, spinner, prefs and
            // context through startBreakView rather than through this dialog's fields.
            startBreakView = this@StartBreakDialog

            if (userPrefs.shouldSetBreakAlarm) {
                startBreakView.alarmSwitch.isChecked = true
            } else {
                startBreakView.alarmSwitch.isChecked = false
            }

            val country = userPrefs.country
            val context = startBreakView.requireContext()
            // The string array is chosen by country, and the selected index is later read against
            // that same country.
            val startBreakOptionsId =
                when (country) {
                    RCountry.USA -> R.array.hos_start_break_usa_options
                    RCountry.Canada -> R.array.hos_start_break_canada_options
                    RCountry.Mexico -> R.array.hos_start_break_mexico_options
                }

            val spinnerAdapter =
                ArrayAdapter(
                    context,
                    android.R.layout.simple_spinner_item,
                    startBreakView.appContext.resources.getStringArray(
                        startBreakOptionsId))
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            startBreakView.spinnerBreaks.adapter = spinnerAdapter
            // Default positions in the chosen array: USA 1; Canada 0 on the Alberta cycle,
            // otherwise 2; Mexico 0.
            when (country) {
                RCountry.USA -> startBreakView.spinnerBreaks.setSelection(1)
                RCountry.Canada -> {
                    if (startBreakView.userPrefs.cycle == RCycle.Alberta) {
                        startBreakView.spinnerBreaks.setSelection(0)
                    } else {
                        startBreakView.spinnerBreaks.setSelection(2)
                    }
                }
                RCountry.Mexico -> startBreakView.spinnerBreaks.setSelection(0)
            }
        }
        // No built-in dialog buttons are added; the layout's own buttons carry every action.
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }

    companion object {
        /**
         * Lets Java callers use StartBreakDialog.newInstance(); no arguments bundle is attached.
         */
        @JvmStatic
        fun newInstance(): StartBreakDialog = StartBreakDialog()
    }
}
