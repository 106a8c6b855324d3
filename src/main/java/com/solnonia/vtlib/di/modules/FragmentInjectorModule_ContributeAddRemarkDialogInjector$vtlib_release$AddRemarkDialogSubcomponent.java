/*
 * Declares the Dagger Android injector for AddRemarkDialog; its nested Factory creates that
 * injector for each instance that needs member injection.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent
        extends AndroidInjector<AddRemarkDialog> {
    interface Factory extends AndroidInjector.Factory<AddRemarkDialog> {}
}
