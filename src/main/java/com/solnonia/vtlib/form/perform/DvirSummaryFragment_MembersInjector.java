/*
 * Writes a Coil ImageLoader and an EventFactory into a DvirSummaryFragment's non-private fields.
 * The two setters are independent, may run in any order, and store null as given.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class DvirSummaryFragment_MembersInjector implements MembersInjector<DvirSummaryFragment> {
  public static void injectImageLoader(DvirSummaryFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectEventFactory(DvirSummaryFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
