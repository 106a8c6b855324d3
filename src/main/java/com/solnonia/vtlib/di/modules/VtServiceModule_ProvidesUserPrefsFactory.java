/*
 * Builds an IUserPreferenceUtil for the injection graph. Each get() takes a UserSession from the
 * stored provider and passes it to VtServiceModule.providesUserPrefs, so the module method runs
 * again on every request.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesUserPrefsFactory implements Factory<IUserPreferenceUtil> {
  private final Provider<UserSession> userSessionProvider;

  public VtServiceModule_ProvidesUserPrefsFactory(Provider<UserSession> userSessionProvider) {
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public IUserPreferenceUtil get() {
    return providesUserPrefs(userSessionProvider.get());
  }

  public static VtServiceModule_ProvidesUserPrefsFactory create(
      Provider<UserSession> userSessionProvider) {
    return new VtServiceModule_ProvidesUserPrefsFactory(userSessionProvider);
  }

  public static IUserPreferenceUtil providesUserPrefs(UserSession userSession) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // here rather than handing null to the class being injected.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUserPrefs(userSession));
  }
}
