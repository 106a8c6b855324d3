package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;

/**
 * Subcomponent that injects ReassignDrivingTimeDialog; built through its Builder from
 * the application component.
 */
public interface ReassignDrivingTimeDialogComponent {
    void inject(ReassignDrivingTimeDialog dialog);

    interface Builder {
        Builder fragment(ReassignDrivingTimeDialog dialog);

        ReassignDrivingTimeDialogComponent build();
    }
}
