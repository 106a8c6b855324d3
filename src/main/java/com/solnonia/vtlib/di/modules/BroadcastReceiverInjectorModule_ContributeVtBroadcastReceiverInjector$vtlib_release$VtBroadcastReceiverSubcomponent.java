/*
 * Declares a Dagger Android injector for VtBroadcastReceiver, together with the factory type that
 * creates it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import dagger.android.AndroidInjector;

public interface BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent extends AndroidInjector<VtBroadcastReceiver> {
  interface Factory extends AndroidInjector.Factory<VtBroadcastReceiver> {
  }
}
