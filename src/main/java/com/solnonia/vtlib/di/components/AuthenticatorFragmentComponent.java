package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

/**
 * Subcomponent that injects AuthenticatorFragment; built through its Builder from
 * the application component.
 */
public interface AuthenticatorFragmentComponent {
    void inject(AuthenticatorFragment fragment);

    interface Builder {
        Builder fragment(AuthenticatorFragment fragment);

        AuthenticatorFragmentComponent build();
    }
}
