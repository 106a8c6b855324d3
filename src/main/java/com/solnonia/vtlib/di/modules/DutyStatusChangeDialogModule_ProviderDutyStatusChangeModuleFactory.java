/*
 * Supplies a DutyStatusChangeModel with no inputs. The factory therefore holds no state, and
 * create() hands out one shared instance kept in a nested class.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory implements Factory<DutyStatusChangeModel> {
  @Override
  public DutyStatusChangeModel get() {
    return providerDutyStatusChangeModule();
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DutyStatusChangeModel providerDutyStatusChangeModule() {
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangeModule());
  }

  // The JVM initialises the holder class on first access to INSTANCE. This builds the shared
  // factory lazily without explicit locking.
  private abstract static class InstanceHolder {
    private static final DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory INSTANCE = new DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory();
  }
}
