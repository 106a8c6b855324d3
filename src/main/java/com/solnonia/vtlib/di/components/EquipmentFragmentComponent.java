package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;

/**
 * Subcomponent that injects EquipmentFragment; built through its Builder from
 * the application component.
 */
public interface EquipmentFragmentComponent {
    void inject(EquipmentFragment fragment);

    interface Builder {
        Builder fragment(EquipmentFragment fragment);

        EquipmentFragmentComponent build();
    }
}
