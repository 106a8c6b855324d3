/*
 * Two static setters, in Dagger's MembersInjector style, that assign a ViewModelProvider.Factory
 * and a coroutine dispatcher provider to fields of a CertifiedLogPdfGeneratorActivity. Each stores
 * its argument as given, null included. The two Provider fields match the two dependencies one to
 * one.
 */
package com.solnonia.hos_integration.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.MembersInjector;
import dagger.internal.Provider;

public abstract class CertifiedLogPdfGeneratorActivity_MembersInjector implements MembersInjector<CertifiedLogPdfGeneratorActivity> {
    private Provider viewModelFactoryProvider;
    private Provider dispatcherProvider;

    public static void injectViewModelFactory(CertifiedLogPdfGeneratorActivity instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDispatcherProvider(CertifiedLogPdfGeneratorActivity instance,
            CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
