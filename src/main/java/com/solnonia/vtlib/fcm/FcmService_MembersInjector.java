/*
 * Fills ten fields of an FcmService, with one static method per field. Each method is a plain
 * assignment with no null check and no dependency on the others, so the calls may come in any
 * order. The fields must stay non-private and visible to this package for the assignments to
 * compile.
 */
package com.solnonia.vtlib.fcm;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class FcmService_MembersInjector implements MembersInjector<FcmService> {
  /**
   * Each assignment overwrites whatever the field held before, including a value the service set
   * itself. Nothing here guards against injecting twice.
   */
  public static void injectAccountGeneral(FcmService instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectApplicationScope(FcmService instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectAppUtils(FcmService instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectAppState(FcmService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectCrashlytics(FcmService instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectDevicePrefs(FcmService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectLoggedInUserDao(FcmService instance, LoggedInUserDao loggedInUserDao) {
    instance.loggedInUserDao = loggedInUserDao;
  }

  public static void injectActivityInitializerFactory(FcmService instance,
      ActivityInitializerFactory activityInitializerFactory) {
    instance.activityInitializerFactory = activityInitializerFactory;
  }

  public static void injectRequestDataMetricDao(FcmService instance,
      RequestDataMetricDao requestDataMetricDao) {
    // Like the other setters, this accepts null and stores it as given. A missing DAO only shows
    // up when the service first uses the field.
    instance.requestDataMetricDao = requestDataMetricDao;
  }

  public static void injectSyncHelper(FcmService instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
