package com.solnonia.vtlib.di.components;
import android.content.res.Resources;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment_MembersInjector;
import com.solnonia.hvat.workorder.CheckInFragment;
import com.solnonia.hvat.workorder.CheckInFragment_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.app.VtApplication_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver_MembersInjector;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.fcm.FcmService_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.sync.syncadapter.Sync_MembersInjector;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the component implementations as private nested classes. They are reached only through the
 * component interfaces they implement.
 */
public abstract class DaggerApplicationComponent {

  /**
   * Child component for the job site fragment. Both injected helpers come from the parent's
   * providers, so they are the same objects any other user of those providers gets when those
   * providers cache.
   */
  private static final class AddOrEditJobSiteFragmentComponentImpl implements AddOrEditJobSiteFragmentComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final AddOrEditJobSiteFragmentComponentImpl addOrEditJobSiteFragmentComponentImpl = this;

    private AddOrEditJobSiteFragmentComponentImpl(
        ApplicationComponentImpl applicationComponentImpl, AddOrEditJobSiteFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(AddOrEditJobSiteFragment fragment) {
      injectAddOrEditJobSiteFragment(fragment);
    }

    /**
     * Each get() happens here, at injection time. Injecting the same fragment again fetches the
     * dependencies again.
     */
    private AddOrEditJobSiteFragment injectAddOrEditJobSiteFragment(AddOrEditJobSiteFragment instance) {
      AddOrEditJobSiteFragment_MembersInjector.injectJobSiteDbHelper(instance, applicationComponentImpl.provideJobSiteDbHelperProvider.get());
      AddOrEditJobSiteFragment_MembersInjector.injectSyncHelper(instance, applicationComponentImpl.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * Child component for the check-in fragment. Like the job site component, it draws every member
   * from the parent's providers.
   */
  private static final class CheckInFragmentComponentImpl implements CheckInFragmentComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final CheckInFragmentComponentImpl checkInFragmentComponentImpl = this;

    private CheckInFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        CheckInFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(CheckInFragment fragment) {
      injectCheckInFragment(fragment);
    }

    /**
     * The job site helper and sync helper come from the same providers the job site fragment uses,
     * so both fragments see the same cached instances where those providers cache.
     */
    private CheckInFragment injectCheckInFragment(CheckInFragment instance) {
      CheckInFragment_MembersInjector.injectWorkOrderDbHelper(instance, applicationComponentImpl.provideWorkOrderDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectJobSiteDbHelper(instance, applicationComponentImpl.provideJobSiteDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectUserPrefsDbHelper(instance, applicationComponentImpl.provideUserPreferenceDbHelperProvider.get());
      CheckInFragment_MembersInjector.injectSyncHelper(instance, applicationComponentImpl.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * Child component for the reassign dialog. Unlike the other two child components, it keeps its
   * own providers, built once when it is constructed.
   */
  private static final class ReassignDrivingTimeDialogComponentImpl implements ReassignDrivingTimeDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ReassignDrivingTimeDialogComponentImpl reassignDrivingTimeDialogComponentImpl = this;

    private Provider<ReassignDrivingTimeDialog> fragmentProvider;

    private Provider bindsProvider;

    private Provider providerReassignDrivingTimePresenterProvider;

    private ReassignDrivingTimeDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl, ReassignDrivingTimeDialog instanceParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      initialize(instanceParam);
    }

    /**
     * Runs once, from the constructor. The providers it creates live as long as this component, so
     * a new dialog needs a new component to get a new presenter.
     */
    private void initialize(final ReassignDrivingTimeDialog instanceParam) {
      // The dialog given to the builder becomes a fixed binding. Dagger's InstanceFactory rejects
      // a null instance, so the dialog must exist before this component is built.
      this.fragmentProvider = InstanceFactory.create(instanceParam);
      // Memoizing a provider that already returns one fixed instance changes no result. Every
      // get() still yields the same dialog.
      this.bindsProvider = DoubleCheck.provider(fragmentProvider);
      // The presenter is created on the first get() and reused for the life of this component.
      // Application bindings are passed as providers, not values, so they are resolved only when
      // the presenter is built, not when this component is.
      this.providerReassignDrivingTimePresenterProvider = DoubleCheck.provider(ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory.create(bindsProvider, applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.provideCoroutineDispatcherProvider, applicationComponentImpl.providesDrivingReassignmentApiRequestProvider, applicationComponentImpl.providesEldEventActionsProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVtDevicePreferencesProvider, applicationComponentImpl.provideUserDbHelperProvider));
    }

    @Override
    public void inject(ReassignDrivingTimeDialog dialog) {
      injectReassignDrivingTimeDialog(dialog);
    }
  }

  /**
   * Root component holding one provider per application binding. No provider field is assigned
   * where it is declared, so each must be set before any getter, inject or builder call reads it.
   * Otherwise that call fails with a NullPointerException.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private Provider<Resources> providesResourcesProvider;

    private Provider<AccountGeneral> providesAccountGeneralProvider;

    private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

    private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

    private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

    private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

    private Provider<AppDatabase> provideRoomDatabaseProvider;

    private Provider<TerminalDao> provideTerminalDaoProvider;

    private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

    private Provider<ApplicationState> providesApplicationStateProvider;

    private Provider<UserDbHelper> provideUserDbHelperProvider;

    private Provider<TerminalSync> provideTerminalSyncProvider;

    private Provider<AccountPropertySync> provideAccountPropertySyncProvider;

    private Provider<AssetSync> provideAssetSyncProvider;

    private Provider<DriverCalcSync> provideDriverCalcSyncProvider;

    private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;

    private Provider<DriverDailySync> provideDriverDailySyncProvider;

    private Provider<DriverHistorySync> provideDriverHistorySyncProvider;

    private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;

    private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;

    private Provider<DvirSync> provideDvirSyncProvider;

    private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;

    private Provider<JobSiteSync> provideJobSiteSyncProvider;

    private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;

    private Provider<UserSync> provideUserSyncProvider;

    private Provider<VbusDataSync> provideVbusDataSyncProvider;

    private Provider<WorkOrderSync> provideWorkOrderSyncProvider;

    private Provider<SyncHelper> providesSyncHelperProvider;

    private Provider<UserUtils> providesUserUtilsProvider;

    private Provider<WorkerFactory> providesWorkerFactoryProvider;

    private Provider<AppUtils> providesAppUtilsProvider;

    private Provider<VtLocalBroadcastEvents> providesVtLocalBroadcastEventsFactoryProvider;

    private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

    private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

    private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

    private Provider<DvirDbHelper> provideDvirDbHelperProvider;

    private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

    private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

    private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

    private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

    private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

    private Provider<DriverEvents> providesDriverEventsProvider;

    private Provider<VbusEvents> providesVbusEventsFactoryProvider;

    private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

    private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

    private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

    /**
     * Each getter returns whatever its provider gives. Whether two calls share one object depends
     * on how that provider was built, not on the getter.
     */
    @Override
    public DriverDailyDbHelper getDriverDailyDbHelper() {
      return provideDriverDailyDbHelperProvider.get();
    }

    @Override
    public DriverHistoryDbHelper getDriverHistoryDbHelper() {
      return provideDriverHistoryDbHelperProvider.get();
    }

    @Override
    public DvirDbHelper getDvirDbHelper() {
      return provideDvirDbHelperProvider.get();
    }

    @Override
    public DvirFormDbHelper getDvirFormDbHelper() {
      return provideDvirFormDbHelperProvider.get();
    }

    @Override
    public EldMalfunctionDbHelper getEldMalfunctionDbHelper() {
      return provideEldMalfunctionDbHelperProvider.get();
    }

    @Override
    public DvirPointMediaDbHelper getDvirPointMediaDbHelper() {
      return provideDvirPointMediaDbHelperProvider.get();
    }

    @Override
    public JobSiteDbHelper getJobSiteDbHelper() {
      return provideJobSiteDbHelperProvider.get();
    }

    @Override
    public RequestDataMetricDao getRequestDataMetricDao() {
      // Unlike the other getters, this one keeps no provider of its own. Every call invokes the
      // DAO factory again with the current database instance, so any reuse of the DAO rests with
      // the database, not with this component.
      return DataModule_ProvideRequestDataMetricDaoFactory.provideRequestDataMetricDao(provideRoomDatabaseProvider.get());
    }

    @Override
    public TerminalDao getTerminalDao() {
      return provideTerminalDaoProvider.get();
    }

    @Override
    public UserDbHelper getUserDbHelper() {
      return provideUserDbHelperProvider.get();
    }

    @Override
    public UserPreferenceDbHelper getUserPreferenceDbHelper() {
      return provideUserPreferenceDbHelperProvider.get();
    }

    @Override
    public WorkOrderDbHelper getWorkOrderDbHelper() {
      return provideWorkOrderDbHelperProvider.get();
    }

    @Override
    public StateBoundariesUtil getStateBoundariesUtil() {
      return provideStateBoundariesUtilProvider.get();
    }

    @Override
    public DriverEvents getDriverEvents() {
      return providesDriverEventsProvider.get();
    }

    @Override
    public VbusEvents getVbusEvents() {
      return providesVbusEventsFactoryProvider.get();
    }

    @Override
    public VehicleEvents getVehicleEvents() {
      return providesVehicleEventsFactoryProvider.get();
    }

    @Override
    public VtLocalBroadcastEvents getVtLocalBroadcastEvents() {
      return providesVtLocalBroadcastEventsFactoryProvider.get();
    }

    @Override
    public void inject(AccountRemovedReceiver receiver) {
      injectAccountRemovedReceiver(receiver);
    }

    @Override
    public void inject(VtApplication application) {
      injectVtApplication(application);
    }

    @Override
    public void inject(Sync sync) {
      injectSync(sync);
    }

    @Override
    public void inject(FcmService service) {
      injectFcmService(service);
    }

    @Override
    public AuthenticationComponent.Builder authenticationComponent() {
      // Every builder receives this root component. Any child component it builds therefore reads
      // the same provider fields and shares whatever instances those providers cache.
      return new AuthenticationComponentBuilder(applicationComponentImpl);
    }

    @Override
    public ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent(
        ) {
      return new ZoneCycleSelectorDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent(
        ) {
      return new DriverAuthenticationDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent(
        ) {
      return new DutyStatusChangeDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent() {
      return new DvirHistoryFragmentComponentBuilder(applicationComponentImpl);
    }

    @Override
    public EquipmentFragmentComponent.Builder equipmentFragmentComponent() {
      return new EquipmentFragmentComponentBuilder(applicationComponentImpl);
    }

    @Override
    public StartBreakDialogComponent.Builder startBreakDialogComponent() {
      return new StartBreakDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent(
        ) {
      return new CanAdditionalHoursDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent(
        ) {
      return new AuthenticatorFragmentComponentBuilder(applicationComponentImpl);
    }

    @Override
    public ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent(
        ) {
      return new ManageCoDriversDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public ReassignDrivingTimeDialogComponent.Builder reassignDrivingTimeDialogComponent(
        ) {
      return new ReassignDrivingTimeDialogComponentBuilder(applicationComponentImpl);
    }

    @Override
    public AddOrEditJobSiteFragmentComponent.Builder addOrEditJobSiteFragmentComponent(
        ) {
      return new AddOrEditJobSiteFragmentComponentBuilder(applicationComponentImpl);
    }

    @Override
    public CheckInFragmentComponent.Builder checkInFragmentComponent(
        ) {
      return new CheckInFragmentComponentBuilder(applicationComponentImpl);
    }

    /**
     * Members are set in the order shown. If a get() throws, the members before it stay assigned
     * and the rest stay unset.
     */
    private AccountRemovedReceiver injectAccountRemovedReceiver(AccountRemovedReceiver instance) {
      AccountRemovedReceiver_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
      AccountRemovedReceiver_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      AccountRemovedReceiver_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
      return instance;
    }

    /**
     * The injector value is built on each call rather than kept in a field.
     */
    private VtApplication injectVtApplication(VtApplication instance) {
      VtApplication_MembersInjector.injectWorkerFactory(instance, providesWorkerFactoryProvider.get());
      VtApplication_MembersInjector.injectInjector(instance, dispatchingAndroidInjectorOfObject());
      VtApplication_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      return instance;
    }

    /**
     * Sets all 24 members on the sync instance, one get() each. A provider that throws stops
     * injection part way, with the earlier members already assigned.
     */
    private Sync injectSync(Sync instance) {
      Sync_MembersInjector.injectAccountPropertySync(instance, provideAccountPropertySyncProvider.get());
      Sync_MembersInjector.injectAssetSync(instance, provideAssetSyncProvider.get());
      Sync_MembersInjector.injectDriverCalcSync(instance, provideDriverCalcSyncProvider.get());
      Sync_MembersInjector.injectDriverDailyDocumentSync(instance, provideDriverDailyDocumentSyncProvider.get());
      Sync_MembersInjector.injectDriverDailySync(instance, provideDriverDailySyncProvider.get());
      Sync_MembersInjector.injectDriverHistorySync(instance, provideDriverHistorySyncProvider.get());
      Sync_MembersInjector.injectDvirFormRecordSync(instance, provideDvirFormRecordSyncProvider.get());
      Sync_MembersInjector.injectDvirFormTemplateSync(instance, provideDvirFormTemplateSyncProvider.get());
      Sync_MembersInjector.injectDvirSync(instance, provideDvirSyncProvider.get());
      Sync_MembersInjector.injectEldMalfunctionSync(instance, provideEldMalfuctionSyncProvider.get());
      Sync_MembersInjector.injectJobSiteSync(instance, provideJobSiteSyncProvider.get());
      Sync_MembersInjector.injectTerminalSync(instance, provideTerminalSyncProvider.get());
      Sync_MembersInjector.injectUserPreferenceSync(instance, provideUserPreferenceSyncProvider.get());
      Sync_MembersInjector.injectUserSync(instance, provideUserSyncProvider.get());
      Sync_MembersInjector.injectVbusDataSync(instance, provideVbusDataSyncProvider.get());
      Sync_MembersInjector.injectWorkOrderSync(instance, provideWorkOrderSyncProvider.get());
      Sync_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      Sync_MembersInjector.injectAcctPropUtils(instance, providesAccountPropertyUtilProvider.get());
      Sync_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      Sync_MembersInjector.injectUserDbHelper(instance, provideUserDbHelperProvider.get());
      Sync_MembersInjector.injectUserPrefsDbHelper(instance, provideUserPreferenceDbHelperProvider.get());
      Sync_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      Sync_MembersInjector.injectRes(instance, providesResourcesProvider.get());
      Sync_MembersInjector.injectVtLocalBroadcastEvents(instance, providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }

    /**
     * Ten members are set, nine of them from provider fields and the DAO from the getter, which
     * consults no provider field of its own.
     */
    private FcmService injectFcmService(FcmService instance) {
      FcmService_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      FcmService_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
      FcmService_MembersInjector.injectAppUtils(instance, providesAppUtilsProvider.get());
      FcmService_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
      FcmService_MembersInjector.injectCrashlytics(instance, providesFirebaseCrashlyticsProvider.get());
      FcmService_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      FcmService_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
      FcmService_MembersInjector.injectActivityInitializerFactory(instance, providesActivityInitializerFactoryProvider.get());
      // Uses the getter, so the DAO is obtained at injection time rather than held by this
      // component.
      FcmService_MembersInjector.injectRequestDataMetricDao(instance, getRequestDataMetricDao());
      FcmService_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      return instance;
    }
  }
}
