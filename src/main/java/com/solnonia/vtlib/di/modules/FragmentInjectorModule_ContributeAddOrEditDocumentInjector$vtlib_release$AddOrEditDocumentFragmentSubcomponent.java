package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Both this interface and its Factory are raw, so neither fixes the fragment type.
 */
public interface FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent extends AndroidInjector {

  interface Factory extends AndroidInjector.Factory {
  }
}
