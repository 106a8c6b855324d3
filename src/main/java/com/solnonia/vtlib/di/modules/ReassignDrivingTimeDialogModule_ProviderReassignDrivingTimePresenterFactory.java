/*
 * Supplies ReassignDrivingTimePresenter instances to Dagger by resolving ten providers, from the
 * dialog view through UserDao, and passing them to
 * ReassignDrivingTimeDialogModule.providerReassignDrivingTimePresenter. get() feeds the static
 * helper, which wraps the module call in a null check, and create() only builds the factory. The
 * module method reads the foreground session from ApplicationState while it constructs the
 * presenter. As a result, each presenter this factory yields is bound to whichever session is in
 * front when get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimePresenter;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory implements Factory<ReassignDrivingTimePresenter> {
  /**
   * The dialog itself is handed to the presenter as its view, so any graph using this factory
   * needs a binding for ReassignDrivingTimeDialog.
   */
  private final Provider<ReassignDrivingTimeDialog> viewProvider;

  private final Provider<Context> appContextProvider;

  /**
   * ApplicationState is used twice downstream: it is passed to the presenter and also queried for
   * the foreground session.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * This is a provider of the CoroutineDispatcherProvider, not the dispatcher provider itself;
   * call get() on it to obtain the object the presenter receives.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  private final Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  /**
   * UserDao is requested as the interface type here, unlike the _Impl DAO types that the
   * work-order request factory asks for.
   */
  private final Provider<UserDao> userDaoProvider;

  public ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory(
      Provider<ReassignDrivingTimeDialog> viewProvider,
      Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserDao> userDaoProvider) {
    this.viewProvider = viewProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.drivingReassignmentApiRequestProvider = drivingReassignmentApiRequestProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public ReassignDrivingTimePresenter get() {
    // Every provider is resolved on each call, with the dialog view taken first, and a new
    // presenter results each time; this class caches nothing.
    return providerReassignDrivingTimePresenter(viewProvider.get(), appContextProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), coroutineDispatcherProvider.get(), drivingReassignmentApiRequestProvider.get(), eldEventActionsProvider.get(), syncHelperProvider.get(), devicePreferencesProvider.get(), userDaoProvider.get());
  }

  public static ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory create(
      Provider<ReassignDrivingTimeDialog> viewProvider,
      Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider,
      Provider<EldEventActions> eldEventActionsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserDao> userDaoProvider) {
    // Argument order mirrors the constructor; all ten parameter types differ, so a swap would not
    // compile.
    return new ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory(viewProvider, appContextProvider, applicationStateProvider, applicationScopeProvider, coroutineDispatcherProvider, drivingReassignmentApiRequestProvider, eldEventActionsProvider, syncHelperProvider, devicePreferencesProvider, userDaoProvider);
  }

  public static ReassignDrivingTimePresenter providerReassignDrivingTimePresenter(
      ReassignDrivingTimeDialog view, Context appContext,
      ApplicationState applicationState, CoroutineScope applicationScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider,
      DrivingReassignmentApiRequest drivingReassignmentApiRequest, EldEventActions eldEventActions,
      SyncHelper syncHelper, VtDevicePreferences devicePreferences, UserDao userDao) {
    // applicationState must not be null, because the module calls getForegroundSession on it
    // before the presenter exists, and a null state fails with NullPointerException. A null result
    // from the module would also throw, via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(ReassignDrivingTimeDialogModule.providerReassignDrivingTimePresenter(view, appContext, applicationState, applicationScope, coroutineDispatcherProvider, drivingReassignmentApiRequest, eldEventActions, syncHelper, devicePreferences, userDao));
  }
}
