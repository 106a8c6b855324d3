/*
 * Builds a coil ImageLoader from an application Context, an OkHttpClient and a
 * CoroutineDispatcherProvider. The three Providers are resolved only when get() runs, and the
 * results are passed to AppModule.providesImageLoader.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesImageLoaderFactory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ImageLoader get() {
    // Resolves the context, the client and then the dispatcher on each call. Nothing is cached in
    // this class, so every call reaches AppModule again.
    return providesImageLoader(appContextProvider.get(), okHttpClientProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesImageLoaderFactory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesImageLoaderFactory(appContextProvider, okHttpClientProvider, dispatcherProvider);
  }

  public static ImageLoader providesImageLoader(Context appContext, OkHttpClient okHttpClient,
      CoroutineDispatcherProvider dispatcherProvider) {
    // A null from AppModule becomes a NullPointerException here rather than a null ImageLoader.
    return Preconditions.checkNotNullFromProvides(AppModule.providesImageLoader(appContext, okHttpClient, dispatcherProvider));
  }
}
