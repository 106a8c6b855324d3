/*
 * Supplies the login presenter in two steps. provideIntent reads the intent of the fragment's host
 * activity, and provideAuthenticatorPresenter reduces that intent to one boolean add-account flag,
 * passing every other argument unchanged to AuthenticatorPresenter.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorPresenter;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

/**
 * Dagger module for the login fragment: the intent of its activity, and the presenter built from
 * it.
 */
public abstract class AuthenticatorFragmentModule {

    static Intent provideIntent(AuthenticatorFragment fragment) {
        // requireActivity throws IllegalStateException when the fragment has no activity, so the
        // intent can be requested only while the fragment is attached.
        return fragment.requireActivity().getIntent();
    }

    /**
     * A missing "IS_ADDING_ACCOUNT" extra means no account is being added.
     */
    static AuthenticatorContract.Presenter provideAuthenticatorPresenter(
            Context appContext,
            AccountCreator accountCreator,
            AccountGeneral accountGeneral,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountPropertyUtil accountPropertyUtil,
            ApplicationState appState,
            AuthenticatorContract.View view,
            CoroutineDispatcherProvider dispatcherProvider,
            Intent intent) {
        // The null check short-circuits, so a null intent gives false without calling
        // getBooleanExtra; only an extra stored as true gives true.
        boolean addingNewAccount = intent != null && intent.getBooleanExtra("IS_ADDING_ACCOUNT", false);
        // The flag goes in sixth, between accountPropertyUtil and appState, not in parameter
        // order, so any change to the constructor must keep this position.
        return new AuthenticatorPresenter(appContext, accountCreator, accountGeneral,
                accountPropertyApiRequest, accountPropertyUtil, addingNewAccount, appState, view,
                dispatcherProvider);
    }
}
