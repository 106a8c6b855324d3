/*
 * Dagger Android subcomponent contract that injects a YardMovesWarningActivityDialog; its nested
 * Factory creates the injector from the dialog instance being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent extends AndroidInjector<YardMovesWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<YardMovesWarningActivityDialog> {}
}
