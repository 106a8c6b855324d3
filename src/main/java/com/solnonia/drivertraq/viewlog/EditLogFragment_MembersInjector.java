/*
 * Three independent setters store the fragment's event actions, device preferences and view-model
 * factory, each writing only its own field, so they can run in any order.
 */
package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;

public abstract class EditLogFragment_MembersInjector implements MembersInjector<EditLogFragment> {

   public static void injectEldEventActions(EditLogFragment instance,
         EldEventActions eldEventActions) {
      instance.eldEventActions = eldEventActions;
   }

   public static void injectDevicePrefs(EditLogFragment instance,
         VtDevicePreferences devicePrefs) {
      instance.devicePrefs = devicePrefs;
   }

   public static void injectViewModelFactory(EditLogFragment instance,
         ViewModelProvider.Factory viewModelFactory) {
      // A null factory is stored as-is; nothing here rejects it.
      instance.viewModelFactory = viewModelFactory;
   }
}
