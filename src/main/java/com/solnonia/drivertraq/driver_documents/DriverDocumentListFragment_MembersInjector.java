/*
 * Fills four collaborators of a DriverDocumentListFragment, among them a Coil ImageLoader and a
 * driver daily DAO, through separate static setters. Each method writes one distinct field of the
 * instance passed in and reads nothing back. They share no state, so they can be called in any
 * order, and a repeated call replaces the earlier value.
 */
package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

public abstract class DriverDocumentListFragment_MembersInjector implements MembersInjector<DriverDocumentListFragment> {
  /**
   * The fragment must be non-null here, since the field write throws NullPointerException on a
   * null instance.
   */
  public static void injectViewModelFactory(DriverDocumentListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectImageLoader(DriverDocumentListFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectDriverDailyDao(DriverDocumentListFragment instance,
      DriverDailyDao driverDailyDao) {
    // A null dao is stored as null; this setter does no validation.
    instance.driverDailyDao = driverDailyDao;
  }

  public static void injectSyncHelper(DriverDocumentListFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
