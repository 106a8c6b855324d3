/*
 * Fills six fields of an already constructed AcceptHistoryDialog, one static method per field,
 * each a direct assignment of the argument. Because the dialog exists before any of these run,
 * none of the six values is available while its constructor executes.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

/**
 * Every method writes one field of the passed dialog straight from its argument, so a second call
 * for the same field leaves only the last value.
 */
public abstract class AcceptHistoryDialog_MembersInjector implements MembersInjector<AcceptHistoryDialog> {
  public static void injectEldEventActions(AcceptHistoryDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectDevicePrefs(AcceptHistoryDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverHistoryDao(AcceptHistoryDialog instance,
      DriverHistoryDao driverHistoryDao) {
    instance.driverHistoryDao = driverHistoryDao;
  }

  public static void injectEquipmentUtil(AcceptHistoryDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(AcceptHistoryDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * As with the other five methods, nothing checks the argument, so null is stored as given.
   */
  public static void injectAnnotationUtil(AcceptHistoryDialog instance,
      AnnotationUtil annotationUtil) {
    instance.annotationUtil = annotationUtil;
  }
}
