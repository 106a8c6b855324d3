/*
 * Declares member injection for HosTimeRemainingClocksDialog via Dagger Android; its nested
 * Factory builds the injector typed to that class from a given instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent
        extends AndroidInjector<HosTimeRemainingClocksDialog> {
    interface Factory extends AndroidInjector.Factory<HosTimeRemainingClocksDialog> {}
}
