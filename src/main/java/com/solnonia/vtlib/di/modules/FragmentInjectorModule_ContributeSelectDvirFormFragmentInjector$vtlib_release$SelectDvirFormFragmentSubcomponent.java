package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for SelectDvirFormFragment; its Factory creates one per fragment instance.
 */
public interface FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
