/*
 * Static setters each fill one dependency field on the dialog; none reads another, so call order
 * is free, and no argument is null-checked.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class AddOrEditEquipmentDialog_MembersInjector implements MembersInjector<AddOrEditEquipmentDialog> {

   public static void injectAddOrEditEquipmentPresenter(
         AddOrEditEquipmentDialog instance, AddOrEditEquipmentContract.Presenter addOrEditEquipmentPresenter) {
      // The cast to the concrete presenter throws ClassCastException for any other implementation;
      // a null passes through unchanged.
      instance.addOrEditEquipmentPresenter = (AddOrEditEquipmentPresenter) addOrEditEquipmentPresenter;
   }

   public static void injectDevicePrefs(
         AddOrEditEquipmentDialog instance, VtDevicePreferences devicePrefs) {
      instance.devicePrefs = devicePrefs;
   }

   public static void injectUserUtils(AddOrEditEquipmentDialog instance, UserUtils userUtils) {
      instance.userUtils = userUtils;
   }
}
