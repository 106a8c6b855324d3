package com.solnonia.drivertraq.util;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

/**
 * Three independent setters each store one dependency on the helper. None reads another, so they
 * can run in any order, and no argument is checked for null.
 */
public abstract class CertifyLogFragmentHelper_MembersInjector implements MembersInjector<CertifyLogFragmentHelper> {

   public static void injectViewModelFactory(CertifyLogFragmentHelper instance,
         ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }

   public static void injectDriverDailyUtil(CertifyLogFragmentHelper instance,
         DriverDailyUtil driverDailyUtil) {
      instance.driverDailyUtil = driverDailyUtil;
   }


   public static void injectEventFactory(CertifyLogFragmentHelper instance,
         EventFactory eventFactory) {
      instance.eventFactory = eventFactory;
   }
}
