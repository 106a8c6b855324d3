package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for CanOffDutyDeferralDialog; its Factory creates one per dialog instance.
 */
public interface FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
