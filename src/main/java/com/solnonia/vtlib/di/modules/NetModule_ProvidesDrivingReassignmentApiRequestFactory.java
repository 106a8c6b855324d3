/*
 * Supplies DrivingReassignmentApiRequest to Dagger from just a Context and an OkHttpHelper. get()
 * resolves both providers, and the static helper passes them to NetModule, rejecting a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDrivingReassignmentApiRequestFactory implements Factory<DrivingReassignmentApiRequest> {
  /**
   * Both providers are kept unresolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public NetModule_ProvidesDrivingReassignmentApiRequestFactory(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DrivingReassignmentApiRequest get() {
    // Context is resolved before OkHttpHelper. Nothing is cached, so each call produces a fresh
    // NetModule result.
    return providesDrivingReassignmentApiRequest(contextProvider.get(), okHttpHelperProvider.get());
  }

  public static NetModule_ProvidesDrivingReassignmentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDrivingReassignmentApiRequestFactory(contextProvider, okHttpHelperProvider);
  }

  public static DrivingReassignmentApiRequest providesDrivingReassignmentApiRequest(Context context,
      OkHttpHelper okHttpHelper) {
    // A null from NetModule surfaces as a NullPointerException from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDrivingReassignmentApiRequest(context, okHttpHelper));
  }
}
