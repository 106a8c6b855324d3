package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for DriverOptionFragment; its Factory creates one per fragment instance.
 */
public interface FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
