/*
 * Copies three dependencies into an AccountRemovedReceiver: the logged-in user DAO, AccountGeneral
 * and ApplicationState. Each static method writes one field directly and checks nothing, so the
 * methods can run in any order and a null argument is stored as given.
 */
package com.solnonia.vtlib.broadcast_receiver;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;

import dagger.MembersInjector;

public abstract class AccountRemovedReceiver_MembersInjector implements MembersInjector<AccountRemovedReceiver> {

    public static void injectLoggedInUserDao(AccountRemovedReceiver accountRemovedReceiver, LoggedInUserDao loggedInUserDao) {
        accountRemovedReceiver.loggedInUserDao = loggedInUserDao;
    }

    public static void injectAccountGeneral(AccountRemovedReceiver accountRemovedReceiver, AccountGeneral accountGeneral) {
        accountRemovedReceiver.accountGeneral = accountGeneral;
    }

    /**
     * The target field is named appState, not applicationState like the parameter.
     */
    public static void injectAppState(AccountRemovedReceiver accountRemovedReceiver, ApplicationState applicationState) {
        accountRemovedReceiver.appState = applicationState;
    }
}
