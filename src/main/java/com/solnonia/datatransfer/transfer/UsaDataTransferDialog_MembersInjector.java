/*
 * Fills seven fields of an already constructed UsaDataTransferDialog, one static method per field,
 * each a plain assignment of the argument with no null check. The methods don't read or depend on
 * each other, so they can run in any order, and calling one again replaces the value it stored
 * before.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each target field is written from this class, which sits in the dialog's package, so none of
 * those fields can be private.
 */
public abstract class UsaDataTransferDialog_MembersInjector implements MembersInjector<UsaDataTransferDialog> {
  public static void injectAccountGeneral(UsaDataTransferDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectDevicePrefs(UsaDataTransferDialog instance, VtDevicePreferences devicePrefs
      ) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverHistoryDao(UsaDataTransferDialog instance,
      DriverHistoryDao driverHistoryDao) {
    instance.driverHistoryDao = driverHistoryDao;
  }

  /**
   * Stores the Provider itself, not a value taken from it, so the dialog has to call get()
   * whenever it wants a request object; the Provider is a raw type, so what get() returns carries
   * no compile-time type.
   */
  public static void injectDriversWhoHaveDrivenVehicleApiRequest(UsaDataTransferDialog instance,
      Provider driversWhoHaveDrivenVehicleApiRequest) {
    instance.driversWhoHaveDrivenVehicleApiRequest = driversWhoHaveDrivenVehicleApiRequest;
  }

  public static void injectFmcsaApiRequest(UsaDataTransferDialog instance,
      FmcsaApiRequest fmcsaApiRequest) {
    instance.fmcsaApiRequest = fmcsaApiRequest;
  }

  public static void injectNetworkUtils(UsaDataTransferDialog instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }


  public static void injectUserUtils(UsaDataTransferDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
