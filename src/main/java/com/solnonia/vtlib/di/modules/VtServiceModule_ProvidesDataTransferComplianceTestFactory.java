/*
 * A Dagger Factory for the data transfer compliance test, returned as an IComplianceTest. It keeps
 * twelve providers and resolves all of them in field order on each get(). It passes the values to
 * VtServiceModule.providesDataTransferComplianceTest, which builds a new
 * DataTransferComplianceTest with the arguments reordered and VbusEvents split into two streams.
 * The static create() builds the factory from the same twelve providers, and the static
 * providesDataTransferComplianceTest lets a caller that holds the objects skip the providers while
 * keeping the non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesDataTransferComplianceTestFactory implements Factory<IComplianceTest> {
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  /**
   * Despite its name, this field is a Provider of CoroutineDispatcherProvider, and get() unwraps
   * it once to obtain that dispatcher provider.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Supplies the UserSession passed on as the account argument.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<EldMalfunctionDao> malfunctionDaoProvider;

  /**
   * Supplies the Handler; when it comes from VtServiceModule.providesHandler, the test shares the
   * one background thread with the other services built there.
   */
  private final Provider<Handler> workerHandlerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesDataTransferComplianceTestFactory(
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.malfunctionDaoProvider = malfunctionDaoProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;

  }

  @Override
  public IComplianceTest get() {
    // The twelve values follow the field order, which matches the parameter order of the static
    // method below. Adding a dependency means updating the fields, the constructor, create(), this
    // call and the static method together.
    return providesDataTransferComplianceTest(
        acctPropUtilProvider.get(),
        devicePrefsProvider.get(),
        canDataTransferUtilProvider.get(),
        dispatcherProvider.get(),
        backgroundSessionProvider.get(),
        fmcsaApiRequestProvider.get(),
        networkUtilsProvider.get(),
        malfunctionDaoProvider.get(),
        workerHandlerProvider.get(),
        syncHelperProvider.get(),
        vbusEventsProvider.get(),
        applicationScopeProvider.get());
  }

  /**
   * The last three parameters are named syncHelper, vbusEvents and applicationScope, but they are
   * Provider objects like the others and are passed straight to the constructor.
   */
  public static VtServiceModule_ProvidesDataTransferComplianceTestFactory create(
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<SyncHelper> syncHelper,
      Provider<VbusEvents> vbusEvents,
      Provider<CoroutineScope> applicationScope) {
    return new VtServiceModule_ProvidesDataTransferComplianceTestFactory(
        acctPropUtilProvider,
        devicePrefsProvider,
        canDataTransferUtilProvider,
        dispatcherProvider,
        backgroundSessionProvider,
        fmcsaApiRequestProvider,
        networkUtilsProvider,
        malfunctionDaoProvider,
        workerHandlerProvider,
        syncHelper,
        vbusEvents,
        applicationScope);
  }

  public static IComplianceTest providesDataTransferComplianceTest(
      AccountPropertyUtil acctPropUtil,
      VtDevicePreferences devicePrefs,
      CanDataTransferUtil canDataTransferUtil,
      CoroutineDispatcherProvider dispatcherProvider,
      UserSession account,
      FmcsaApiRequest fmcsaApiRequest,
      NetworkUtils networkUtils,
      EldMalfunctionDao malfunctionDao,
      Handler workerHandler,
      SyncHelper syncHelper,
      VbusEvents vbusEvents,
      CoroutineScope applicationScope
      ) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null. The
    // arguments here follow the module's parameter order, not the constructor's, because the
    // module does the reordering.
    return Preconditions.checkNotNullFromProvides(
        VtServiceModule.providesDataTransferComplianceTest(
            acctPropUtil,
            devicePrefs,
            canDataTransferUtil,
            dispatcherProvider,
            account,
            fmcsaApiRequest,
            networkUtils,
            malfunctionDao,
            workerHandler,
            syncHelper,
            vbusEvents,
            applicationScope));
  }
}
