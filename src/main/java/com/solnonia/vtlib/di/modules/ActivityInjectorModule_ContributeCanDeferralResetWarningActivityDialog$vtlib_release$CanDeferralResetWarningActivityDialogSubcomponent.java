/*
 * Dagger Android subcomponent contract that injects a CanDeferralResetWarningActivityDialog; its
 * nested Factory builds the injector from the dialog instance being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent extends AndroidInjector<CanDeferralResetWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<CanDeferralResetWarningActivityDialog> {}
}
