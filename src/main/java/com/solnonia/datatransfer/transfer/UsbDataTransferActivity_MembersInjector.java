/*
 * Sets three fields of an already constructed UsbDataTransferActivity, each by its own static
 * method that assigns the argument directly, with no ordering between the three calls.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class UsbDataTransferActivity_MembersInjector implements MembersInjector<UsbDataTransferActivity> {
  /**
   * The scope is kept by reference exactly as passed in; a null argument is stored as null.
   */
  public static void injectApplicationScope(UsbDataTransferActivity instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDevicePrefs(UsbDataTransferActivity instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDispatcherProvider(UsbDataTransferActivity instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }
}
