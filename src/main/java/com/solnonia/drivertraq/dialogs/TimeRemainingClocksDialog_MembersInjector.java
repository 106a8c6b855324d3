/*
 * Sets two fields of an existing TimeRemainingClocksDialog, its event factory and its local
 * broadcast events source, each by a separate plain assignment that can run in either order.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

public abstract class TimeRemainingClocksDialog_MembersInjector implements MembersInjector<TimeRemainingClocksDialog> {
  public static void injectEventFactory(TimeRemainingClocksDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVtLocalBroadcastEvents(TimeRemainingClocksDialog instance,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
  }
}
