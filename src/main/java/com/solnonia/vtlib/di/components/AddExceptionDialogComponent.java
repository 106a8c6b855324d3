package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;

/**
 * Component that injects AddExceptionDialog; built through its Builder from the fragment and the application
 * component.
 */
public interface AddExceptionDialogComponent {
    void inject(AddExceptionDialog dialog);

    interface Builder {
        Builder fragment(AddExceptionDialog dialog);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        AddExceptionDialogComponent build();
    }
}
