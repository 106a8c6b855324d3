package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for DvirPointFinishFragment; its Factory creates one per fragment instance.
 */
public interface FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
