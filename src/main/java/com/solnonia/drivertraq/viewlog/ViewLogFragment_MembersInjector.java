/*
 * Four static setters each assign one dependency field on the view-log fragment: event actions,
 * device preferences, equipment utility and view-model factory. None reads another field, so call
 * order is free, and arguments are stored as given without null checks.
 */
package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

public abstract class ViewLogFragment_MembersInjector implements MembersInjector<ViewLogFragment> {
   public static void injectEldEventActions(ViewLogFragment instance,
         EldEventActions eldEventActions) {
      instance.eldEventActions = eldEventActions;
   }

   public static void injectDevicePrefs(
         ViewLogFragment instance, VtDevicePreferences devicePrefs) {
      instance.devicePrefs = devicePrefs;
   }

   public static void injectEquipmentUtil(ViewLogFragment instance,
         EquipmentUtil equipmentUtil) {
      // A repeated call replaces any previously stored utility.
      instance.equipmentUtil = equipmentUtil;
   }

   public static void injectViewModelFactory(ViewLogFragment instance,
         ViewModelProvider.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }
}
