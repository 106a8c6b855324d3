package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for HistoryChangeDialog; its Factory creates one per dialog instance.
 */
public interface FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
