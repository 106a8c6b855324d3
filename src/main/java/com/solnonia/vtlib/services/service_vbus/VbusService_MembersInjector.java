/*
 * Sets thirteen dependencies on a VbusService, one static method per field. Each method assigns
 * the given reference directly with no checks, so the calls are order-independent and a null is
 * stored as given. The target fields must be non-private and visible from this package.
 */
package com.solnonia.vtlib.services.service_vbus;

import android.os.HandlerThread;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class VbusService_MembersInjector implements MembersInjector {
  public static void injectAccountPropertyUtil(VbusService instance,
      AccountPropertyUtil accountPropertyUtil) {
    instance.accountPropertyUtil = accountPropertyUtil;
  }

  /**
   * Storing the CoroutineScope neither creates nor cancels it; work launched on it follows that
   * scope's own lifetime.
   */
  public static void injectApplicationScope(VbusService instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDispatcherProvider(VbusService instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  public static void injectAppState(VbusService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  /**
   * A UserSession is stored under the field name backgroundSession, not userSession.
   */
  public static void injectBackgroundSession(VbusService instance, UserSession backgroundSession) {
    instance.backgroundSession = backgroundSession;
  }

  public static void injectDevicePrefs(VbusService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectEldEventActions(VbusService instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectEquipmentUtil(VbusService instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(VbusService instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectUserUtils(VbusService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * Stores the factory itself; no core object is built by this assignment.
   */
  public static void injectVbusCoreFactory(VbusService instance,
      VbusCoreFactory vbusCoreFactory) {
    instance.vbusCoreFactory = vbusCoreFactory;
  }

  /**
   * Stores the HandlerThread reference only; the thread is not started or stopped here.
   */
  public static void injectWorkerThread(VbusService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }

  /**
   * The VbusEvents object is shared by reference, so anything else holding it sees the same
   * instance.
   */
  public static void injectVbusEvents(VbusService instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }
}
