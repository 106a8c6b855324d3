/*
 * Hands out a ContentResolver by resolving a Context on each get() and passing it to
 * DataModule.provideContentResolver; nothing is cached in this factory, so each get() call makes
 * the module call again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(contextProvider.get());
  }

  // Equivalent to the constructor: it only stores the provider, so no Context is requested until
  // get() runs.
  public static DataModule_ProvideContentResolverFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideContentResolverFactory(contextProvider);
  }

  public static ContentResolver provideContentResolver(Context context) {
    // A null from the module method becomes a NullPointerException at this point, not a null
    // resolver in the caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideContentResolver(context));
  }
}
