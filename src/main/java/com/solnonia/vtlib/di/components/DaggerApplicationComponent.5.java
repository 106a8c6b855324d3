package com.solnonia.vtlib.di.components;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideSchedulerProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideStateBoundariesUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEmailUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFtpUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsDvirHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWorkerFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWebPageCacheInfoDaoFactory;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMessagingTokenApiRequestFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public abstract class DaggerApplicationComponent {

    /**
     * Holds one Provider per binding. Each field is written once during initialization and read
     * afterwards when other bindings or subcomponent factories need a dependency.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        private Provider createGsonProvider;

        private Provider provideMessagingTokenApiRequestProvider;

        private Provider provideRoomDatabaseProvider;

        private Provider provideWebPageCacheInfoDaoProvider;

        private Provider providesSyncHelperProvider;

        private Provider addRemarkDialogSubcomponentFactoryProvider;

        private Provider mediaReportActivitySubcomponentFactoryProvider;

        private Provider multipleLoginWarningActivityDialogSubcomponentFactoryProvider;

        private Provider annotationDialogSubcomponentFactoryProvider;

        private Provider providesAccountManagerProvider;

        private Provider canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

        private Provider provideDvirDbHelperProvider;

        private Provider provideMyUserApiRequestProvider;

        private Provider provideWorkOrderDbHelperProvider;

        private Provider personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

        private Provider providesAccountGeneralProvider;

        private Provider provideCoroutineDispatcherProvider;

        private Provider usbDataTransferActivitySubcomponentFactoryProvider;

        private Provider canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

        private Provider sendEmailActivityDialogSubcomponentFactoryProvider;

        private Provider providesApplicationContextProvider;

        private Provider provideDeviceManagerConnectionStatusDbHelperProvider;

        private Provider provideStateBoundariesUtilProvider;

        private Provider providesVtDevicePreferencesProvider;

        private Provider provideDriverStatusSenderProvider;

        private Provider addOrEditDocumentFragmentSubcomponentFactoryProvider;

        private Provider provideSchedulerProvider;

        private Provider yardMovesWarningActivityDialogSubcomponentFactoryProvider;

        private Provider provideOkHttpHelperProvider;

        private Provider provideDriverCalcDbHelperProvider;

        private Provider acceptHistoryDialogSubcomponentFactoryProvider;

        private Provider providesDvirUtilProvider;

        private Provider vtAppCompatActivitySubcomponentFactoryProvider;

        private Provider provideEldMalfunctionDbHelperProvider;

        private Provider provideUserPreferenceDbHelperProvider;

        private Provider providesRemoveOldAccountsJobProvider;

        private Provider provideDvirFormDbHelperProvider;

        private Provider lockScreenWarningActivitySubcomponentFactoryProvider;

        private Provider switchYardMovesActivityDialogSubcomponentFactoryProvider;

        private Provider providesEquipmentUtilProvider;

        private Provider providesFtpUtilsProvider;

        private Provider provideVbusDataDbHelperProvider;

        private Provider providesEmailUtilProvider;

        private Provider providesIntegrationPointsDvirHelperProvider;

        private Provider providesWorkerFactoryProvider;

        private Provider provideDriverDailyDbHelperProvider;

        private Provider provideDriverHistoryDbHelperProvider;

        /**
         * Alias of this. The anonymous subcomponent factory providers below pass it to each
         * factory, so every subcomponent resolves parent bindings against this same component
         * instance.
         */
        private final ApplicationComponentImpl applicationComponentImpl = this;

        /**
         * Factory create calls capture the Provider objects they are given at this moment, not the
         * fields. Every provider field read here must already be assigned before this method runs,
         * either earlier in this method or before it is called. Otherwise the factory keeps a null
         * and fails only when get() is first called.
         */
        private void initialize5(final VtApplication application) {
            // DoubleCheck.provider makes the binding scoped to this component. The first get()
            // builds the instance under a lock, and later calls return that same instance on any
            // thread. The wrapped factory is never asked again after the first success.
            this.providesEmailUtilProvider = DoubleCheck.provider(AppModule_ProvidesEmailUtilFactory.create(providesApplicationContextProvider));
            // Takes no dependencies, so its place in the order does not matter.
            this.providesFtpUtilsProvider = DoubleCheck.provider(AppModule_ProvidesFtpUtilsFactory.create());
            this.providesIntegrationPointsDvirHelperProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsDvirHelperFactory.create(provideDvirFormDbHelperProvider, providesDvirUtilProvider, providesEquipmentUtilProvider));
            this.provideVbusDataDbHelperProvider = DoubleCheck.provider(DataModule_ProvideVbusDataDbHelperFactory.create(providesApplicationContextProvider));
            // Must be assigned before the state boundaries provider on the next line. Swapping the
            // two would hand that factory a null scheduler provider.
            this.provideSchedulerProvider = DoubleCheck.provider(AppModule_ProvideSchedulerProviderFactory.create());
            // The application context provider is read here but not assigned in this method, so it
            // must be set before this method runs.
            this.provideStateBoundariesUtilProvider = DoubleCheck.provider(AppModule_ProvideStateBoundariesUtilFactory.create(providesApplicationContextProvider, provideSchedulerProvider));
            // Reads the OkHttp, Gson and coroutine dispatcher providers, none of which are
            // assigned here. The result feeds the worker factory below, so this line has to stay
            // above it.
            this.provideMessagingTokenApiRequestProvider = DoubleCheck.provider(NetModule_ProvideMessagingTokenApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            // Not wrapped in DoubleCheck. Every get() builds a new job with fresh lookups of its
            // twelve dependencies. The dependencies that are themselves scoped still return their
            // single shared instances. The vbus data helper it needs is assigned three lines
            // above, which is why that line comes first.
            this.providesRemoveOldAccountsJobProvider = AppModule_ProvidesRemoveOldAccountsJobFactory.create(providesAccountGeneralProvider, provideRoomDatabaseProvider, provideDeviceManagerConnectionStatusDbHelperProvider, provideDriverCalcDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirDbHelperProvider, provideDvirFormDbHelperProvider, provideEldMalfunctionDbHelperProvider, provideUserPreferenceDbHelperProvider, provideVbusDataDbHelperProvider, provideWorkOrderDbHelperProvider);
            // Scoped like the other data access bindings, so all users share one DAO. It depends
            // only on the Room database provider, which must be set before this runs.
            this.provideWebPageCacheInfoDaoProvider = DoubleCheck.provider(DataModule_ProvideWebPageCacheInfoDaoFactory.create(provideRoomDatabaseProvider));
            // Must stay after the messaging token, remove old accounts job, vbus data and web page
            // cache providers are assigned, because it captures all four. Because this binding is
            // scoped, the worker factory keeps the job provider itself. That provider is unscoped,
            // so each job the worker factory requests can be a separate instance.
            this.providesWorkerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesWorkerFactoryFactory.create(providesAccountGeneralProvider, providesAccountManagerProvider, provideDriverStatusSenderProvider, providesVtDevicePreferencesProvider, provideMessagingTokenApiRequestProvider, provideMyUserApiRequestProvider, providesRemoveOldAccountsJobProvider, provideVbusDataDbHelperProvider, provideWebPageCacheInfoDaoProvider, providesSyncHelperProvider, provideCoroutineDispatcherProvider));
            // Each subcomponent factory provider below returns a new, lightweight factory on every
            // get() and caches nothing. The factory keeps only a reference to this component.
            // These providers read no other fields when they are created, so their order among
            // themselves and relative to the lines above does not matter.
            this.sendEmailActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory get() {
                    return new SendEmailActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            // Same pattern for the lock screen warning activity. The subcomponent built from this
            // factory shares this component's scoped instances.
            this.lockScreenWarningActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory get() {
                    return new LockScreenWarningActivitySubcomponentFactory(applicationComponentImpl);
                }
            };
            this.mediaReportActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory get() {
                    return new MediaReportActivitySubcomponentFactory(applicationComponentImpl);
                }
            };
            this.personalConveyanceWarningActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory get() {
                    return new PersonalConveyanceWarningActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.usbDataTransferActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory get() {
                    return new UsbDataTransferActivitySubcomponentFactory(applicationComponentImpl);
                }
            };
            this.yardMovesWarningActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory get() {
                    return new YardMovesWarningActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.switchYardMovesActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory get() {
                    return new SwitchYardMovesActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.vtAppCompatActivitySubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory get() {
                    return new VtAppCompatActivitySubcomponentFactory(applicationComponentImpl);
                }
            };
            this.multipleLoginWarningActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory get() {
                    return new MultipleLoginWarningActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.canOffDutyDeferralWarningDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory get() {
                    return new CanOffDutyDeferralWarningDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.canDeferralResetWarningActivityDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory get() {
                    return new CanDeferralResetWarningActivityDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            // From here on the providers serve fragment and dialog injectors rather than activity
            // injectors. They still hand their factories the application level component, so those
            // subcomponents see the same singletons as the activity ones.
            this.acceptHistoryDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory get() {
                    return new AcceptHistoryDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.addRemarkDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory get() {
                    return new AddRemarkDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.addOrEditDocumentFragmentSubcomponentFactoryProvider = new Provider() {
                @Override
                public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory get() {
                    return new AddOrEditDocumentFragmentSubcomponentFactory(applicationComponentImpl);
                }
            };
            this.annotationDialogSubcomponentFactoryProvider = new Provider() {
                @Override
                public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory get() {
                    return new AnnotationDialogSubcomponentFactory(applicationComponentImpl);
                }
            };
        }
    }
}
