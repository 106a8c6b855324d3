package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;

/**
 * Subcomponent that injects CanAdlHoursInputDialog; built through its Builder from
 * the application component.
 */
public interface CanAdditionalHoursDialogComponent {
    void inject(CanAdlHoursInputDialog dialog);

    interface Builder {
        Builder fragment(CanAdlHoursInputDialog dialog);

        CanAdditionalHoursDialogComponent build();
    }
}
