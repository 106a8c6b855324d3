/*
 * Builds one of eight different objects behind a single provider type. The int classId, chosen at
 * construction, picks which branch of get() runs. Five positional provider slots supply that
 * branch's dependencies. Each branch reads all five slots in order, casts each result to the type
 * it needs, and derives extra values where the constructor wants them: a string resource, the
 * foreground session, or the changed-events flow. It then constructs a new object. The slot field
 * names fit only the classId 0 branch; every other branch gives the same slots different meanings.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnonia.evvivan.R;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidesCredentialValidatorFactory implements Provider {
  // Several factories share this class; classId selects which object get() builds.
  public final int classId;

  // Slot one holds the Context for classId 0, 2, 5, 6 and the default branch. It holds a
  // DriverDailyUtil for 1, an ApplicationState for 3 and an EquipmentContract.View for 4. A
  // provider of the wrong type fails its cast in get() with ClassCastException.
  public final Provider appContextProvider;

  // Slot two holds AccountGeneral for 0 and 2, EventFactory for 1, DriverDailyUtil for 3,
  // ApplicationState for 4, OkHttpHelper for 5 and 6, and Handler for the default branch.
  public final Provider accountGeneralProvider;

  // Slot three holds VtDevicePreferences for 0, VbusEvents for 1, AccountPropertyUtil for 2,
  // EventFactory for 3, EquipmentUtil for 4, Gson for 5 and 6, and UserSession for the default
  // branch.
  public final Provider devicePrefsProvider;

  // Slot four holds UserPreferenceDao for 0, ApplicationState for 1, EquipmentUtil for 2,
  // CoroutineScope for 3, DefaultSchedulerProvider for 4, FailedResourceSyncDao_Impl for 5,
  // AssetDao for 6 and VtDevicePreferences for the default branch.
  public final Provider userPreferenceDaoProvider;

  // Slot five holds the server authenticator for 0, CoroutineScope for 1, VtDevicePreferences for
  // 2, VbusEvents for 3, SyncHelper for 4, CoroutineDispatcherProvider for 5 and 6, and
  // SharedPreferences for the default branch.
  public final Provider serverAuthenticatorProvider;

  // Only stores the providers; none of them is called until get() runs.
  public AppModule_ProvidesCredentialValidatorFactory(Provider appContextProvider, Provider accountGeneralProvider, Provider devicePrefsProvider, Provider userPreferenceDaoProvider, Provider serverAuthenticatorProvider, int classId) {
    this.classId = classId;
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.userPreferenceDaoProvider = userPreferenceDaoProvider;
    this.serverAuthenticatorProvider = serverAuthenticatorProvider;
  }

  @Override
  public final Object get() {
    // Any classId outside 0 to 6, negative ones included, falls to the default branch and builds a
    // DriverViolationCore instead of failing.
    switch (classId) {
      case 0: {
        Context context = (Context) appContextProvider.get();
        AccountGeneral general = (AccountGeneral) accountGeneralProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) devicePrefsProvider.get();
        UserPreferenceDao dao = (UserPreferenceDao) userPreferenceDaoProvider.get();
        SolnoNiaServerAuthenticator authenticator = (SolnoNiaServerAuthenticator) serverAuthenticatorProvider.get();
        // The driver PIN key is a string resource, resolved through the Context on every get(). It
        // goes to the validator as the third argument, between the preferences and the DAO.
        String driverPinKey = context.getString(R.string.key_prefs_driver_pin);
        return new DefaultCredentialValidator(general, preferences, driverPinKey, dao, authenticator);
      }
      case 1: {
        // Cases 1 and 3 build view models from the same five argument types, in the same
        // constructor order. They read them from different slots: here slot one is the
        // DriverDailyUtil and slot four the ApplicationState, while case 3 takes the
        // ApplicationState from slot one.
        DriverDailyUtil util = (DriverDailyUtil) appContextProvider.get();
        EventFactory factory = (EventFactory) accountGeneralProvider.get();
        VbusEvents events = (VbusEvents) devicePrefsProvider.get();
        ApplicationState state = (ApplicationState) userPreferenceDaoProvider.get();
        CoroutineScope scope = (CoroutineScope) serverAuthenticatorProvider.get();
        StateFlow vbusChangedEvents = events.getVbusChangedEvents();
        // The session is read when get() runs, so the view model gets whichever session is in the
        // foreground at that moment.
        UserSession foregroundSession = state.getForegroundSession();
        return new DriverLogFormViewModel(factory, foregroundSession, util, scope, vbusChangedEvents);
      }
      case 2: {
        Context context = (Context) appContextProvider.get();
        AccountGeneral general = (AccountGeneral) accountGeneralProvider.get();
        AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) devicePrefsProvider.get();
        EquipmentUtil equipmentUtil = (EquipmentUtil) userPreferenceDaoProvider.get();
        VtDevicePreferences preferences = (VtDevicePreferences) serverAuthenticatorProvider.get();
        return new IntegrationPointsPublisher(context, general, accountPropertyUtil, equipmentUtil, preferences);
      }
      case 3: {
        ApplicationState state = (ApplicationState) appContextProvider.get();
        DriverDailyUtil util = (DriverDailyUtil) accountGeneralProvider.get();
        EventFactory factory = (EventFactory) devicePrefsProvider.get();
        CoroutineScope scope = (CoroutineScope) userPreferenceDaoProvider.get();
        VbusEvents events = (VbusEvents) serverAuthenticatorProvider.get();
        UserSession foregroundSession = state.getForegroundSession();
        StateFlow vbusChangedEvents = events.getVbusChangedEvents();
        return new CanOffDutyDeferralViewModel(factory, foregroundSession, util, scope, vbusChangedEvents);
      }
      case 4: {
        EquipmentContract.View view = (EquipmentContract.View) appContextProvider.get();
        ApplicationState state = (ApplicationState) accountGeneralProvider.get();
        EquipmentUtil util = (EquipmentUtil) devicePrefsProvider.get();
        DefaultSchedulerProvider provider = (DefaultSchedulerProvider) userPreferenceDaoProvider.get();
        SyncHelper helper = (SyncHelper) serverAuthenticatorProvider.get();
        UserSession foregroundSession = state.getForegroundSession();
        // The ApplicationState itself is not passed on, only its foreground session. That session
        // goes third, after the view and the EquipmentUtil.
        return new EquipmentPresenter(view, util, foregroundSession, provider, helper);
      }
      case 5: {
        Context context = (Context) appContextProvider.get();
        OkHttpHelper helper = (OkHttpHelper) accountGeneralProvider.get();
        Gson gson = (Gson) devicePrefsProvider.get();
        FailedResourceSyncDao_Impl failedResourceSyncDao = (FailedResourceSyncDao_Impl) userPreferenceDaoProvider.get();
        CoroutineDispatcherProvider provider = (CoroutineDispatcherProvider) serverAuthenticatorProvider.get();
        // Cases 5 and 6 differ in the string resource used as the API path and in the DAO. Only
        // the daily request also gets the Context, and it takes the dispatcher provider before the
        // DAO, while the history request takes the DAO first.
        String apiPath = context.getString(R.string.api_driver_daily);
        return new DriverDailyApiRequest(context, apiPath, helper, gson, provider, failedResourceSyncDao);
      }
      case 6: {
        Context context = (Context) appContextProvider.get();
        OkHttpHelper helper = (OkHttpHelper) accountGeneralProvider.get();
        Gson gson = (Gson) devicePrefsProvider.get();
        AssetDao dao = (AssetDao) userPreferenceDaoProvider.get();
        CoroutineDispatcherProvider provider = (CoroutineDispatcherProvider) serverAuthenticatorProvider.get();
        String apiPath = context.getString(R.string.api_driver_history);
        return new DriverHistoryApiRequest(apiPath, helper, gson, dao, provider);
      }
      default: {
        Context context = (Context) appContextProvider.get();
        Handler handler = (Handler) accountGeneralProvider.get();
        UserSession session = (UserSession) devicePrefsProvider.get();
        VtDevicePreferences devicePreferences = (VtDevicePreferences) userPreferenceDaoProvider.get();
        SharedPreferences sharedPreferences = (SharedPreferences) serverAuthenticatorProvider.get();
        // The default branch passes its five slots through in slot order, with no derived values.
        return new DriverViolationCore(context, handler, session, devicePreferences, sharedPreferences);
      }
    }
  }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesCredentialValidatorFactory create(Provider appContextProvider, Provider accountGeneralProvider, Provider devicePrefsProvider, Provider userPreferenceDaoProvider, Provider serverAuthenticatorProvider) {
        // Always sets classId 0, so the other seven branches are reachable only by calling the
        // constructor with their id.
        return new AppModule_ProvidesCredentialValidatorFactory(appContextProvider, accountGeneralProvider, devicePrefsProvider, userPreferenceDaoProvider, serverAuthenticatorProvider, 0);
    }
}
