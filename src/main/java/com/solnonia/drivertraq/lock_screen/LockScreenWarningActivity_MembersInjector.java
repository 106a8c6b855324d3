/*
 * Sets the activity's event factory field, storing the argument as given without a null check.
 */
package com.solnonia.drivertraq.lock_screen;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class LockScreenWarningActivity_MembersInjector implements MembersInjector<LockScreenWarningActivity> {

   public static void injectEventFactory(LockScreenWarningActivity instance,
         EventFactory eventFactory) {
      instance.eventFactory = eventFactory;
   }
}
