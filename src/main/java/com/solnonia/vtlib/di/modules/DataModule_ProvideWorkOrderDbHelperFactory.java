/*
 * Supplies a WorkOrderDbHelper built from a Context and a WorkOrderMediaDbHelper, both fetched
 * from providers when get() runs and passed to DataModule.provideWorkOrderDbHelper. The media
 * helper is itself a graph dependency, so whatever backs workOrderMediaDbHelperProvider is invoked
 * before this factory can build its result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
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
public final class DataModule_ProvideWorkOrderDbHelperFactory implements Factory<WorkOrderDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  public DataModule_ProvideWorkOrderDbHelperFactory(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
  }

  @Override
  public WorkOrderDbHelper get() {
    // The context is fetched before the media helper. Both are resolved on every call, so any
    // reuse of instances depends on what the providers themselves do.
    return provideWorkOrderDbHelper(contextProvider.get(), workOrderMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideWorkOrderDbHelperFactory create(Provider<Context> contextProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider) {
    return new DataModule_ProvideWorkOrderDbHelperFactory(contextProvider, workOrderMediaDbHelperProvider);
  }

  public static WorkOrderDbHelper provideWorkOrderDbHelper(Context context,
      WorkOrderMediaDbHelper workOrderMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderDbHelper(context, workOrderMediaDbHelper));
  }
}
