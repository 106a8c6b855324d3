/*
 * Supplies the logging okhttp3 Interceptor from NetModule.provideLogInterceptor. That method takes
 * no inputs, so one shared factory instance serves all callers.
 */
package com.solnonia.vtlib.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetModule_ProvideLogInterceptorFactory implements Factory<Interceptor> {
  @Override
  public Interceptor get() {
    return provideLogInterceptor();
  }

  public static NetModule_ProvideLogInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Interceptor provideLogInterceptor() {
    return Preconditions.checkNotNullFromProvides(NetModule.provideLogInterceptor());
  }

  /**
   * The JVM initialises this holder on first access to INSTANCE, so the singleton factory is
   * created lazily and exactly once, even across threads.
   */
  private abstract static class InstanceHolder {
    private static final NetModule_ProvideLogInterceptorFactory INSTANCE = new NetModule_ProvideLogInterceptorFactory();
  }
}
