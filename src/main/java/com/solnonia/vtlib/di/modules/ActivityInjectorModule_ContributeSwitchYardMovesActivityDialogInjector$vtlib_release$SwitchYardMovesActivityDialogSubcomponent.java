/*
 * Dagger Android subcomponent contract that injects a SwitchYardMovesActivityDialog, with a nested
 * Factory that builds the injector from the dialog instance to be injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent extends AndroidInjector<SwitchYardMovesActivityDialog> {
    interface Factory extends AndroidInjector.Factory<SwitchYardMovesActivityDialog> {}
}
