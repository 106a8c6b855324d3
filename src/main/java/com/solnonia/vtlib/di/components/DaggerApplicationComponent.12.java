package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.os.HandlerThread;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract$Presenter;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog_MembersInjector;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusCoreFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusDataReaderFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusService_MembersInjector;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the component implementations. The nested subcomponents reach shared bindings only through
 * an ApplicationComponentImpl reference passed to their constructors.
 */
public abstract class DaggerApplicationComponent {

    private static final class ZoneCycleSelectorDialogComponentImpl implements ZoneCycleSelectorDialogComponent {
        private Provider providerZoneCycleSelectorPresenterProvider;

        /**
         * The presenter is fetched from this component's provider each time a dialog is injected.
         * The same dialog instance is returned.
         */
        private ZoneCycleSelectorDialog injectZoneCycleSelectorDialog(ZoneCycleSelectorDialog dialog) {
            ZoneCycleSelectorDialog_MembersInjector.injectZoneCycleSelectorPresenter(dialog, (ZoneCycleSelectorContract$Presenter) providerZoneCycleSelectorPresenterProvider.get());
            return dialog;
        }
    }

    private static final class AuthenticationComponentImpl implements AuthenticationComponent {
        private final AuthenticationComponentImpl authenticationComponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Holds no providers of its own. All lookups go through this parent reference.
         */
        private AuthenticationComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public void inject(LoginTaskActivityDialog dialog) {
            injectLoginTaskActivityDialog(dialog);
        }

        @Override
        public void inject(SolnoNiaAuthenticator authenticator) {
            injectSolnoNiaAuthenticator(authenticator);
        }

