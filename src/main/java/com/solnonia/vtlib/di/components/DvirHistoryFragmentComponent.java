package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;

/**
 * Subcomponent that injects DvirHistoryFragment; built through its Builder from
 * the application component.
 */
public interface DvirHistoryFragmentComponent {
    void inject(DvirHistoryFragment fragment);

    interface Builder {
        Builder fragment(DvirHistoryFragment fragment);

        DvirHistoryFragmentComponent build();
    }
}
