/*
 * Assigns the given event-actions object to an existing AnnotationDialog's field; a null argument
 * is stored unchanged.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;

import dagger.MembersInjector;

public abstract class AnnotationDialog_MembersInjector implements MembersInjector<AnnotationDialog> {
  public static void injectEldEventActions(AnnotationDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }
}
