/*
 * Static setters that put each dependency of a LoginTaskActivityDialog into the matching field,
 * one method per field, in Dagger's MembersInjector style. Each method takes the target instance
 * and one value and only assigns it, with no null check, so a null argument leaves the field null.
 * Nothing here requires that all fourteen fields get set, or sets them in any order. The fields
 * are written in whatever order callers invoke the methods. The class is abstract and also
 * declares one Provider field per dependency.
 */
package com.solnonia.hos_integration.dialogs;

import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import kotlinx.coroutines.CoroutineScope;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.UserUtils;
import dagger.MembersInjector;
import dagger.internal.Provider;

public abstract class LoginTaskActivityDialog_MembersInjector implements MembersInjector<LoginTaskActivityDialog> {
    /**
     * Each Provider field matches one inject method below. Most names line up, but
     * loggedInUserDaoProvider goes with injectLoggedInUserDbHelper and userPreferenceDaoProvider
     * goes with injectUserPrefsDbHelper.
     */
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

    /**
     * Like every method here, it writes straight into the dialog's field, so that field must be
     * reachable from this package. If the method is called twice, the last value wins.
     */
    public static void injectAccountCreator(LoginTaskActivityDialog instance, AccountCreator accountCreator) {
        instance.accountCreator = accountCreator;
    }

    public static void injectAccountGeneral(LoginTaskActivityDialog instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAcctPropUtils(LoginTaskActivityDialog instance, AccountPropertyUtil acctPropUtils) {
        instance.acctPropUtils = acctPropUtils;
    }

    /**
     * Stores the reference the caller passes in; the assignment does not copy the scope.
     */
    public static void injectApplicationScope(LoginTaskActivityDialog instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectAppUtils(LoginTaskActivityDialog instance, AppUtils appUtils) {
        instance.appUtils = appUtils;
    }

    public static void injectBroadcastHandlerFactory(LoginTaskActivityDialog instance, BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    public static void injectCredentialValidator(LoginTaskActivityDialog instance, CredentialValidator credentialValidator) {
        instance.credentialValidator = credentialValidator;
    }

    public static void injectDevicePrefs(LoginTaskActivityDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDispatcherProvider(LoginTaskActivityDialog instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Only the factory is stored; this method creates no initializer instance.
     */
    public static void injectActivityInitializerFactory(LoginTaskActivityDialog instance, ActivityInitializerFactory activityInitializerFactory) {
        instance.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectLoggedInUserDbHelper(LoginTaskActivityDialog instance, LoggedInUserDbHelper loggedInUserDbHelper) {
        instance.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    public static void injectNetworkUtils(LoginTaskActivityDialog instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    /**
     * The method name and the field both use the short form userPrefsDbHelper for a
     * UserPreferenceDbHelper.
     */
    public static void injectUserPrefsDbHelper(LoginTaskActivityDialog instance, UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(LoginTaskActivityDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
