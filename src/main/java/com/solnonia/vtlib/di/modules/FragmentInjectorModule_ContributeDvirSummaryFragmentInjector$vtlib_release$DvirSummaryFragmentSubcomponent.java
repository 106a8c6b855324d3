package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for DvirSummaryFragment; its Factory creates one per fragment instance.
 */
public interface FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
