/*
 * Wires six collaborators into an AddOrEditDocumentFragment through static setters, one setter per
 * field. No setter checks its argument or reads any other field. The calls are therefore
 * independent and may run in any order, and only the last value written to a field remains.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

public abstract class AddOrEditDocumentFragment_MembersInjector implements MembersInjector<AddOrEditDocumentFragment> {
  /**
   * A null instance makes this assignment throw NullPointerException, and the same holds for every
   * setter below.
   */
  public static void injectViewModelFactory(AddOrEditDocumentFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectEventFactory(AddOrEditDocumentFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(AddOrEditDocumentFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * This helper comes from the geospatial package rather than vtlib, but it is assigned the same
   * way as the others.
   */
  public static void injectStateBoundariesUtil(AddOrEditDocumentFragment instance,
      StateBoundariesUtil stateBoundariesUtil) {
    instance.stateBoundariesUtil = stateBoundariesUtil;
  }

  public static void injectSyncHelper(AddOrEditDocumentFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectEquipmentUtil(AddOrEditDocumentFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
