package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;

/**
 * Subcomponent that injects DutyStatusChangeDialog; built through its Builder from
 * the application component.
 */
public interface DutyStatusChangeDialogComponent {
    void inject(DutyStatusChangeDialog dialog);

    interface Builder {
        Builder fragment(DutyStatusChangeDialog dialog);

        DutyStatusChangeDialogComponent build();
    }
}
