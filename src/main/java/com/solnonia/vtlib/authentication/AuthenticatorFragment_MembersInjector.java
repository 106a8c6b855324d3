/*
 * Dagger members-injection helpers that fill an AuthenticatorFragment with an activity-initializer
 * factory, an application CoroutineScope and dispatcher provider, the authenticator presenter,
 * device preferences, network utilities and an OkHttp helper. Each static method writes one field;
 * only the presenter method converts its argument, narrowing the contract type to the concrete
 * class.
 */
package com.solnonia.vtlib.authentication;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class AuthenticatorFragment_MembersInjector implements MembersInjector {
    public static void injectActivityInitializerFactory(AuthenticatorFragment instance, ActivityInitializerFactory activityInitializerFactory) {
        instance.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectApplicationScope(AuthenticatorFragment instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectDispatcherProvider(AuthenticatorFragment instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

    /**
     * The component hands the presenter over as its contract; the fragment holds the
     * AuthenticatorPresenter it is.
     */
    public static void injectAuthenticatorPresenter(AuthenticatorFragment instance, AuthenticatorContract.Presenter authenticatorPresenter) {
        // The cast throws ClassCastException when the component supplies any other Presenter
        // implementation, so the binding for AuthenticatorContract.Presenter must resolve to
        // AuthenticatorPresenter; a null argument passes the cast and is stored as null.
        instance.authenticatorPresenter = (AuthenticatorPresenter) authenticatorPresenter;
    }

    public static void injectDevicePrefs(AuthenticatorFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectNetworkUtils(AuthenticatorFragment instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectOkHttpHelper(AuthenticatorFragment instance, OkHttpHelper okHttpHelper) {
        instance.okHttpHelper = okHttpHelper;
    }
}
