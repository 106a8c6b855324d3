/*
 * Builds one of three objects on demand for the dependency graph: an AccountCreator, a
 * HistoryChangeDialogViewModel or a DriverStatusSender. The constructor overload the caller picks
 * fixes classId and the meaning of every provider slot. get() then reads the slots back in the
 * layout of that case, casting each result to the type that case expects. No result is kept, so
 * every get() call creates a new object and calls get() on each provider it reads. create is the
 * static entry that forwards to the classId 0 constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Shared factory: classId selects what get() builds (0 = AccountCreator,
 * 1 = HistoryChangeDialogViewModel, 2 = DriverStatusSender); the provider
 * fields are reused with different meanings per classId.
 */
public final class AppModule_ProvideAccountCreatorFactory implements Provider {
  /**
   * Set only by the constructors: 0 by the all-Provider overload; 2 by the overload taking a
   * DelegateFactory third and a DataModule_ProvideDvirDaoFactory ninth; 1 by the overload taking a
   * DelegateFactory fourth and sixth and an AppModule_ProvidesEldEventActionsFactory fifth.
   */
  public final int classId;

  /**
   * The only slot with the same meaning in every case: a Context.
   */
  public final Provider contextProvider;

  /**
   * Holds the AccountGeneral for classId 0, the ApplicationState for 1 and the CoroutineScope for
   * 2, as the casts in get() show.
   */
  public final Provider accountGeneralProvider;

  public final Provider appStateProvider;

  public final Provider appUtilsProvider;

  public final Provider devicePrefsProvider;

  public final Provider accountDetailsApiRequestProvider;

  public final Provider accountPropertyApiRequestProvider;

  public final Provider myUserApiRequestProvider;

  /**
   * This is the one field whose concrete type depends on classId. get() casts it to
   * AppModule_ProvideAuthenticatorFactory, AppModule_ProvidesEldEventActionsFactory or
   * DataModule_ProvideDvirDaoFactory. Pairing it with a different classId therefore fails with
   * ClassCastException on the first get().
   */
  public final Provider authenticatorProvider;

  public final Provider userApiRequestProvider;

  public final Provider userDaoProvider;

  /**
   * Holds the SyncHelper for classId 0 but the VbusEvents for 1 and 2, where only streams taken
   * from the VbusEvents are handed on.
   */
  public final Provider syncHelperProvider;

