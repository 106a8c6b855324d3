package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Subcomponent used by Dagger Android injection for the Vbus service. Its Factory creates an
 * injector for each service instance.
 */
public interface ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent extends AndroidInjector {
  interface Factory extends AndroidInjector.Factory {
  }
}
