package com.solnonia.vtlib.di.components;

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;

/**
 * Subcomponent that injects LoginTaskActivityDialog and SolnoNiaAuthenticator; built through its Builder from
 * the application component.
 */
public interface AuthenticationComponent {
    void inject(LoginTaskActivityDialog dialog);
    void inject(SolnoNiaAuthenticator authenticator);

    interface Builder {
        AuthenticationComponent build();
    }
}
