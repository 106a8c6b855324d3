/*
 * Sets two fields of an already built YardMovesWarningActivityDialog, its event factory and
 * vehicle-events source, each by one direct assignment with no null check.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.MembersInjector;

public abstract class YardMovesWarningActivityDialog_MembersInjector implements MembersInjector<YardMovesWarningActivityDialog> {
  public static void injectEventFactory(YardMovesWarningActivityDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVehicleEvents(YardMovesWarningActivityDialog instance,
      VehicleEvents vehicleEvents) {
    instance.vehicleEvents = vehicleEvents;
  }
}
