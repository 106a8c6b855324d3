/*
 * Builds a UserSession for the injection graph. Each get() takes an ApplicationState from the
 * stored provider and passes it to VtServiceModule.providesVtAccount, so the module method runs
 * again on every request.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesVtAccountFactory implements Factory<UserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VtServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public UserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VtServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> appStateProvider) {
    return new VtServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static UserSession providesVtAccount(ApplicationState appState) {
    // Rejects a null session from the module method with a NullPointerException, so anything that
    // depends on UserSession never receives null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesVtAccount(appState));
  }
}
