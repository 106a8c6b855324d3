/*
 * Injector interface for DriverLogFormDialog under Dagger Android; its Factory supplies the typed
 * injector that populates the instance's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent
        extends AndroidInjector<DriverLogFormDialog> {
    interface Factory extends AndroidInjector.Factory<DriverLogFormDialog> {}
}
