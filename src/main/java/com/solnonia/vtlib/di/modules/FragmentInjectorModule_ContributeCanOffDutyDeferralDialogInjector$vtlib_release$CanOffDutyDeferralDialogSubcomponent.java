/*
 * Binds CanOffDutyDeferralDialog into Dagger Android injection: the nested Factory yields an
 * AndroidInjector typed to that class, whose inject call fills the instance's members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent
        extends AndroidInjector<CanOffDutyDeferralDialog> {
    interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralDialog> {}
}
