package com.solnonia.vtlib.broadcast_receiver;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.MembersInjector;

/**
 * Each method sets one field on an existing receiver. They do not depend on each other, so call
 * order is free, but the three fields must stay non-private.
 */
public abstract class AccountRemovedReceiver_MembersInjector implements MembersInjector<AccountRemovedReceiver> {

    public static void injectLoggedInUserDbHelper(AccountRemovedReceiver accountRemovedReceiver, LoggedInUserDbHelper loggedInUserDbHelper) {
        accountRemovedReceiver.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    public static void injectAccountGeneral(AccountRemovedReceiver accountRemovedReceiver, AccountGeneral accountGeneral) {
        accountRemovedReceiver.accountGeneral = accountGeneral;
    }

    public static void injectAppState(AccountRemovedReceiver accountRemovedReceiver, ApplicationState applicationState) {
        accountRemovedReceiver.appState = applicationState;
    }
}
