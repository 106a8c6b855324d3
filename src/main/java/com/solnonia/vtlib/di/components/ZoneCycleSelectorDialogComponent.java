package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;

/**
 * Subcomponent that injects ZoneCycleSelectorDialog; built through its Builder from
 * the application component.
 */
public interface ZoneCycleSelectorDialogComponent {
    void inject(ZoneCycleSelectorDialog dialog);

    interface Builder {
        Builder fragment(ZoneCycleSelectorDialog dialog);

        ZoneCycleSelectorDialogComponent build();
    }
}
