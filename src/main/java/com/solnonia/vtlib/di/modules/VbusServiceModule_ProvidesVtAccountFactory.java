/*
 * Yields the UserSession by passing ApplicationState, taken from its single provider on each
 * get(), to VbusServiceModule.providesVtAccount. A null result raises NullPointerException through
 * checkNotNullFromProvides. UserSession is an input of the core, data reader and manager factories
 * in this package.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVtAccountFactory implements Factory<UserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VbusServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  /**
   * No session is cached. Each call reads ApplicationState again and asks the module again.
   */
  @Override
  public UserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VbusServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> appStateProvider) {
    return new VbusServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static UserSession providesVtAccount(ApplicationState appState) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVtAccount(appState));
  }
}
