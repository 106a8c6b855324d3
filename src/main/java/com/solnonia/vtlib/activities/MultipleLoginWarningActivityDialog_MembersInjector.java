/*
 * Dagger members-injection helper that stores the local broadcast event stream in a
 * MultipleLoginWarningActivityDialog field, assigning the value as given.
 */
package com.solnonia.vtlib.activities;

import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.MembersInjector;

public abstract class MultipleLoginWarningActivityDialog_MembersInjector implements MembersInjector {
    public static void injectVtLocalBroadcastEvents(MultipleLoginWarningActivityDialog instance, VtLocalBroadcastEvents vtLocalBroadcastEvents) {
        instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
    }
}
