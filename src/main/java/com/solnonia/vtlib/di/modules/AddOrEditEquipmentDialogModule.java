package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.vtlib.util.EquipmentUtil;

/**
 * Dagger module that builds the presenter for the add or edit equipment dialog.
 */
public abstract class AddOrEditEquipmentDialogModule {

    static AddOrEditEquipmentPresenter provideAddOrEditEquipmentPresent(
            AddOrEditEquipmentContract.View view,
            EquipmentUtil equipmentUtil) {
        return new AddOrEditEquipmentPresenter(view, equipmentUtil);
    }
}
