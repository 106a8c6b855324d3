/*
 * Stores the given event factory in an existing ShippingDocsDialog's field by direct assignment,
 * without checking for null.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class ShippingDocsDialog_MembersInjector implements MembersInjector<ShippingDocsDialog> {
  public static void injectEventFactory(ShippingDocsDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
