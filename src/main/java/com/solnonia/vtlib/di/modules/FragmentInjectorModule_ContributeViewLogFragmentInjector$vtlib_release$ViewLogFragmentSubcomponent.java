package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for ViewLogFragment; its Factory creates one injector per fragment instance.
 */
public interface FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
