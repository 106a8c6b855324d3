/*
 * Defines the application-wide dependency graph, built from eight modules and scoped to
 * @Singleton. It is created through Builder, which must be given the VtApplication; afterwards
 * other code pulls single objects through the getter methods or has fields filled through the
 * inject methods. Several screens need per-instance bindings, so their inject defaults first get a
 * subcomponent builder, bind the screen, build, and inject through that subcomponent. The
 * VtBroadcastReceiver path instead goes through the application's dagger.android injector.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.JobSiteDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import android.accounts.AccountManager;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.hvat.workorder.CheckUtil;
import android.content.ContentResolver;
import android.content.Context;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import kotlinx.coroutines.CoroutineScope;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.fcm.FcmService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.util.FtpUtils;
import dagger.android.HasAndroidInjector;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import android.content.res.Resources;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule;
import com.solnonia.vtlib.di.modules.AppModule;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule;
import com.solnonia.vtlib.di.modules.DataModule;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule;
import com.solnonia.vtlib.di.modules.NetModule;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule;
import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import javax.inject.Singleton;

/**
 * The application component: what the app and its screens take from the object graph. The
 * generated DaggerApplicationComponent implements it; getters for single DAOs read them from the
 * database, and the inject methods of screens with their own subcomponent build that subcomponent.
 */
@Singleton
@Component(modules = {
    AndroidInjectionModule.class,
    AppModule.class,
    DataModule.class,
    NetModule.class,
    ActivityInjectorModule.class,
    FragmentInjectorModule.class,
    ServiceInjectorModule.class,
    BroadcastReceiverInjectorModule.class
})
public interface ApplicationComponent {
    // Each abstract getter is a provision method: Dagger answers it from the modules' bindings,
    // and whether two calls return the same object depends on how that binding is scoped there.
    DriverStatusSender getDriverStatusSender();
    AccountGeneral getAccountGeneral();
    AccountManager getAccountManager();
    AccountCreator getAccountCreator();
    ApplicationState getApplicationState();
    // This Context is the one the VtBroadcastReceiver inject default casts to HasAndroidInjector,
    // so whatever the modules bind here must implement that interface for that path to work.
    Context getApplicationContext();
    CoroutineScope getApplicationScope();
    ContentResolver getContentResolver();
    CoroutineDispatcherProvider getCoroutineDispatcherProvider();
    OkHttpHelper getOkHttpHelper();
    Resources getResources();
    SyncHelper getSyncHelper();
    AccountPropertyUtil getAccountPropertyUtil();
    AppUtils getAppUtils();
    CheckUtil getCheckUtils();
    DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil();
    DriverStatusDao getDriverStatusDao();
    VtDevicePreferences getDevicePrefs();
    DriverDailyUtil getDriverDailyUtil();
    DvirUtil getDvirUtil();
    EldEventActions getEldEventActions();
    EmailUtil getEmailUtil();
    FtpUtils getFtpUtils();
    EquipmentUtil getEquipmentUtil();
    EventFactory getEventFactory();
    FirebaseCrashlytics getFirebaseCrashlytics();
    NetworkUtils getNetworkUtils();
    ActivityInitializerFactory getActivityInitializerFactory();
    AnnotationUtil getAnnotationUtil();
    IntegrationPointsPublisher getIntegrationPointsPublisher();
    IntegrationPointsDvirHelper getIntegrationPointsDvirHelper();
    RemoveAccountTask getRemoveAccountTask();
    UserUtils getUserUtils();
    AssetDbHelper getAssetDbHelper();
    AssetStatusDao getAssetStatusDao();
    DriverDailyDbHelper getDriverDailyDbHelper();
    DriverHistoryDbHelper getDriverHistoryDbHelper();
    DvirDbHelper getDvirDbHelper();
    DvirFormDbHelper getDvirFormDbHelper();
    EldMalfunctionDbHelper getEldMalfunctionDbHelper();
    DvirPointMediaDbHelper getDvirPointMediaDbHelper();
    JobSiteDbHelper getJobSiteDbHelper();
    RequestDataMetricDao getRequestDataMetricDao();
    TerminalDao getTerminalDao();
    UserDbHelper getUserDbHelper();
    UserPreferenceDbHelper getUserPreferenceDbHelper();
    WorkOrderDbHelper getWorkOrderDbHelper();
    StateBoundariesUtil getStateBoundariesUtil();
    DriverEvents getDriverEvents();
    VbusEvents getVbusEvents();
    VehicleEvents getVehicleEvents();
    VtLocalBroadcastEvents getVtLocalBroadcastEvents();
    com.google.gson.Gson getGson();
    com.solnonia.vtlib.api.ResourceDocumentApiRequest getResourceDocumentApiRequest();
    // Members-injection methods fill the @Inject fields and methods of an instance that already
    // exists. Overloads are chosen by the argument's static type at compile time, so passing a
    // subclass resolves to its nearest declared supertype here and fills only that type's members.
    void inject(AccountRemovedReceiver receiver);
    void inject(VtApplication application);
    void inject(Sync sync);
    void inject(FcmService service);
    void inject(DriverLogsCardFragment fragment);
    // Each of these returns a fresh builder for a subcomponent; callers set the instances that
    // builder requires, such as the screen, then call build, and the built subcomponent can use
    // every binding of this component.
    AuthenticationComponent.Builder authenticationComponent();
    ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent();
    DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent();
    DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent();
    DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent();
    EquipmentFragmentComponent.Builder equipmentFragmentComponent();
    StartBreakDialogComponent.Builder startBreakDialogComponent();
    CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent();
    AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent();
    ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent();
    ReassignDrivingTimeDialogComponent.Builder reassignDrivingTimeDialogComponent();
    AddOrEditJobSiteFragmentComponent.Builder addOrEditJobSiteFragmentComponent();
    CheckInFragmentComponent.Builder checkInFragmentComponent();

