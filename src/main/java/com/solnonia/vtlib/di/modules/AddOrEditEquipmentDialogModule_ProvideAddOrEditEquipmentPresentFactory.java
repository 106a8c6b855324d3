/*
 * Dagger factory that supplies an AddOrEditEquipmentPresenter from a view and an EquipmentUtil.
 * The component obtains it through create(), which only stores the two providers. Each get() then
 * resolves both providers and delegates to the static method, which calls
 * AddOrEditEquipmentDialogModule and is also callable directly with already-built values.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory implements Factory<AddOrEditEquipmentPresenter> {
  private final Provider<AddOrEditEquipmentContract.View> viewProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.viewProvider = viewProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  /**
   * Nothing is cached here: every call asks both providers again and returns whatever the module
   * builds from them.
   */
  @Override
  public AddOrEditEquipmentPresenter get() {
    return provideAddOrEditEquipmentPresent(viewProvider.get(), equipmentUtilProvider.get());
  }

  public static AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory create(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(viewProvider, equipmentUtilProvider);
  }

  public static AddOrEditEquipmentPresenter provideAddOrEditEquipmentPresent(
      AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(AddOrEditEquipmentDialogModule.provideAddOrEditEquipmentPresent(view, equipmentUtil));
  }
}
