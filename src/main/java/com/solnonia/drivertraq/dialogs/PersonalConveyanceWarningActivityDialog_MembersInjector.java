/*
 * Sets two fields of an already built PersonalConveyanceWarningActivityDialog, its event factory
 * and its vehicle-events source, each through an independent assignment method, so the two calls
 * may come in either order.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.MembersInjector;

public abstract class PersonalConveyanceWarningActivityDialog_MembersInjector implements MembersInjector<PersonalConveyanceWarningActivityDialog> {
  public static void injectEventFactory(PersonalConveyanceWarningActivityDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVehicleEvents(PersonalConveyanceWarningActivityDialog instance,
      VehicleEvents vehicleEvents) {
    instance.vehicleEvents = vehicleEvents;
  }
}
