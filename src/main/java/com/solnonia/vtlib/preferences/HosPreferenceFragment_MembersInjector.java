/*
 * Static setters that write an EventFactory and an ImageLoader straight into
 * HosPreferenceFragment's fields, which must be reachable from this package.
 */
package com.solnonia.vtlib.preferences;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class HosPreferenceFragment_MembersInjector implements MembersInjector {
    /**
     * This is a plain assignment with no null check, and a later call overwrites the earlier
     * value.
     */
    public static void injectEventFactory(HosPreferenceFragment instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectImageLoader(HosPreferenceFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
