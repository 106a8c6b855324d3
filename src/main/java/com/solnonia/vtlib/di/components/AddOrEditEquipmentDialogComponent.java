package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;

/**
 * Component that injects AddOrEditEquipmentDialog; built through its Builder from the fragment and the application
 * component.
 */
public interface AddOrEditEquipmentDialogComponent {
    void inject(AddOrEditEquipmentDialog dialog);

    interface Builder {
        Builder fragment(AddOrEditEquipmentDialog dialog);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        AddOrEditEquipmentDialogComponent build();
    }
}
