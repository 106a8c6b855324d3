/*
 * Stores the given EventFactory directly in a MalfunctionListDialog's eventFactory field, without
 * checking it, so a null is kept as given.
 */
package com.solnonia.vtlib.compliance_tests;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class MalfunctionListDialog_MembersInjector implements MembersInjector<MalfunctionListDialog> {

    public static void injectEventFactory(MalfunctionListDialog malfunctionListDialog, EventFactory eventFactory) {
        malfunctionListDialog.eventFactory = eventFactory;
    }
}
