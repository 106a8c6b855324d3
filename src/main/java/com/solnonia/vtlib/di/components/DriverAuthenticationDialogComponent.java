package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;

/**
 * Subcomponent that injects DriverAuthenticationDialog; built through its Builder from
 * the application component.
 */
public interface DriverAuthenticationDialogComponent {
    void inject(DriverAuthenticationDialog dialog);

    interface Builder {
        Builder fragment(DriverAuthenticationDialog dialog);

        DriverAuthenticationDialogComponent build();
    }
}
