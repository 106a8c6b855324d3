/*
 * Provides three static setters that store a model, a presenter and a local broadcast event stream
 * in a DutyStatusChangeDialog. Each one writes only its own field and reads nothing, so they share
 * no state and can run in any order.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

public abstract class DutyStatusChangeDialog_MembersInjector implements MembersInjector<DutyStatusChangeDialog> {
  /**
   * The target instance must be non-null, because assigning to a field of a null reference throws
   * NullPointerException.
   */
  public static void injectModel(DutyStatusChangeDialog instance, DutyStatusChangeModel model) {
    instance.model = model;
  }

  public static void injectDutyStatusChangePresenter(DutyStatusChangeDialog instance,
      DutyStatusChangeContract.Presenter dutyStatusChangePresenter) {
    instance.dutyStatusChangePresenter = dutyStatusChangePresenter;
  }

  public static void injectVtLocalBroadcastEvents(DutyStatusChangeDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
