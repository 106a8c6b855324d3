package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;

/**
 * Component that injects VbusConnectDialog; built through its Builder from the fragment and the application
 * component.
 */
public interface VbusConnectDialogComponent {
    void inject(VbusConnectDialog dialog);

    interface Builder {
        Builder fragment(VbusConnectDialog dialog);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        VbusConnectDialogComponent build();
    }
}
