/*
 * Supplies a DriverDailyUtil. On each get() call it resolves seven dependencies, among them the
 * DriverDailyDao, the EldMalfunctionDao and the SyncHelper, and passes them to
 * AppModule.providesDriverDailyUtil. The PDF creator and log form dialog factories in this package
 * each take a DriverDailyUtil among their inputs. A null result from the module is turned into a
 * NullPointerException before it leaves the factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no built DriverDailyUtil, so each get() makes a new call to the module method.
 */
public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<DriverDailyDao> dailyDaoProvider;

  private final Provider<EldMalfunctionDao> eldMalfDaoProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores the seven providers without resolving them, so construction touches neither the DAOs
   * nor the SyncHelper.
   */
  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDao> dailyDaoProvider,
      Provider<EldMalfunctionDao> eldMalfDaoProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.dailyDaoProvider = dailyDaoProvider;
    this.eldMalfDaoProvider = eldMalfDaoProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DriverDailyUtil get() {
    // Arguments resolve left to right, context first and userUtils last. The field
    // equipmentUtilsProvider feeds the module parameter equipmentUtil, and the pairing is purely
    // positional, so reordering arguments here would pass values to the wrong parameters wherever
    // types match.
    return providesDriverDailyUtil(contextProvider.get(), acctPropUtilProvider.get(), dailyDaoProvider.get(), eldMalfDaoProvider.get(), equipmentUtilsProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDao> dailyDaoProvider,
      Provider<EldMalfunctionDao> eldMalfDaoProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider, acctPropUtilProvider, dailyDaoProvider, eldMalfDaoProvider, equipmentUtilsProvider, syncHelperProvider, userUtilsProvider);
  }

  public static DriverDailyUtil providesDriverDailyUtil(Context context,
      AccountPropertyUtil accountPropertyUtil, DriverDailyDao dailyDao,
      EldMalfunctionDao eldMalfDao, EquipmentUtil equipmentUtil, SyncHelper syncHelper,
      UserUtils userUtils) {
    // A null from AppModule.providesDriverDailyUtil raises a NullPointerException here, so callers
    // never receive a null DriverDailyUtil.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDailyUtil(context, accountPropertyUtil, dailyDao, eldMalfDao, equipmentUtil, syncHelper, userUtils));
  }
}
