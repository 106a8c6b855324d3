/*
 * Gives an already constructed DriverLogFormDialog its view-model factory through a direct field
 * write, replacing any earlier value.
 */
package com.solnonia.drivertraq.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class DriverLogFormDialog_MembersInjector implements MembersInjector<DriverLogFormDialog> {
  public static void injectViewModelFactory(DriverLogFormDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
