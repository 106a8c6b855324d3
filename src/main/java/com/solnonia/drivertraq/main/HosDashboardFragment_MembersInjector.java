/*
 * Sets the dashboard fragment's view-model factory field, storing the argument as given; no null
 * check is made here.
 */
package com.solnonia.drivertraq.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class HosDashboardFragment_MembersInjector implements MembersInjector<HosDashboardFragment> {
   public static void injectViewModelFactory(HosDashboardFragment instance,
                                             ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }
}
