/*
 * Writes a ViewModelProvider.Factory into a HistoryChangeDialog through one static setter that
 * performs no validation.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class HistoryChangeDialog_MembersInjector implements MembersInjector<HistoryChangeDialog> {
  public static void injectViewModelFactory(HistoryChangeDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
