/*
 * Declares the Dagger Android subcomponent for TimeRemainingClocksDialog; the nested Factory
 * returns an injector typed to that class for each instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent
        extends AndroidInjector<TimeRemainingClocksDialog> {
    interface Factory extends AndroidInjector.Factory<TimeRemainingClocksDialog> {}
}
