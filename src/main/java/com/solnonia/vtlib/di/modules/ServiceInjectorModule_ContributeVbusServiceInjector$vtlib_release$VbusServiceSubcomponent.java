/*
 * Lets Dagger inject a VbusService: the nested Factory builds an AndroidInjector for one given
 * VbusService instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.service_vbus.VbusService;
import dagger.android.AndroidInjector;

public interface ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent extends AndroidInjector<VbusService> {
  interface Factory extends AndroidInjector.Factory<VbusService> {
  }
}
