/*
 * Hands out UserUtils built by AppModule.providesUserUtils from the current values of a UserDao
 * provider and an AccountGeneral provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserUtils from a UserDao and an AccountGeneral. No result is cached, so each get()
 * calls AppModule.providesUserUtils again.
 */
public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDao> userDaoProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  /**
   * Stores both providers and calls neither of them.
   */
  public AppModule_ProvidesUserUtilsFactory(Provider<UserDao> userDaoProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.userDaoProvider = userDaoProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public UserUtils get() {
    // The DAO is read first and the account helper second, matching the parameter order of the
    // module method.
    return providesUserUtils(userDaoProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(
      Provider<UserDao> userDaoProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDaoProvider, accountGeneralProvider);
  }

  /**
   * Usable without providers when a UserDao and an AccountGeneral are already at hand. If the
   * module method returns null, a NullPointerException is thrown instead of returning a null
   * UserUtils.
   */
  public static UserUtils providesUserUtils(UserDao userDao,
      AccountGeneral accountGeneral) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDao, accountGeneral));
  }
}
