package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for DriverLogFormDialog; its Factory creates one per dialog instance.
 */
public interface FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
