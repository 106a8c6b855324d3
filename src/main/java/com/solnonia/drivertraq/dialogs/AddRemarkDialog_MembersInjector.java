/*
 * Sets the one event-factory field of an existing AddRemarkDialog by plain assignment, with no
 * null check.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class AddRemarkDialog_MembersInjector implements MembersInjector<AddRemarkDialog> {
  public static void injectEventFactory(AddRemarkDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
