package com.solnonia.vtlib.di.components;
import android.os.HandlerThread;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.drivertraq.viewlog.EditLogFragment;
import com.solnonia.drivertraq.viewlog.EditLogFragment_MembersInjector;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment_MembersInjector;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver_MembersInjector;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesCargoSecurementCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataTransferComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverStatusCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverViolationCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldMalfunctionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldPositionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPersonalConveyanceCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPositionComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPowerComplianceTest_bFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUserPrefsFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.VtService_MembersInjector;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SetFactory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root holder for the injector implementations of the fragments, dialog, broadcast receiver and
 * service. Each nested class keeps a reference to the application-level implementation and reads
 * shared bindings from it.
 */
public abstract class DaggerApplicationComponent {
  private static final class UsaDataTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release.UsaDataTransferDialogSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final UsaDataTransferDialogSubcomponentImpl usaDataTransferDialogSubcomponentImpl = this;

    private UsaDataTransferDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        UsaDataTransferDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(UsaDataTransferDialog dialog) {
      injectUsaDataTransferDialog(dialog);
    }

  }

  private static final class VtBroadcastReceiverSubcomponentImpl implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release.VtBroadcastReceiverSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final VtBroadcastReceiverSubcomponentImpl vtBroadcastReceiverSubcomponentImpl = this;

    private VtBroadcastReceiverSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        VtBroadcastReceiver receiver) {
      this.applicationComponentImpl = applicationComponentImpl;

    }

    /**
     * All three values come from application-level providers, so receivers injected at different
     * times share the same scope and dispatcher provider wherever those providers are memoized.
     */
    private VtBroadcastReceiver injectVtBroadcastReceiver(VtBroadcastReceiver instance) {
      VtBroadcastReceiver_MembersInjector.injectBroadcastHandlerFactory(instance, (BroadcastHandlerFactory) applicationComponentImpl.provideBroadcastHandlerFactoryProvider.get());
      // The receiver gets the application-wide coroutine scope, so work it launches there is not
      // bound to the receiver's own short lifetime.
      VtBroadcastReceiver_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponentImpl.provideApplicationCoroutineScopeProvider.get());
      VtBroadcastReceiver_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponentImpl.provideCoroutineDispatcherProvider.get());
      return instance;
    }

    @Override
    public void inject(VtBroadcastReceiver receiver) {
      injectVtBroadcastReceiver(receiver);
    }
  }

  private static final class EditLogFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release.EditLogFragmentSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final EditLogFragmentSubcomponentImpl editLogFragmentSubcomponentImpl = this;

    private EditLogFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        EditLogFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(EditLogFragment fragment) {
      injectEditLogFragment(fragment);
    }

    /**
     * Event actions come from a method on the parent, while the preferences and view-model factory
     * come from its provider fields.
     */
    private EditLogFragment injectEditLogFragment(EditLogFragment instance) {
      EditLogFragment_MembersInjector.injectEldEventActions(instance, applicationComponentImpl.getEldEventActions());
      EditLogFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      EditLogFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class ViewLogFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release.ViewLogFragmentSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ViewLogFragmentSubcomponentImpl viewLogFragmentSubcomponentImpl = this;

    private ViewLogFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ViewLogFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(ViewLogFragment fragment) {
      injectViewLogFragment(fragment);
    }

    /**
     * Same as the edit-log injector, plus EquipmentUtil. Preferences, equipment util and
     * view-model factory all come from the parent's providers.
     */
    private ViewLogFragment injectViewLogFragment(ViewLogFragment instance) {
      ViewLogFragment_MembersInjector.injectEldEventActions(instance, applicationComponentImpl.getEldEventActions());
      ViewLogFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      ViewLogFragment_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponentImpl.providesEquipmentUtilProvider.get());
      ViewLogFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Holds the bindings scoped to one service subcomponent. Providers wrapped in DoubleCheck give
   * one instance per subcomponent, while those read from applicationComponentImpl are shared with
   * every other subcomponent.
   */
  private static final class VtServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release.VtServiceSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private Provider providesVtAccountProvider;

    private Provider providesHandlerThreadProvider;

    private Provider providesHandlerProvider;

    private Provider providesCargoSecurementCoreProvider;

    private Provider providesPersonalConveyanceCoreProvider;

    private Provider providesDriverStatusCoreProvider;

    private Provider providesDriverViolationCoreProvider;

    private Provider providesPositionComplianceTestProvider;

    private Provider providesEldPositionCoreProvider;

    private Provider providesDataRecordingComplianceTest_aProvider;

    private Provider providesDataTransferComplianceTestProvider;

    private Provider providesPowerComplianceTest_bProvider;

    private Provider providesSynchronizationComplianceTest_cProvider;

    private Provider providesUnidentifiedDriverComplianceTest_cProvider;

    private Provider setOfIComplianceTestProvider;

    private Provider providesEldMalfunctionCoreProvider;

    private Provider providesUserPrefsProvider;

    // Builds the service-scoped providers; the compliance tests are collected into a set for the malfunction core.
    private void initialize(final VtService service) {
      // Order matters in this method: each factory stores the provider fields it is given when it
      // is created, so every field must be assigned before the line that passes it on. The account
      // provider comes first because nearly every later factory takes it; moving a line above its
      // inputs would hand a null provider to that factory.
      this.providesVtAccountProvider = DoubleCheck.provider(VtServiceModule_ProvidesVtAccountFactory.create(applicationComponentImpl.providesApplicationStateProvider));
      // Memoized so that the thread behind every handler is the same instance later injected into
      // the service as its worker thread.
      this.providesHandlerThreadProvider = DoubleCheck.provider(VtServiceModule_ProvidesHandlerThreadFactory.create());
      // The handler provider is not memoized, so the module method runs on every get(). Each call
      // receives the one memoized HandlerThread, so every core built here gets work tied to that
      // same thread.
      this.providesHandlerProvider = VtServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
      // Each core below takes the shared handler provider and the account provider, so all of them
      // run on the same service thread and see one session.
      this.providesCargoSecurementCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesCargoSecurementCoreFactory.create(applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponentImpl.providesActivityInitializerFactoryProvider, applicationComponentImpl.providesDriverEventsProvider, providesHandlerProvider));
      this.providesPersonalConveyanceCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesPersonalConveyanceCoreFactory.create(applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.providesActivityInitializerFactoryProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesApplicationPreferencesProvider, providesVtAccountProvider, providesHandlerProvider, applicationComponentImpl.providesVbusEventsFactoryProvider));
      this.providesDriverStatusCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverStatusCoreFactory.create(applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesActivityInitializerFactoryProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.provideDriverStatusSenderProvider, applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.providesVehicleEventsFactoryProvider, providesHandlerProvider));
      this.providesDriverViolationCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverViolationCoreFactory.create(applicationComponentImpl.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesApplicationPreferencesProvider));
      // Built before the position core because that core's factory takes this provider as an
      // input.
      this.providesPositionComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesPositionComplianceTestFactory.create(applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.providesApplicationStateProvider, providesVtAccountProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.providesSyncHelperProvider));
      // Takes both the application coroutine scope and the dispatcher provider, so this core's
      // coroutine work can run outside the handler thread.
      this.providesEldPositionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldPositionCoreFactory.create(applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesApplicationPreferencesProvider, applicationComponentImpl.provideBorderCrossingUtilProvider, providesPositionComplianceTestProvider, applicationComponentImpl.providePositionCoreUtilProvider, applicationComponentImpl.providesUserUtilsProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVehicleEventsFactoryProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.provideCoroutineDispatcherProvider));
      this.providesDataRecordingComplianceTest_aProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
      this.providesDataTransferComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataTransferComplianceTestFactory.create(applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesCanDataTransferUtilProvider, applicationComponentImpl.provideCoroutineDispatcherProvider, providesVtAccountProvider, applicationComponentImpl.provideFmcsaApiRequestProvider, applicationComponentImpl.providesNetworkUtilsProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, providesHandlerProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
      this.providesPowerComplianceTest_bProvider = DoubleCheck.provider(VtServiceModule_ProvidesPowerComplianceTest_bFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
      this.providesSynchronizationComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
      this.providesUnidentifiedDriverComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponentImpl.provideDriverHistoryDbHelperProvider, applicationComponentImpl.provideEldMalfunctionDbHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
      // Builder sizes are 5 single-element providers and 0 collection providers. The set provider
      // itself is not memoized, so each get() builds a new set. Its elements come from memoized
      // providers, though, so every set holds the same five test instances. The position
      // compliance test is not in the set; it goes straight to the position core.
      this.setOfIComplianceTestProvider = SetFactory.builder(5, 0).addProvider(providesDataRecordingComplianceTest_aProvider).addProvider(providesDataTransferComplianceTestProvider).addProvider(providesPowerComplianceTest_bProvider).addProvider(providesSynchronizationComplianceTest_cProvider).addProvider(providesUnidentifiedDriverComplianceTest_cProvider).build();
      // Must follow the set provider, which it consumes. Being memoized, it reads the set once, on
      // its first get(), and keeps those five tests.
      this.providesEldMalfunctionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldMalfunctionCoreFactory.create(applicationComponentImpl.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, setOfIComplianceTestProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.providesApplicationPreferencesProvider));
      // Derives from the same memoized account provider as the cores, so the preferences and the
      // cores see one session instance.
      this.providesUserPrefsProvider = DoubleCheck.provider(VtServiceModule_ProvidesUserPrefsFactory.create(providesVtAccountProvider));
    }

    @Override
    public void inject(VtService service) {
      injectVtService(service);
    }

    /**
     * Each get() below returns an Object from an untyped Provider, so a binding of the wrong type
     * fails here with ClassCastException, not at construction. Calling the memoized providers is
     * what first creates the cores. A second inject through this same subcomponent reuses those
     * instances.
     */
    private VtService injectVtService(VtService instance) {
      VtService_MembersInjector.injectCargoSecurementCore(instance, (CargoSecurementCore) providesCargoSecurementCoreProvider.get());
      VtService_MembersInjector.injectCanPersonalConveyanceCore(instance, (CanPersonalConveyanceCore) providesPersonalConveyanceCoreProvider.get());
      VtService_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      VtService_MembersInjector.injectDriverStatusCore(instance, (DriverStatusCore) providesDriverStatusCoreProvider.get());
      VtService_MembersInjector.injectDriverViolationCore(instance, (DriverViolationCore) providesDriverViolationCoreProvider.get());
      VtService_MembersInjector.injectPositionCore(instance, (PositionCore) providesEldPositionCoreProvider.get());
      VtService_MembersInjector.injectMalfunctionCore(instance, (MalfunctionCore) providesEldMalfunctionCoreProvider.get());
      VtService_MembersInjector.injectUserPrefs(instance, (IUserPreferenceUtil) providesUserPrefsProvider.get());
      // The session is the same memoized instance already handed to every core and to the user
      // preferences above.
      VtService_MembersInjector.injectUserSession(instance, (UserSession) providesVtAccountProvider.get());
      VtService_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponentImpl.providesUserUtilsProvider.get());
      // This is the thread whose handlers the cores above were given.
      VtService_MembersInjector.injectWorkerThread(instance, (HandlerThread) providesHandlerThreadProvider.get());
      return instance;
    }
  }
}
