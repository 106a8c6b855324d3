/*
 * Two independent setters each store one dependency on the fragment, the view-model factory and
 * the daily utility; neither reads the other, so order does not matter.
 */
package com.solnonia.drivertraq.logreview;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

public abstract class RoadsideInspectionStartFragment_MembersInjector implements MembersInjector<RoadsideInspectionStartFragment> {
   public static void injectViewModelFactory(RoadsideInspectionStartFragment instance,
         ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }

   public static void injectDriverDailyUtil(RoadsideInspectionStartFragment instance,
         DriverDailyUtil driverDailyUtil) {
      instance.driverDailyUtil = driverDailyUtil;
   }
}
