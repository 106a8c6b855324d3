package com.solnonia.hos_integration.dialogs;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Holds the Dagger providers for the members of LoginTaskActivityDialog, one per dependency;
 * adding an injected field needs a matching provider here.
 */
public final class LoginTaskActivityDialog_MembersInjector implements MembersInjector {
    private Provider acctPropUtilsProvider;
    private Provider networkUtilsProvider;
    private Provider loggedInUserDaoProvider;
    private Provider userPreferenceDaoProvider;
    private Provider devicePrefsProvider;
    private Provider credentialValidatorProvider;
    private Provider accountCreatorProvider;
    private Provider accountGeneralProvider;
    private Provider broadcastHandlerFactoryProvider;
    private Provider activityInitializerFactoryProvider;
    private Provider appUtilsProvider;
    private Provider userUtilsProvider;
    private Provider applicationScopeProvider;
    private Provider dispatcherProvider;
}
