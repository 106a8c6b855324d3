package com.solnonia.hos_integration.driverlogs;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Dagger members injector holding the view-model factory and dispatcher providers.
 */
public final class CertifiedLogPdfGeneratorActivity_MembersInjector implements MembersInjector {
    private Provider viewModelFactoryProvider;
    private Provider dispatcherProvider;
}
