package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a DriverDailyUtil from seven dependencies. The PDF creator factories and the log form
 * dialog factory also take a DriverDailyUtil provider.
 */
public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<DriverDailyDbHelper> dailyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.dailyDbHelperProvider = dailyDbHelperProvider;
    this.eldMalfDbHelperProvider = eldMalfDbHelperProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DriverDailyUtil get() {
    // All seven providers are resolved on each call, in parameter order, and an exception from one
    // stops the rest. No instance is kept between calls.
    return providesDriverDailyUtil(contextProvider.get(), acctPropUtilProvider.get(), dailyDbHelperProvider.get(), eldMalfDbHelperProvider.get(), equipmentUtilsProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider, acctPropUtilProvider, dailyDbHelperProvider, eldMalfDbHelperProvider, equipmentUtilsProvider, syncHelperProvider, userUtilsProvider);
  }

  /**
   * Lets a caller supply instances it already holds. Parameters must stay in the same order as
   * AppModule.providesDriverDailyUtil.
   */
  public static DriverDailyUtil providesDriverDailyUtil(Context context,
      AccountPropertyUtil accountPropertyUtil, DriverDailyDbHelper dailyDbHelper,
      EldMalfunctionDbHelper eldMalfDbHelper, EquipmentUtil equipmentUtil, SyncHelper syncHelper,
      UserUtils userUtils) {
    // A null result from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDailyUtil(context, accountPropertyUtil, dailyDbHelper, eldMalfDbHelper, equipmentUtil, syncHelper, userUtils));
  }
}