  /**
   * Called with twelve arguments all typed as Provider, Java overload resolution lands here, so
   * create and any such caller get classId 0.
   */
  public AppModule_ProvideAccountCreatorFactory(Provider contextProvider, Provider accountGeneralProvider, Provider appStateProvider, Provider appUtilsProvider, Provider devicePrefsProvider, Provider accountDetailsApiRequestProvider, Provider accountPropertyApiRequestProvider, Provider myUserApiRequestProvider, Provider userApiRequestProvider, Provider userDaoProvider, Provider authenticatorProvider, Provider syncHelperProvider) {
    this.classId = 0;
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDaoProvider = userDaoProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public final Object get() {
    // Any provider cast below fails with ClassCastException if the slot was filled for a different
    // classId, since the fields carry no type beyond Provider.
    switch (classId) {
      case 0: {
        // The providers are called in this order, so a side effect or failure in one happens
        // before the later ones are read; e.g. a failing userDaoProvider stops the build before
        // the authenticator is requested.
        Context context = (Context) contextProvider.get();
        AccountGeneral general = (AccountGeneral) accountGeneralProvider.get();
        ApplicationState state = (ApplicationState) appStateProvider.get();
        AppUtils utils = (AppUtils) appUtilsProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) devicePrefsProvider.get();
        AccountDetailsApiRequest accountDetailsRequest =
            (AccountDetailsApiRequest) accountDetailsApiRequestProvider.get();
        AccountPropertyApiRequest accountPropertyRequest =
            (AccountPropertyApiRequest) accountPropertyApiRequestProvider.get();
        MyUserApiRequest myUserRequest = (MyUserApiRequest) myUserApiRequestProvider.get();
        UserApiRequest userRequest = (UserApiRequest) userApiRequestProvider.get();
        UserDao dao = (UserDao) userDaoProvider.get();
        // The provider object itself is cast, not its result, so the concrete factory's typed
        // get() returns the authenticator without a further cast.
        SolnoNiaServerAuthenticator authenticator =
            ((AppModule_ProvideAuthenticatorFactory) authenticatorProvider).get();
        SyncHelper helper = (SyncHelper) syncHelperProvider.get();
        return new AccountCreator(context, general, state, utils, preferences,
            accountDetailsRequest, accountPropertyRequest, myUserRequest, userRequest, dao,
            authenticator, helper);
      }
      case 1: {
        Context context = (Context) contextProvider.get();
        // Here the slots shift meaning: accountGeneralProvider yields ApplicationState,
        // appStateProvider DriverDailyUtil, appUtilsProvider AccountPropertyUtil, and so on down
        // to syncHelperProvider yielding VbusEvents.
        ApplicationState state = (ApplicationState) accountGeneralProvider.get();
        DriverDailyUtil driverDailyUtil = (DriverDailyUtil) appStateProvider.get();
        AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) appUtilsProvider.get();
        // authenticatorProvider must be an AppModule_ProvidesEldEventActionsFactory here; its
        // get() result is still cast to EldEventActions.
        EldEventActions actions = (EldEventActions)
            ((AppModule_ProvidesEldEventActionsFactory) authenticatorProvider).get();
        EquipmentUtil equipmentUtil = (EquipmentUtil) devicePrefsProvider.get();
        StateBoundariesUtil stateBoundariesUtil =
            (StateBoundariesUtil) accountDetailsApiRequestProvider.get();
        SyncHelper helper = (SyncHelper) accountPropertyApiRequestProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) myUserApiRequestProvider.get();
        EventFactory factory = (EventFactory) userApiRequestProvider.get();
        CoroutineScope scope = (CoroutineScope) userDaoProvider.get();
        VbusEvents events = (VbusEvents) syncHelperProvider.get();
        // The arguments go in a different order from the reads above; the view model receives the
        // VbusEvents changed stream and the ApplicationState's foreground session as read at this
        // moment, not the objects they came from.
        return new HistoryChangeDialogViewModel(context, actions, factory, preferences,
            driverDailyUtil, accountPropertyUtil, equipmentUtil, stateBoundariesUtil, helper,
            events.getVbusChangedEvents(), state.getForegroundSession(), scope);
      }
      // Reached for classId 2, the only value besides 0 and 1 that a constructor sets.
      default: {
        Context context = (Context) contextProvider.get();
        CoroutineScope scope = (CoroutineScope) accountGeneralProvider.get();
        AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) appStateProvider.get();
        CoroutineDispatcherProvider dispatcherProvider =
            (CoroutineDispatcherProvider) appUtilsProvider.get();
        DriverStatusApiRequest request = (DriverStatusApiRequest) devicePrefsProvider.get();
        VtDevicePreferences preferences =
            (VtDevicePreferences) accountDetailsApiRequestProvider.get();
        AssetDao assetDao = (AssetDao) accountPropertyApiRequestProvider.get();
        NetworkUtils networkUtils = (NetworkUtils) myUserApiRequestProvider.get();
        // In this case authenticatorProvider is a DataModule_ProvideDvirDaoFactory, and its result
        // is cast to DriverStatusDao.
        DriverStatusDao driverStatusDao = (DriverStatusDao)
            ((DataModule_ProvideDvirDaoFactory) authenticatorProvider).get();
        UserDao userDao = (UserDao) userApiRequestProvider.get();
        IntegrationPointsPublisher publisher = (IntegrationPointsPublisher) userDaoProvider.get();
        VbusEvents events = (VbusEvents) syncHelperProvider.get();
        // DriverStatusSender takes two streams from the same VbusEvents: the connection-changed
        // events and the changed events.
        return new DriverStatusSender(context, scope, accountPropertyUtil, dispatcherProvider,
            request, preferences, assetDao, networkUtils, driverStatusDao, userDao, publisher,
            events.getVbusConnectionChangedEvents(), events.getVbusChangedEvents());
      }
    }
  }

  /**
   * Selected when the third argument is a DelegateFactory and the ninth a
   * DataModule_ProvideDvirDaoFactory; the third slot then carries the AccountPropertyUtil, whose
   * DelegateFactory must have its delegate set before get() first runs.
   */
  public AppModule_ProvideAccountCreatorFactory(Provider contextProvider,
      Provider accountGeneralProvider, DelegateFactory appStateProvider,
      Provider appUtilsProvider, Provider devicePrefsProvider,
      Provider accountDetailsApiRequestProvider,
      Provider accountPropertyApiRequestProvider,
      Provider myUserApiRequestProvider,
      DataModule_ProvideDvirDaoFactory authenticatorProvider,
      Provider userApiRequestProvider, Provider userDaoProvider,
      Provider syncHelperProvider) {
    this.classId = 2;
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDaoProvider = userDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * The parameter order differs from the field order: the fifth argument goes into
   * authenticatorProvider and the sixth into devicePrefsProvider, which case 1 reads as
   * EquipmentUtil.
   */
  public AppModule_ProvideAccountCreatorFactory(Provider contextProvider,
      Provider accountGeneralProvider, Provider appStateProvider,
      DelegateFactory appUtilsProvider,
      AppModule_ProvidesEldEventActionsFactory authenticatorProvider,
      DelegateFactory devicePrefsProvider,
      Provider accountDetailsApiRequestProvider,
      Provider accountPropertyApiRequestProvider,
      Provider myUserApiRequestProvider,
      Provider userApiRequestProvider, Provider userDaoProvider,
      Provider syncHelperProvider) {
    this.classId = 1;
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDaoProvider = userDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

    /**
     * The component's entry for this class's own binding; the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvideAccountCreatorFactory create(Provider contextProvider, Provider accountGeneralProvider, Provider appStateProvider, Provider appUtilsProvider, Provider devicePrefsProvider, Provider accountDetailsApiRequestProvider, Provider accountPropertyApiRequestProvider, Provider myUserApiRequestProvider, Provider userApiRequestProvider, Provider userDaoProvider, Provider authenticatorProvider, Provider syncHelperProvider) {
        // The arguments pass straight through in the same order, and because all are typed
        // Provider the classId 0 constructor is chosen, so authenticatorProvider must be an
        // AppModule_ProvideAuthenticatorFactory or the first get() throws.
        return new AppModule_ProvideAccountCreatorFactory(contextProvider, accountGeneralProvider, appStateProvider, appUtilsProvider, devicePrefsProvider, accountDetailsApiRequestProvider, accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider, userDaoProvider, authenticatorProvider, syncHelperProvider);
    }
}
