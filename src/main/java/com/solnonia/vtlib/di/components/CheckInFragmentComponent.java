package com.solnonia.vtlib.di.components;

import com.solnonia.hvat.workorder.CheckInFragment;

/**
 * Subcomponent that injects CheckInFragment; built through its Builder from
 * the application component.
 */
public interface CheckInFragmentComponent {
    void inject(CheckInFragment fragment);

    interface Builder {
        Builder fragment(CheckInFragment fragment);

        CheckInFragmentComponent build();
    }
}
