/*
 * Supplies a WorkOrderMediaDbHelper by passing the context provider's current value to
 * DataModule.provideWorkOrderMediaDbHelper. The helper type it yields is the same input that
 * DataModule_ProvideWorkOrderDbHelperFactory asks for.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideWorkOrderMediaDbHelperFactory implements Factory<WorkOrderMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderMediaDbHelper get() {
    return provideWorkOrderMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderMediaDbHelperFactory(contextProvider);
  }

  public static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
    // A null from the module method becomes a NullPointerException, so get() returns a non-null
    // helper or throws.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderMediaDbHelper(context));
  }
}
