package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for EventMissingLocationListDialog; its Factory creates one per dialog instance.
 */
public interface FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