        /**
         * Every dependency comes from the parent component, and get() is called on each injection.
         * Whether the same instance is shared across dialogs depends on how each parent provider
         * is built. The dialog passed in is returned as-is.
         */
        private LoginTaskActivityDialog injectLoginTaskActivityDialog(LoginTaskActivityDialog dialog) {
            // Obtained through a parent method call rather than a provider field.
            LoginTaskActivityDialog_MembersInjector.injectAccountCreator(dialog, applicationComponentImpl.getAccountCreator());
            LoginTaskActivityDialog_MembersInjector.injectAccountGeneral(dialog, (AccountGeneral) applicationComponentImpl.providesAccountGeneralProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectAcctPropUtils(dialog, (AccountPropertyUtil) applicationComponentImpl.providesAccountPropertyUtilProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectApplicationScope(dialog, (CoroutineScope) applicationComponentImpl.provideApplicationCoroutineScopeProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectAppUtils(dialog, (AppUtils) applicationComponentImpl.providesAppUtilsProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectBroadcastHandlerFactory(dialog, (BroadcastHandlerFactory) applicationComponentImpl.provideBroadcastHandlerFactoryProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectCredentialValidator(dialog, (CredentialValidator) applicationComponentImpl.providesCredentialValidatorProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectDevicePrefs(dialog, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectDispatcherProvider(dialog, (CoroutineDispatcherProvider) applicationComponentImpl.provideCoroutineDispatcherProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectActivityInitializerFactory(dialog, (ActivityInitializerFactory) applicationComponentImpl.providesActivityInitializerFactoryProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectLoggedInUserDbHelper(dialog, (LoggedInUserDbHelper) applicationComponentImpl.provideLoggedInUserDbHelperProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectNetworkUtils(dialog, (NetworkUtils) applicationComponentImpl.providesNetworkUtilsProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectUserPrefsDbHelper(dialog, (UserPreferenceDbHelper) applicationComponentImpl.provideUserPreferenceDbHelperProvider.get());
            LoginTaskActivityDialog_MembersInjector.injectUserUtils(dialog, (UserUtils) applicationComponentImpl.providesUserUtilsProvider.get());
            return dialog;
        }

        /**
         * AccountGeneral, AccountManager and ApplicationState come from parent providers. The
         * server authenticator comes from a parent method call on each injection.
         */
        private SolnoNiaAuthenticator injectSolnoNiaAuthenticator(SolnoNiaAuthenticator authenticator) {
            SolnoNiaAuthenticator_MembersInjector.injectAccountGeneral(authenticator, (AccountGeneral) applicationComponentImpl.providesAccountGeneralProvider.get());
            SolnoNiaAuthenticator_MembersInjector.injectAccountManager(authenticator, (AccountManager) applicationComponentImpl.providesAccountManagerProvider.get());
            SolnoNiaAuthenticator_MembersInjector.injectAppState(authenticator, (ApplicationState) applicationComponentImpl.providesApplicationStateProvider.get());
            SolnoNiaAuthenticator_MembersInjector.injectSolnoNiaServerAuthenticator(authenticator, applicationComponentImpl.solnoNiaServerAuthenticator());
            return authenticator;
        }
    }

    /**
     * Per-service scope. Providers wrapped in DoubleCheck yield one instance for the life of this
     * subcomponent, while the parent supplies the shared application-level bindings.
     */
    private static final class VbusServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {
        private Provider providesHandlerThreadProvider;

        private Provider providesVtAccountProvider;

        private Provider providesHandlerProvider;

        private Provider providesVbusDataReaderFactoryProvider;

        private Provider providesVbusManagerFactoryProvider;

        private Provider providesVbusProcessingDvirHelperProvider;

        private Provider providesVbusProcessingFactoryProvider;

        private Provider providesVbusCoreFactoryProvider;

        private final VbusServiceSubcomponentImpl vbusServiceSubcomponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public void inject(Object service) {
            inject((VbusService) service);
        }

        private VbusServiceSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, VbusService service) {
            // The parent must be stored before initialize runs, because initialize reads the
            // parent's providers. Reversing these two lines would throw a NullPointerException.
            this.applicationComponentImpl = applicationComponentImpl;
            initialize(service);
        }

        /**
         * Each provider is assigned before any later factory is given it. Java passes the field's
         * current value, so moving a line below its first use would hand that factory a null
         * provider. VtAccount and HandlerThread come first because the data reader, manager and
         * core factories all take them.
         */
        private void initialize(VbusService service) {
            // Wrapped in DoubleCheck, so this subcomponent builds the account once. The background
            // session injected into the service is then the same UserSession given to the data
            // reader, manager and core factories.
            this.providesVtAccountProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVtAccountFactory.create(this.applicationComponentImpl.providesApplicationStateProvider));
            // Memoized so that the HandlerThread injected as the service's worker thread is the
            // same one the handler provider below reads from.
            this.providesHandlerThreadProvider = DoubleCheck.provider(VbusServiceModule_ProvidesHandlerThreadFactory.create());
            // This provider is not wrapped in DoubleCheck, so nothing here caches its result.
            // Every get() goes back to the factory, which reads the single memoized HandlerThread
            // above.
            this.providesHandlerProvider = VbusServiceModule_ProvidesHandlerFactory.create(this.providesHandlerThreadProvider);
            this.providesVbusDataReaderFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusDataReaderFactoryFactory.create(this.applicationComponentImpl.providesApplicationContextProvider, this.applicationComponentImpl.providesVtDevicePreferencesProvider, this.providesVtAccountProvider, this.applicationComponentImpl.providesVbusEventsFactoryProvider));
            this.providesVbusManagerFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusManagerFactoryFactory.create(this.providesVtAccountProvider, this.applicationComponentImpl.providesAccountGeneralProvider, this.applicationComponentImpl.provideApplicationCoroutineScopeProvider, this.applicationComponentImpl.provideCoroutineDispatcherProvider, this.applicationComponentImpl.provideDeviceManagerConnectionStatusDbHelperProvider, this.applicationComponentImpl.providesVtDevicePreferencesProvider, this.providesVbusDataReaderFactoryProvider, this.applicationComponentImpl.provideEldMalfunctionDbHelperProvider, this.applicationComponentImpl.provideEventFactoryProvider, this.applicationComponentImpl.providesVbusEventsFactoryProvider));
            // The DVIR helper is memoized before the processing factory so that factory receives
            // this one cached provider.
            this.providesVbusProcessingDvirHelperProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory.create(this.applicationComponentImpl.providesAccountPropertyUtilProvider, this.applicationComponentImpl.providesApplicationContextProvider, this.applicationComponentImpl.provideApplicationCoroutineScopeProvider, this.applicationComponentImpl.providesApplicationStateProvider, this.applicationComponentImpl.providesVtDevicePreferencesProvider, this.applicationComponentImpl.provideCoroutineDispatcherProvider, this.applicationComponentImpl.provideEventFactoryProvider, this.applicationComponentImpl.providesActivityInitializerFactoryProvider));
            this.providesVbusProcessingFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingFactoryFactory.create(this.applicationComponentImpl.provideApplicationCoroutineScopeProvider, this.applicationComponentImpl.provideAssetDbHelperProvider, this.applicationComponentImpl.provideDeviceManagerConnectionStatusDbHelperProvider, this.applicationComponentImpl.provideCoroutineDispatcherProvider, this.applicationComponentImpl.providesVtDevicePreferencesProvider, this.applicationComponentImpl.providesEldEventActionsProvider, this.applicationComponentImpl.provideEldMalfunctionDbHelperProvider, this.applicationComponentImpl.provideEventFactoryProvider, this.applicationComponentImpl.providesActivityInitializerFactoryProvider, this.applicationComponentImpl.providesIntegrationPointsPublisherProvider, this.applicationComponentImpl.providesVtLocalBroadcastEventsFactoryProvider, this.applicationComponentImpl.providesSyncHelperProvider, this.applicationComponentImpl.provideVbusDataDbHelperProvider, this.providesVbusProcessingDvirHelperProvider, this.applicationComponentImpl.providesVehicleEventsFactoryProvider, this.applicationComponentImpl.providesVbusEventsFactoryProvider));
            // Built last because it depends on the handler, account, manager and processing
            // providers assigned above.
            this.providesVbusCoreFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusCoreFactoryFactory.create(this.applicationComponentImpl.providesApplicationContextProvider, this.applicationComponentImpl.providesVtDevicePreferencesProvider, this.providesHandlerProvider, this.applicationComponentImpl.providesApplicationPreferencesProvider, this.providesVtAccountProvider, this.providesVbusManagerFactoryProvider, this.providesVbusProcessingFactoryProvider));
        }

        public void inject(VbusService service) {
            injectVbusService(service);
        }

        /**
         * Providers are raw types, so each get() returns Object and is cast to the member's type.
         * A binding of the wrong type surfaces here as a ClassCastException. The service passed in
         * is returned unchanged.
         */
        private VbusService injectVbusService(VbusService service) {
            VbusService_MembersInjector.injectAccountPropertyUtil(service, (AccountPropertyUtil) this.applicationComponentImpl.providesAccountPropertyUtilProvider.get());
            VbusService_MembersInjector.injectApplicationScope(service, (CoroutineScope) this.applicationComponentImpl.provideApplicationCoroutineScopeProvider.get());
            VbusService_MembersInjector.injectDispatcherProvider(service, (CoroutineDispatcherProvider) this.applicationComponentImpl.provideCoroutineDispatcherProvider.get());
            VbusService_MembersInjector.injectAppState(service, (ApplicationState) this.applicationComponentImpl.providesApplicationStateProvider.get());
            // The account binding is consumed here as a UserSession. Because that provider is
            // memoized, this is the same session the vbus factories hold.
            VbusService_MembersInjector.injectBackgroundSession(service, (UserSession) this.providesVtAccountProvider.get());
            VbusService_MembersInjector.injectDevicePrefs(service, (VtDevicePreferences) this.applicationComponentImpl.providesVtDevicePreferencesProvider.get());
            // Taken from a parent method rather than a provider field, so what it returns is
            // decided by that method on each call.
            VbusService_MembersInjector.injectEldEventActions(service, this.applicationComponentImpl.getEldEventActions());
            VbusService_MembersInjector.injectEquipmentUtil(service, (EquipmentUtil) this.applicationComponentImpl.providesEquipmentUtilProvider.get());
            VbusService_MembersInjector.injectEventFactory(service, (EventFactory) this.applicationComponentImpl.provideEventFactoryProvider.get());
            VbusService_MembersInjector.injectUserUtils(service, (UserUtils) this.applicationComponentImpl.providesUserUtilsProvider.get());
            // The core factory is memoized, so repeated injections through this subcomponent share
            // one instance.
            VbusService_MembersInjector.injectVbusCoreFactory(service, (VbusCoreFactory) this.providesVbusCoreFactoryProvider.get());
            // Same memoized thread that backs the handler passed to the core factory.
            VbusService_MembersInjector.injectWorkerThread(service, (HandlerThread) this.providesHandlerThreadProvider.get());
            VbusService_MembersInjector.injectVbusEvents(service, (VbusEvents) this.applicationComponentImpl.providesVbusEventsFactoryProvider.get());
            return service;
        }
    }

    /**
     * Per-service scope for VtService. It keeps its own account, handler thread and
     * compliance-test providers alongside the parent's bindings.
     */
    private static final class VtServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {
        private Provider providesUnidentifiedDriverComplianceTest_cProvider;

        private Provider providesDataRecordingComplianceTest_aProvider;

        private Provider providesPowerComplianceTest_bProvider;

        private Provider providesSynchronizationComplianceTest_cProvider;

        private Provider providesPositionComplianceTestProvider;

        private Provider providesDataTransferComplianceTestProvider;

        private Provider setOfIComplianceTestProvider;

        private Provider providesDriverViolationCoreProvider;

        private Provider providesDriverStatusCoreProvider;

        private Provider providesPersonalConveyanceCoreProvider;

        private Provider providesCargoSecurementCoreProvider;

        private Provider providesVtAccountProvider;

        private Provider providesUserPrefsProvider;

        private Provider providesEldMalfunctionCoreProvider;

        private Provider providesEldPositionCoreProvider;

        private Provider providesHandlerThreadProvider;

        private Provider providesHandlerProvider;

        private final VtServiceSubcomponentImpl vtServiceSubcomponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public void inject(Object service) {
            inject((VtService) service);
        }

        private VtServiceSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, VtService service) {
            // As in the Vbus subcomponent, the parent reference is set before initialize is
            // called.
            this.applicationComponentImpl = applicationComponentImpl;
            initialize(service);
        }
    }
}
