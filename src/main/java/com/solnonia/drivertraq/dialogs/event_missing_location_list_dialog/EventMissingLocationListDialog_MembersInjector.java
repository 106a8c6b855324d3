/*
 * Stores a ViewModelProvider.Factory in an EventMissingLocationListDialog through one static
 * setter. A second call overwrites the value from the first.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class EventMissingLocationListDialog_MembersInjector implements MembersInjector<EventMissingLocationListDialog> {
  public static void injectViewModelFactory(EventMissingLocationListDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
