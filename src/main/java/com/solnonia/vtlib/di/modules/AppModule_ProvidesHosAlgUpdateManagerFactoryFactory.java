/*
 * Supplies a HosAlgUpdateManagerFactory to the Dagger graph from sixteen Providers, passing the
 * resolved instances in a fixed order to AppModule.providesHosAlgUpdateManagerFactory. The
 * constructor and create() only store the Providers, so no dependency is built while the graph is
 * being wired. Every Provider is resolved only inside get(). get() then goes through the static
 * providesHosAlgUpdateManagerFactory, which wraps the AppModule call in
 * Preconditions.checkNotNullFromProvides, so a null result surfaces as a NullPointerException
 * instead of reaching the caller. This class caches nothing, so each get() asks every Provider
 * again and calls AppModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesHosAlgUpdateManagerFactoryFactory implements Factory<HosAlgUpdateManagerFactory> {
  /**
   * Providers are kept unresolved so that building each dependency, with whatever cost or side
   * effects it has, is put off until get() runs rather than happening when this factory is
   * created.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<VtDevicePreferences> vtDevicePrefsProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<DriverCalcDao_Impl> driverCalcDaoProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointPublisherProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(
      Provider<Context> appContextProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<AppUtils> appUtilsProvider,
      Provider<VtDevicePreferences> vtDevicePrefsProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<DriverCalcDao_Impl> driverCalcDaoProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointPublisherProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    // These are plain assignments: no Provider is called and none is checked for null here, so a
    // null Provider would only show up as a NullPointerException when get() dereferences it.
    this.appContextProvider = appContextProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.vtDevicePrefsProvider = vtDevicePrefsProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.driverCalcDaoProvider = driverCalcDaoProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointPublisherProvider = integrationPointPublisherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public HosAlgUpdateManagerFactory get() {
    // Resolves the sixteen Providers left to right in parameter order, so the dependencies are
    // built in that order; if one Provider's get() throws, the Providers after it are never asked
    // and AppModule is not called. Whether the same instances come back on a later call depends on
    // how each Provider is bound, not on this class.
    return providesHosAlgUpdateManagerFactory(appContextProvider.get(), syncHelperProvider.get(), acctPropUtilProvider.get(), appUtilsProvider.get(), vtDevicePrefsProvider.get(), driverDailyUtilProvider.get(), driverHistoryDaoProvider.get(), driverCalcDaoProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointPublisherProvider.get(), applicationScopeProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same sixteen Providers in the same order.
   * Every parameter has a distinct Provider type, so passing the arguments in the wrong order
   * would not compile.
   */
  public static AppModule_ProvidesHosAlgUpdateManagerFactoryFactory create(
      Provider<Context> appContextProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<AppUtils> appUtilsProvider,
      Provider<VtDevicePreferences> vtDevicePrefsProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<DriverCalcDao_Impl> driverCalcDaoProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointPublisherProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(appContextProvider, syncHelperProvider, acctPropUtilProvider, appUtilsProvider, vtDevicePrefsProvider, driverDailyUtilProvider, driverHistoryDaoProvider, driverCalcDaoProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointPublisherProvider, applicationScopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider);
  }

  /**
   * Can be called directly with instances that are already built, bypassing the Providers
   * entirely; get() also goes through this method, so both paths share the same AppModule call and
   * the same null check.
   */
  public static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(Context appContext,
      SyncHelper syncHelper, AccountPropertyUtil acctPropUtil, AppUtils appUtils,
      VtDevicePreferences vtDevicePrefs, DriverDailyUtil driverDailyUtil,
      DriverHistoryDao driverHistoryDao, DriverCalcDao_Impl driverCalcDao,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointPublisher, CoroutineScope applicationScope,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, UserUtils userUtils) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws
    // NullPointerException when AppModule returns null, so callers of get() never receive a null
    // HosAlgUpdateManagerFactory.
    return Preconditions.checkNotNullFromProvides(AppModule.providesHosAlgUpdateManagerFactory(appContext, syncHelper, acctPropUtil, appUtils, vtDevicePrefs, driverDailyUtil, driverHistoryDao, driverCalcDao, driverStatusSender, eventFactory, activityInitializerFactory, integrationPointPublisher, applicationScope, vehicleEvents, vbusEvents, userUtils));
  }
}
