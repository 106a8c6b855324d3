/*
 * Supplies the NotificationManager by taking the application Context from its provider on each
 * get() and passing it to AppModule.provideNotificationManager.
 */
package com.solnonia.vtlib.di.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> appContextProvider;

  public AppModule_ProvideNotificationManagerFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(appContextProvider.get());
  }

  public static AppModule_ProvideNotificationManagerFactory create(
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(appContextProvider);
  }

  public static NotificationManager provideNotificationManager(Context appContext) {
    // A null result from the module throws a NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.provideNotificationManager(appContext));
  }
}
