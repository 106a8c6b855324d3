/*
 * Stores the fragment's presenter, narrowing the contract type to the concrete class.
 */
package com.solnonia.drivertraq.equipment.manage;

import dagger.MembersInjector;

public abstract class EquipmentFragment_MembersInjector implements MembersInjector<EquipmentFragment> {

   public static void injectEquipmentPresenter(
         EquipmentFragment instance, EquipmentContract.Presenter equipmentPresenter) {
      // Other contract implementations fail this cast.
      instance.equipmentPresenter = (EquipmentPresenter) equipmentPresenter;
   }
}
