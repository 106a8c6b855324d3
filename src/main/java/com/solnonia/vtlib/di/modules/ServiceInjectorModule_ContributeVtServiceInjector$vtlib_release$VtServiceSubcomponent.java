package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Subcomponent used by Dagger Android injection for the Vt service. Its Factory creates an
 * injector for each service instance.
 */
public interface ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent extends AndroidInjector {
  interface Factory extends AndroidInjector.Factory {
  }
}
