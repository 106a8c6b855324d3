package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserUtils from a UserDbHelper and an AccountGeneral. No result is cached, so each get()
 * calls AppModule.providesUserUtils again.
 */
public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public AppModule_ProvidesUserUtilsFactory(Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.userDbHelperProvider = userDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public UserUtils get() {
    return providesUserUtils(userDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDbHelperProvider, accountGeneralProvider);
  }

  public static UserUtils providesUserUtils(UserDbHelper userDbHelper,
      AccountGeneral accountGeneral) {
    // A null from the module method ends in NullPointerException, never in a null UserUtils.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDbHelper, accountGeneral));
  }
}
