/*
 * Sets the presenter field of a StartBreakDialog from the contract type as given, without
 * narrowing it to a concrete class.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

import dagger.MembersInjector;

public abstract class StartBreakDialog_MembersInjector implements MembersInjector<StartBreakDialog> {
  public static void injectStartBreakPresenter(StartBreakDialog instance,
      StartBreakContract.Presenter startBreakPresenter) {
    instance.startBreakPresenter = startBreakPresenter;
  }
}
