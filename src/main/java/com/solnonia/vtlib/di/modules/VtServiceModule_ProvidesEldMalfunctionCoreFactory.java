/*
 * Supplies a MalfunctionCore by resolving six inputs and passing them in declaration order to
 * VtServiceModule.providesEldMalfunctionCore; one of the six is a whole Set of IComplianceTest.
 * The factory keeps only its provider references, and every get() resolves all six again. A null
 * from the module method is turned into an exception rather than returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesEldMalfunctionCoreFactory implements Factory<MalfunctionCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<UserSession> backgroundSessionProvider;

  /**
   * Yields the complete set in one call; this factory does not build or filter the individual
   * tests itself.
   */
  private final Provider<Set<IComplianceTest>> complianceTestsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Assigns fields only; no provider is touched until get().
   */
  public VtServiceModule_ProvidesEldMalfunctionCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider, Provider<UserSession> backgroundSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.complianceTestsProvider = complianceTestsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MalfunctionCore get() {
    // Resolution order is context, handler, session, test set, device preferences, shared
    // preferences; a failure in one stops the ones after it, so a throwing complianceTestsProvider
    // leaves both preference providers unasked.
    return providesEldMalfunctionCore(contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), complianceTestsProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  public static VtServiceModule_ProvidesEldMalfunctionCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesEldMalfunctionCoreFactory(contextProvider, workerHandlerProvider, backgroundSessionProvider, complianceTestsProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  /**
   * Entry point for callers that already hold all six objects;
   * Preconditions.checkNotNullFromProvides passes a non-null result through unchanged and throws
   * NullPointerException on null.
   */
  public static MalfunctionCore providesEldMalfunctionCore(Context context, Handler workerHandler,
      UserSession backgroundSession, Set<IComplianceTest> complianceTests,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldMalfunctionCore(context, workerHandler, backgroundSession, complianceTests, devicePrefs, sharedPrefs));
  }
}
