/*
 * Supplies FirebaseCrashlytics from AppModule.providesFirebaseCrashlytics, which takes no
 * arguments, so a single stateless factory instance is shared by all callers of create().
 */
package com.solnonia.vtlib.di.modules;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return providesFirebaseCrashlytics();
  }

  public static AppModule_ProvidesFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics providesFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AppModule.providesFirebaseCrashlytics());
  }

  /**
   * Holder class idiom: INSTANCE is built when create() first touches InstanceHolder, and the
   * JVM's class initialisation makes that happen once even under concurrent calls.
   */
  private abstract static class InstanceHolder {
    private static final AppModule_ProvidesFirebaseCrashlyticsFactory INSTANCE = new AppModule_ProvidesFirebaseCrashlyticsFactory();
  }
}
