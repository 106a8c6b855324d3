/*
 * Fills six fields of an existing AddExceptionDialog, each through its own static method that
 * assigns the argument to the field of the same name. The methods are independent and can run in
 * any order.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

/**
 * No method reads the dialog's current fields or returns anything, so repeating a call simply
 * leaves the latest argument in place, and a null argument is stored without complaint.
 */
public abstract class AddExceptionDialog_MembersInjector implements MembersInjector<AddExceptionDialog> {
  public static void injectDevicePrefs(AddExceptionDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverDailyDao(AddExceptionDialog instance,
      DriverDailyDao driverDailyDao) {
    instance.driverDailyDao = driverDailyDao;
  }

  public static void injectDriverDailyUtil(AddExceptionDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEldEventActions(AddExceptionDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectEventFactory(AddExceptionDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectSyncHelper(AddExceptionDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
