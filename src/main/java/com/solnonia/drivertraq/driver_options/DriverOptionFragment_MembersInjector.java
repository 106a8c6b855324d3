/*
 * Supplies a DriverOptionFragment with a driver daily helper, a sync helper and a view-model
 * factory through three static setters. Each setter assigns its own field without checks, so their
 * order does not matter.
 */
package com.solnonia.drivertraq.driver_options;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

public abstract class DriverOptionFragment_MembersInjector implements MembersInjector<DriverOptionFragment> {
  public static void injectDriverDailyUtil(DriverOptionFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectSyncHelper(DriverOptionFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectViewModelFactory(DriverOptionFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
