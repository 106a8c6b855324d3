package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;

/**
 * Subcomponent that injects StartBreakDialog; built through its Builder from
 * the application component.
 */
public interface StartBreakDialogComponent {
    void inject(StartBreakDialog dialog);

    interface Builder {
        Builder fragment(StartBreakDialog dialog);

        StartBreakDialogComponent build();
    }
}
