/*
 * Shows a yes/no dialog telling the driver they have reached a terminal and asking whether to
 * start switch yard moves. Tapping yes passes the user session to the view model, which records a
 * driver yard moves event at the terminal's location.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import dagger.android.AndroidInjection
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

import javax.inject.Inject


/**
 * SwitchYardMovesActivityDialog
 * Activity notifying the user of arriving at terminal and being ask by the system to complete switch
 * yard move
 */
class SwitchYardMovesActivityDialog : VtDialogActivity() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: SwitchYardMovesViewModel by viewModels { viewModelFactory }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Only the positive button sends the event, and every button then goes on to the
        // superclass handler.
        if (which == DialogActivityButton.POSITIVE) {
            viewModel.sendSwitchYardMovesEventForTerminal(userSession)
        }
        super.onButtonClick(v, which)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This fills viewModelFactory, which the lazy viewModels delegate reads on first access.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val title = appContext.getString(R.string.ym_notification_arriving_terminal)
        val message = appContext.getString(R.string.ym_notification_switch_message)

        dialogTitle.text = title
        // Taps outside the dialog do not close it, so the driver must choose yes or no.
        setFinishOnTouchOutside(false)

        setMessage(message)
        setPositiveButton(0, appContext.getString(R.string.yes))
        setNegativeButton(0, appContext.getString(R.string.no))
    }
}