    // The default DAO getters below all go through this one binding, so they see whichever
    // database object it returns.
    AppDatabase getAppDatabase();

    // Calls getAppDatabase on every use and asks it for the DAO; nothing is kept in this
    // interface, since a Java interface cannot hold instance state.
    default UserDao getUserDao() {
        return getAppDatabase().userDao();
    }

    default DriverHistoryDao getDriverHistoryDao() {
        return getAppDatabase().driverHistoryDao();
    }

    default JobSiteDao getJobSiteDao() {
        return getAppDatabase().jobSiteDao();
    }

    default EldMalfunctionDao getEldMalfunctionDao() {
        return getAppDatabase().eldMalfunctionDao();
    }

    default WorkOrderDao getWorkOrderDao() {
        return getAppDatabase().workOrderDao();
    }

    default DriverDailyDao getDriverDailyDao() {
        return getAppDatabase().driverDailyDao();
    }

    default AssetDao getAssetDao() {
        return getAppDatabase().assetDao();
    }

    default UserPreferenceDao getUserPreferenceDao() {
        return getAppDatabase().userPreferenceDao();
    }

    default DvirFormDao getDvirFormDao() {
        return getAppDatabase().dvirFormDao();
    }

    default DeviceManagerConnectionStatusDao getDeviceManagerConnectionStatusDao() {
        return getAppDatabase().deviceManagerConnectionStatusDao();
    }

    default ResourceDocumentMediaDao getResourceDocumentMediaDao() {
        return getAppDatabase().resourceDocumentMediaDao();
    }

    default LoggedInUserDao loggedInUserDao() {
        return getAppDatabase().loggedInUserDao();
    }

    // Only forwards to getStateBoundariesUtil, so both names return what that one binding
    // provides.
    default StateBoundariesUtil provideStateBoundariesUtil() {
        return getStateBoundariesUtil();
    }

    // Builds a new authentication subcomponent on each call, with nothing bound into it beyond
    // what it inherits, and injects the authenticator through it.
    default void inject(SolnoNiaAuthenticator authenticator) {
        authenticationComponent().build().inject(authenticator);
    }

    // Binds this dialog into the subcomponent through fragment before building, so that
    // subcomponent's bindings can depend on the dialog; the same dialog is then injected, with a
    // new subcomponent on each call.
    default void inject(DriverAuthenticationDialog dialog) {
        driverAuthenticationDialogComponent().fragment(dialog).build().inject(dialog);
    }

    // Same two steps as the other dialog defaults: the dialog is supplied as the fragment instance
    // and then injected through the subcomponent built from it.
    default void inject(CanAdlHoursInputDialog dialog) {
        additionalHoursDialogComponent().fragment(dialog).build().inject(dialog);
    }

    // Each call builds its own subcomponent, so objects scoped to that subcomponent are not shared
    // between two injections of the same dialog.
    default void inject(DutyStatusChangeDialog dialog) {
        dutyStatusChangeDialogComponent().fragment(dialog).build().inject(dialog);
    }

    // Unlike the dialogs, this receiver is injected by the application's dagger.android injector
    // rather than by this component; if the bound Context does not implement HasAndroidInjector,
    // the cast throws ClassCastException.
    default void inject(VtBroadcastReceiver receiver) {
        ((HasAndroidInjector) getApplicationContext()).androidInjector().inject(receiver);
    }

    // Returns the built subcomponent instead of injecting anything, so the caller decides what to
    // do with it; each call builds a separate one bound to the given fragment.
    default AuthenticatorFragmentComponent addAuthenticatorBindings(AuthenticatorFragment fragment) {
        return authenticatorFragmentComponent().fragment(fragment).build();
    }

    // The only way to create the component: application binds the VtApplication so any module can
    // request it, and build fails if application was never called.
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(VtApplication application);

        ApplicationComponent build();
    }
}
