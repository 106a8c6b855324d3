/*
 * Sets twenty-three dependencies on a Sync instance: sixteen objects of the imported sync types,
 * then account, preference, resource, DAO, user and broadcast helpers. Every method is one direct
 * field assignment of the given reference, with no validation and no shared state, so the methods
 * can be called in any order and a null is stored as given. Each target field on Sync must be
 * non-private and reachable from this package, or these assignments would not be legal Java.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class Sync_MembersInjector implements MembersInjector {
  /**
   * Touches only its own field, so injecting one dependency never overwrites another.
   */
  public static void injectUserSync(Sync instance, UserSync userSync) {
    instance.userSync = userSync;
  }

  public static void injectAssetSync(Sync instance, AssetSync assetSync) {
    instance.assetSync = assetSync;
  }

  public static void injectAccountPropertySync(Sync instance,
      AccountPropertySync accountPropertySync) {
    instance.accountPropertySync = accountPropertySync;
  }

  public static void injectDriverHistorySync(Sync instance, DriverHistorySync driverHistorySync) {
    instance.driverHistorySync = driverHistorySync;
  }

  public static void injectDriverCalcSync(Sync instance, DriverCalcSync driverCalcSync) {
    instance.driverCalcSync = driverCalcSync;
  }

  public static void injectDriverDailySync(Sync instance, DriverDailySync driverDailySync) {
    instance.driverDailySync = driverDailySync;
  }

  /**
   * DriverDailyDocumentSync is set separately from the DriverDailySync above; each has its own
   * field and method.
   */
  public static void injectDriverDailyDocumentSync(Sync instance,
      DriverDailyDocumentSync driverDailyDocumentSync) {
    instance.driverDailyDocumentSync = driverDailyDocumentSync;
  }

  public static void injectVbusDataSync(Sync instance, VbusDataSync vbusDataSync) {
    instance.vbusDataSync = vbusDataSync;
  }

  public static void injectDvirSync(Sync instance, DvirSync dvirSync) {
    instance.dvirSync = dvirSync;
  }

  public static void injectWorkOrderSync(Sync instance, WorkOrderSync workOrderSync) {
    instance.workOrderSync = workOrderSync;
  }

  public static void injectDvirFormRecordSync(Sync instance,
      DvirFormRecordSync dvirFormRecordSync) {
    instance.dvirFormRecordSync = dvirFormRecordSync;
  }

  public static void injectDvirFormTemplateSync(Sync instance,
      DvirFormTemplateSync dvirFormTemplateSync) {
    instance.dvirFormTemplateSync = dvirFormTemplateSync;
  }

  public static void injectTerminalSync(Sync instance, TerminalSync terminalSync) {
    instance.terminalSync = terminalSync;
  }

  public static void injectJobSiteSync(Sync instance, JobSiteSync jobSiteSync) {
    instance.jobSiteSync = jobSiteSync;
  }

  public static void injectEldMalfunctionSync(Sync instance,
      EldMalfunctionSync eldMalfunctionSync) {
    instance.eldMalfunctionSync = eldMalfunctionSync;
  }

  public static void injectUserPreferenceSync(Sync instance,
      UserPreferenceSync userPreferenceSync) {
    instance.userPreferenceSync = userPreferenceSync;
  }

  /**
   * The field is named acctPropUtils, so the method keeps that short form rather than the type
   * name.
   */
  public static void injectAcctPropUtils(Sync instance, AccountPropertyUtil acctPropUtils) {
    instance.acctPropUtils = acctPropUtils;
  }

  public static void injectAccountGeneral(Sync instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  /**
   * VtDevicePreferences is also injected into VtService and VbusService; whether the same instance
   * reaches all three depends on the caller.
   */
  public static void injectDevicePrefs(Sync instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * Stores an Android Resources reference; which Context those resources come from is decided by
   * the caller.
   */
  public static void injectRes(Sync instance, Resources res) {
    instance.res = res;
  }


  /**
   * Sync gets this DAO directly in addition to the UserPreferenceSync set above; the two are
   * stored in separate fields and are not linked here.
   */
  public static void injectUserPreferenceDao(Sync instance,
      UserPreferenceDao userPreferenceDao) {
    instance.userPreferenceDao = userPreferenceDao;
  }

  public static void injectUserUtils(Sync instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * The event object is shared by reference, not copied, so Sync and any other holder see one
   * instance.
   */
  public static void injectVtLocalBroadcastEvents(Sync instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
