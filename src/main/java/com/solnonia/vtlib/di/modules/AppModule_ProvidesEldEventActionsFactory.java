/*
 * Provides either an EldEventActions (classId 0) or a DailyLogPdfCreator (any other classId) from
 * fourteen positional provider slots. get() calls each slot's provider once, in slot order, and
 * casts each result to the type its branch needs. It passes all fourteen into the constructor in
 * that same order, with nothing derived or dropped. The slot field names match only the classId 0
 * branch; the other branch reuses the same slots for unrelated types.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesEldEventActionsFactory implements Provider {
  // Several factories share this class; classId selects which object get() builds.
  public final int classId;

  public final Provider appContextProvider;

  // Slot two is the CoroutineScope for classId 0 but the AccountGeneral for the other branch.
  // Every slot's meaning likewise depends on classId, and a provider of the wrong type fails its
  // cast in get().
  public final Provider applicationScopeProvider;

  public final Provider applicationStateProvider;

  public final Provider crashlyticsProvider;

  public final Provider devicePreferencesProvider;

  public final Provider driverDailyUtilProvider;

  public final Provider driverHistoryDaoProvider;

  public final Provider driverStatusSenderProvider;

  public final Provider eldMalfunctionDaoProvider;

  public final Provider equipmentUtilProvider;

  public final Provider eventFactoryProvider;

  public final Provider syncHelperProvider;

  public final Provider vbusEventsProvider;

  public final Provider userUtilsProvider;

  // Only assigns fields; no provider is called here. Parameter order fixes slot order, so two
  // swapped arguments of different types surface only as a ClassCastException on the first get().
  public AppModule_ProvidesEldEventActionsFactory(Provider appContextProvider, Provider applicationScopeProvider, Provider applicationStateProvider, Provider crashlyticsProvider, Provider devicePreferencesProvider, Provider driverDailyUtilProvider, Provider driverHistoryDaoProvider, Provider driverStatusSenderProvider, Provider eldMalfunctionDaoProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider syncHelperProvider, Provider vbusEventsProvider, Provider userUtilsProvider, int classId) {
    this.classId = classId;
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public final Object get() {
    // Only 0 is tested; every other value, including negatives, reaches the default branch.
    switch (classId) {
      case 0: {
        Context context = (Context) appContextProvider.get();
        CoroutineScope scope = (CoroutineScope) applicationScopeProvider.get();
        ApplicationState state = (ApplicationState) applicationStateProvider.get();
        FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) crashlyticsProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) devicePreferencesProvider.get();
        DriverDailyUtil driverDailyUtil = (DriverDailyUtil) driverDailyUtilProvider.get();
        DriverHistoryDao driverHistoryDao = (DriverHistoryDao) driverHistoryDaoProvider.get();
        DriverStatusSender sender = (DriverStatusSender) driverStatusSenderProvider.get();
        EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao) eldMalfunctionDaoProvider.get();
        EquipmentUtil equipmentUtil = (EquipmentUtil) equipmentUtilProvider.get();
        EventFactory factory = (EventFactory) eventFactoryProvider.get();
        SyncHelper helper = (SyncHelper) syncHelperProvider.get();
        VbusEvents events = (VbusEvents) vbusEventsProvider.get();
        UserUtils utils = (UserUtils) userUtilsProvider.get();
        // Each call constructs a new EldEventActions. Whether its fourteen dependencies are shared
        // between calls depends on the providers passed in.
        return new EldEventActions(context, scope, state, crashlytics, preferences, driverDailyUtil, driverHistoryDao,
            sender, eldMalfunctionDao, equipmentUtil, factory, helper, events, utils);
      }
      default: {
        // For this branch, slot five (devicePreferencesProvider) is the CoroutineScope and slot
        // six (driverDailyUtilProvider) the ApplicationState. Slot seven
        // (driverHistoryDaoProvider) is the VtDevicePreferences and slot eight
        // (driverStatusSenderProvider) the dispatcher provider.
        Context context = (Context) appContextProvider.get();
        AccountGeneral general = (AccountGeneral) applicationScopeProvider.get();
        AppUtils appUtils = (AppUtils) applicationStateProvider.get();
        AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) crashlyticsProvider.get();
        CoroutineScope scope = (CoroutineScope) devicePreferencesProvider.get();
        ApplicationState state = (ApplicationState) driverDailyUtilProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) driverHistoryDaoProvider.get();
        CoroutineDispatcherProvider provider = (CoroutineDispatcherProvider) driverStatusSenderProvider.get();
        DriverDailyUtil driverDailyUtil = (DriverDailyUtil) eldMalfunctionDaoProvider.get();
        // A DvirPdfCreator is itself a dependency of the daily log creator, read from the slot
        // named equipmentUtilProvider. Slots eleven to thirteen then supply DvirUtil,
        // EquipmentUtil and ImageLoader.
        DvirPdfCreator creator = (DvirPdfCreator) equipmentUtilProvider.get();
        DvirUtil dvirUtil = (DvirUtil) eventFactoryProvider.get();
        EquipmentUtil equipmentUtil = (EquipmentUtil) syncHelperProvider.get();
        // ImageLoader is the Coil image loader, taken from the slot named vbusEventsProvider.
        ImageLoader loader = (ImageLoader) vbusEventsProvider.get();
        UserUtils userUtils = (UserUtils) userUtilsProvider.get();
        return new DailyLogPdfCreator(context, general, appUtils, accountPropertyUtil, scope, state, preferences,
            provider, driverDailyUtil, creator, dvirUtil, equipmentUtil, loader, userUtils);
      }
    }
  }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesEldEventActionsFactory create(Provider appContextProvider, Provider applicationScopeProvider, Provider applicationStateProvider, Provider crashlyticsProvider, Provider devicePreferencesProvider, Provider driverDailyUtilProvider, Provider driverHistoryDaoProvider, Provider driverStatusSenderProvider, Provider eldMalfunctionDaoProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider syncHelperProvider, Provider vbusEventsProvider, Provider userUtilsProvider) {
        // Always passes classId 0, so the DailyLogPdfCreator branch needs the constructor called
        // directly with a nonzero id.
        return new AppModule_ProvidesEldEventActionsFactory(appContextProvider, applicationScopeProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, driverDailyUtilProvider, driverHistoryDaoProvider, driverStatusSenderProvider, eldMalfunctionDaoProvider, equipmentUtilProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider, userUtilsProvider, 0);
    }
}
