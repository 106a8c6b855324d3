/*
 * Fills eight fields of an already constructed SwitchEquipmentDialog, one static method per field,
 * each assigning its argument straight to the matching field. None of the methods reads another
 * field or returns a value, so they can be called in any order, and each call overwrites what that
 * field held before.
 */
package com.solnonia.drivertraq.dialogs;


import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

/**
 * The target fields are written from outside the dialog class, so they must be visible within this
 * package.
 */
public abstract class SwitchEquipmentDialog_MembersInjector implements MembersInjector<SwitchEquipmentDialog> {
  public static void injectAppUtils(SwitchEquipmentDialog instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }


  public static void injectDevicePrefs(SwitchEquipmentDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverDailyUtil(SwitchEquipmentDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEquipmentUtil(SwitchEquipmentDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(SwitchEquipmentDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectSyncHelper(SwitchEquipmentDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(SwitchEquipmentDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * Like every method here, this accepts null and stores it as is.
   */
  public static void injectVbusEvents(SwitchEquipmentDialog instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }
}
