/*
 * Sets eleven dependencies on a VtService, one static method per field, by plain assignment of the
 * given reference. The methods share no state and check nothing, so they may run in any order, and
 * a null argument is stored as given. Each target field must be non-private and visible from this
 * package for the assignment to be legal Java.
 */
package com.solnonia.vtlib.services;

import android.os.HandlerThread;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class VtService_MembersInjector implements MembersInjector {
  public static void injectCargoSecurementCore(VtService instance,
      CargoSecurementCore cargoSecurementCore) {
    instance.cargoSecurementCore = cargoSecurementCore;
  }

  public static void injectCanPersonalConveyanceCore(VtService instance,
      CanPersonalConveyanceCore canPersonalConveyanceCore) {
    instance.canPersonalConveyanceCore = canPersonalConveyanceCore;
  }

  public static void injectDevicePrefs(VtService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverStatusCore(VtService instance,
      DriverStatusCore driverStatusCore) {
    instance.driverStatusCore = driverStatusCore;
  }

  public static void injectDriverViolationCore(VtService instance,
      DriverViolationCore driverViolationCore) {
    instance.driverViolationCore = driverViolationCore;
  }

  public static void injectPositionCore(VtService instance, PositionCore positionCore) {
    instance.positionCore = positionCore;
  }

  public static void injectMalfunctionCore(VtService instance,
      MalfunctionCore malfunctionCore) {
    instance.malfunctionCore = malfunctionCore;
  }

  /**
   * The parameter is the IUserPreferenceUtil interface, so any implementation of it can be stored
   * in userPrefs.
   */
  public static void injectUserPrefs(VtService instance, IUserPreferenceUtil userPrefs) {
    instance.userPrefs = userPrefs;
  }

  /**
   * The same UserSession object is shared, not copied, so later changes to it are visible through
   * the service field.
   */
  public static void injectUserSession(VtService instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectUserUtils(VtService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * Only stores the HandlerThread reference; this method neither starts nor quits the thread.
   */
  public static void injectWorkerThread(VtService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }
}
