/*
 * Dagger members-injection helper that sets the ViewModelProvider.Factory field of a
 * SendEmailActivityDialog, assigning the passed factory without checks.
 */
package com.solnonia.vtlib.activities.send_email_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class SendEmailActivityDialog_MembersInjector implements MembersInjector {
    public static void injectViewModelFactory(SendEmailActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
