package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Extends the raw AndroidInjector, so the injected dialog type is not checked by the compiler
 * here.
 */
public interface FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent extends AndroidInjector {

  interface Factory extends AndroidInjector.Factory {
  }
}
