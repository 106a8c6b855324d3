/*
 * Dagger Android subcomponent contract for injecting a CanOffDutyDeferralWarningDialog, whose
 * nested Factory creates the injector from the specific dialog instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralWarningDialog> {
    interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralWarningDialog> {}
}
