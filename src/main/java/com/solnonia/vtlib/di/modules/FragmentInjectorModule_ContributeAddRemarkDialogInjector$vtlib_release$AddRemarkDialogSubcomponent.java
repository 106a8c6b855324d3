package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for AddRemarkDialog; its Factory creates one injector per dialog instance.
 */
public interface FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
