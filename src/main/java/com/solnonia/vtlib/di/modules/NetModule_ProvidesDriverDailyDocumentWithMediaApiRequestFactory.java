/*
 * Builds a DriverDailyDocumentWithMediaApiRequest for Dagger by taking a
 * DriverDailyDocumentDtoApiRequest from its provider and passing it to NetModule.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory implements Factory<DriverDailyDocumentWithMediaApiRequest> {
  /**
   * Stored unresolved; nothing is fetched from it until get() runs, and each get() asks it again.
   */
  private final Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider;

  public NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    this.apiRequestProvider = apiRequestProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaApiRequest get() {
    // No instance is cached here, so every call builds a new request through NetModule.
    return providesDriverDailyDocumentWithMediaApiRequest(apiRequestProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory create(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    return new NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(apiRequestProvider);
  }

  public static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
      DriverDailyDocumentDtoApiRequest apiRequest) {
    // checkNotNullFromProvides turns a null result from the NetModule method into a
    // NullPointerException, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentWithMediaApiRequest(apiRequest));
  }
}
