/*
 * Dagger members-injection helper that sets the ViewModelProvider.Factory field of a
 * SwitchYardMovesActivityDialog, assigning the passed factory without any checks.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class SwitchYardMovesActivityDialog_MembersInjector implements MembersInjector {
    public static void injectViewModelFactory(SwitchYardMovesActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
