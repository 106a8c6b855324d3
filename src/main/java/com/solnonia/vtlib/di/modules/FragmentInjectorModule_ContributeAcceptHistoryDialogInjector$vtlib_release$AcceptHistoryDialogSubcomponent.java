/*
 * Declares a dagger.android injector for AcceptHistoryDialog, with a nested Factory that creates
 * an injector for a given dialog instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent extends AndroidInjector<AcceptHistoryDialog> {

  interface Factory extends AndroidInjector.Factory<AcceptHistoryDialog> {
  }
}
