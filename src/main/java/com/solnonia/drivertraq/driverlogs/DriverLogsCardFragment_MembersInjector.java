/*
 * Injects six dependencies into a DriverLogsCardFragment through static setters, among them device
 * preferences, a DVIR helper and a view-model factory. Each setter writes a separate field of the
 * given fragment and reads nothing. They are therefore independent of one another and may run in
 * any order. A null argument leaves its field null.
 */
package com.solnonia.drivertraq.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class DriverLogsCardFragment_MembersInjector implements MembersInjector<DriverLogsCardFragment> {
  /**
   * The fragment's field must not be private for this same-package assignment to compile, and the
   * same holds for every field set below.
   */
  public static void injectDevicePrefs(DriverLogsCardFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverDailyUtil(DriverLogsCardFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectDvirUtil(DriverLogsCardFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }

  public static void injectEquipmentUtil(DriverLogsCardFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(DriverLogsCardFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectViewModelFactory(DriverLogsCardFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
