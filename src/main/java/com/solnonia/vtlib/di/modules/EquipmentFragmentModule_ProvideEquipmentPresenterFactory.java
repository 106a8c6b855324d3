/*
 * Supplies an EquipmentPresenter by resolving six providers on each get() call: the equipment
 * view, application state, a ContentResolver, equipment utilities, a scheduler provider and a sync
 * helper. These are passed to EquipmentFragmentModule.provideEquipmentPresenter, and the result is
 * checked for null. The view input is the EquipmentContract.View interface, so any binding of that
 * interface satisfies it.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EquipmentFragmentModule_ProvideEquipmentPresenterFactory implements Factory<EquipmentPresenter> {
  // Each field wraps one presenter input. None is resolved until get() runs, so constructing the
  // factory creates no dependencies.
  private final Provider<EquipmentContract.View> viewProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<EquipmentUtil> equipUtilProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public EquipmentFragmentModule_ProvideEquipmentPresenterFactory(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.viewProvider = viewProvider;
    this.appStateProvider = appStateProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.equipUtilProvider = equipUtilProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public EquipmentPresenter get() {
    // All six providers are resolved in parameter order before the module method is called, so an
    // exception from any of them aborts presenter creation.
    return provideEquipmentPresenter(viewProvider.get(), appStateProvider.get(), contentResolverProvider.get(), equipUtilProvider.get(), schedulerProvider.get(), syncHelperProvider.get());
  }

  public static EquipmentFragmentModule_ProvideEquipmentPresenterFactory create(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // This only wraps the six providers. No dependency is fetched until get() is called.
    return new EquipmentFragmentModule_ProvideEquipmentPresenterFactory(viewProvider, appStateProvider, contentResolverProvider, equipUtilProvider, schedulerProvider, syncHelperProvider);
  }

  public static EquipmentPresenter provideEquipmentPresenter(EquipmentContract.View view,
      ApplicationState appState, ContentResolver contentResolver, EquipmentUtil equipUtil,
      SchedulerProvider schedulerProvider, SyncHelper syncHelper) {
    // The module method's result passes through checkNotNullFromProvides, which turns a null
    // presenter into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(EquipmentFragmentModule.provideEquipmentPresenter(view, appState, contentResolver, equipUtil, schedulerProvider, syncHelper));
  }
}
