/*
 * Supplies a WorkOrderCheckDbHelper by reading the Context provider on each get() call and passing
 * that context to DataModule.provideWorkOrderCheckDbHelper. The static provide method can also be
 * called without a factory instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideWorkOrderCheckDbHelperFactory implements Factory<WorkOrderCheckDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideWorkOrderCheckDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkOrderCheckDbHelper get() {
    // Each call fetches a value from the context provider afresh, because this factory stores no
    // result of its own.
    return provideWorkOrderCheckDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideWorkOrderCheckDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideWorkOrderCheckDbHelperFactory(contextProvider);
  }

  public static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderCheckDbHelper(context));
  }
}
