package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;

/**
 * Subcomponent that injects ManageCoDriversDialog; built through its Builder from
 * the application component.
 */
public interface ManageCoDriversDialogComponent {
    void inject(ManageCoDriversDialog dialog);

    interface Builder {
        Builder fragment(ManageCoDriversDialog dialog);

        ManageCoDriversDialogComponent build();
    }
}
