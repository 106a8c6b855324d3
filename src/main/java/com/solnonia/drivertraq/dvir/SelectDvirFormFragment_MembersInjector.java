/*
 * Populates ten dependencies of a SelectDvirFormFragment through static setters, among them an
 * Android ContentResolver, a DVIR form database helper, an event factory and a Coil ImageLoader.
 * Each setter assigns exactly one distinct field of the instance passed in, performs no null
 * checks and reads no shared state. Because no setter depends on another, they may run in any
 * order, and calling one twice keeps only the second value.
 */
package com.solnonia.drivertraq.dvir;

import android.content.ContentResolver;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class SelectDvirFormFragment_MembersInjector implements MembersInjector<SelectDvirFormFragment> {
  /**
   * Like every setter here, this needs a non-null instance, otherwise the field write throws
   * NullPointerException.
   */
  public static void injectAppUtils(SelectDvirFormFragment instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  /**
   * The ContentResolver is stored by reference as passed in, and nothing here queries it or checks
   * it for null.
   */
  public static void injectContentResolver(SelectDvirFormFragment instance,
      ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectDevicePrefs(SelectDvirFormFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDvirFormDbHelper(SelectDvirFormFragment instance,
      DvirFormDbHelper dvirFormDbHelper) {
    instance.dvirFormDbHelper = dvirFormDbHelper;
  }

  public static void injectDvirUtil(SelectDvirFormFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }

  public static void injectEquipmentUtil(SelectDvirFormFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(SelectDvirFormFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  /**
   * The ImageLoader is the same Coil type that the document fragments receive, and it is assigned
   * here without any configuration.
   */
  public static void injectImageLoader(SelectDvirFormFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectSyncHelper(SelectDvirFormFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(SelectDvirFormFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
