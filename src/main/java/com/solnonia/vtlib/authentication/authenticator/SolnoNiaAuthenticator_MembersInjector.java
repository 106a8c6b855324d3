/*
 * Dagger members-injection helpers for SolnoNiaAuthenticator that supply its AccountGeneral
 * helper, the Android AccountManager, the shared ApplicationState and a
 * SolnoNiaServerAuthenticator. Each static method assigns one field directly, with no null check
 * and no required order between the calls.
 */
package com.solnonia.vtlib.authentication.authenticator;

import android.accounts.AccountManager;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.MembersInjector;

public abstract class SolnoNiaAuthenticator_MembersInjector implements MembersInjector {
    public static void injectAccountGeneral(SolnoNiaAuthenticator instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAccountManager(SolnoNiaAuthenticator instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectAppState(SolnoNiaAuthenticator instance, ApplicationState appState) {
        instance.appState = appState;
    }

    public static void injectSolnoNiaServerAuthenticator(SolnoNiaAuthenticator instance, SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
        instance.solnoNiaServerAuthenticator = solnoNiaServerAuthenticator;
    }
}
