/*
 * Static builders that turn an Android Context into the app's data-layer objects, called one per
 * method by the DataModule_Provide…Factory classes. One group opens the Room AppDatabase and hands
 * out DAOs taken from it. A second group constructs helper objects from the Context, and the DVIR
 * helpers nest inside one another: point media goes into point, point into area, area and form
 * media into form, form and signature media into DVIR. A third group assembles Sync objects from
 * the Context, AccountGeneral, AccountPropertyUtil, an API request, a DAO and the concrete
 * RequestMetricDao_Impl. Some syncs are then tuned after construction through
 * setUserFilteredRequest(false) or addDependentObjectType, before being returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao_Impl;
import com.solnonia.vtlib.sync.service.ServerObjectType;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.DvirDao;
import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao;
import com.solnonia.vtlib.room.dao.DvirPointDao;
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao;
import com.solnonia.vtlib.room.dao.DvirFormMediaDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.DvirAreaDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverCalcDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.AccountPropertyDao;
import com.solnonia.vtlib.room.dao.JobSiteDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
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
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

public abstract class DataModule {

    /**
     * Exposes the Context's ContentResolver so consumers need not hold a Context just to reach it.
     */
    static ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    /**
     * Every DAO provider below takes the AppDatabase returned here, so all Room DAOs in this class
     * come from whichever database instance the graph passes back in.
     */
    static AppDatabase provideRoomDatabase(Context context) {
        return AppDatabase.Companion.getDatabase(context);
    }

    /**
     * The DAO providers in this class are one-line accessors on AppDatabase; adding a new DAO
     * means adding its accessor to AppDatabase first.
     */
    static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
        return appDatabase.requestDataMetricDao();
    }

    static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
        return appDatabase.driverStatusDao();
    }

    static JobSiteDao provideJobSiteDao(AppDatabase appDatabase) {
        return appDatabase.jobSiteDao();
    }

    static LoggedInUserDao provideLoggedInUserDao(AppDatabase appDatabase) {
        return appDatabase.loggedInUserDao();
    }

    static ResourceDocumentMediaDao provideResourceDocumentMediaDao(AppDatabase appDatabase) {
        return appDatabase.resourceDocumentMediaDao();
    }

    static UserDao provideUserDao(AppDatabase appDatabase) {
        return appDatabase.userDao();
    }

    static UserPreferenceDao provideUserPreferenceDao(AppDatabase appDatabase) {
        return appDatabase.userPreferenceDao();
    }

    static VbusDataDao provideVbusDataDao(AppDatabase appDatabase) {
        return appDatabase.vbusDataDao();
    }

    static WorkOrderCheckDao provideWorkOrderCheckDao(AppDatabase appDatabase) {
        return appDatabase.workOrderCheckDao();
    }

    static WorkOrderDao provideWorkOrderDao(AppDatabase appDatabase) {
        return appDatabase.workOrderDao();
    }

    static WorkOrderMediaDao provideWorkOrderMediaDao(AppDatabase appDatabase) {
        return appDatabase.workOrderMediaDao();
    }

    /**
     * Helper providers like this one construct a new object on every call; any sharing depends on
     * how the calling factory is scoped.
     */
    static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
        return new AccountPropertyDbHelper(context);
    }

    static AssetDbHelper provideAssetDbHelper(Context context) {
        return new AssetDbHelper(context);
    }

    static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(Context context) {
        return new DeviceManagerConnectionStatusDbHelper(context);
    }

    static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
        return new DriverCalcDbHelper(context);
    }

    static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
        return new DriverDailyDbHelper(context);
    }

    /**
     * Despite DbHelper in its name, this returns the Room DAO through the same accessor that
     * provideDriverDailyDocumentMediaDao uses further down.
     */
    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentMediaDao();
    }

    static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentDao();
    }

    /**
     * Named after assets but returns AssetStatusDao; the plain AssetDao comes from
     * provideAssetDao.
     */
    static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
        return appDatabase.assetStatusDao();
    }

    /**
     * Builds the combined document-with-media DAO from the database plus three DAOs read straight
     * from it (document, media, read-only document), rather than taking the DAO providers above as
     * parameters. It therefore always pairs with this same database instance.
     */
    static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
        return new DriverDailyDocumentWithMediaDao(appDatabase, appDatabase.driverDailyDocumentDao(), appDatabase.driverDailyDocumentMediaDao(), appDatabase.driverDailyDocumentReadOnlyDao());
    }

    static AccountPropertyDao provideAccountPropertyDao(AppDatabase appDatabase) {
        return appDatabase.accountPropertyDao();
    }

    static AssetDao provideAssetDao(AppDatabase appDatabase) {
        return appDatabase.assetDao();
    }

    static DeviceManagerConnectionStatusDao provideDeviceManagerConnectionStatusDao(AppDatabase appDatabase) {
        return appDatabase.deviceManagerConnectionStatusDao();
    }

    static DriverCalcDao provideDriverCalcDao(AppDatabase appDatabase) {
        return appDatabase.driverCalcDao();
    }

    static DriverDailyDao provideDriverDailyDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDao();
    }

    static DriverHistoryDao provideDriverHistoryDao(AppDatabase appDatabase) {
        return appDatabase.driverHistoryDao();
    }

    static DvirAreaDao provideDvirAreaDao(AppDatabase appDatabase) {
        return appDatabase.dvirAreaDao();
    }

    static DvirFormDao provideDvirFormDao(AppDatabase appDatabase) {
        return appDatabase.dvirFormDao();
    }

    static DvirFormMediaDao provideDvirFormMediaDao(AppDatabase appDatabase) {
        return appDatabase.dvirFormMediaDao();
    }

    static DvirFormRecordDao provideDvirFormRecordDao(AppDatabase appDatabase) {
        return appDatabase.dvirFormRecordDao();
    }

    static DvirFormTemplateDao provideDvirFormTemplateDao(AppDatabase appDatabase) {
        return appDatabase.dvirFormTemplateDao();
    }

    static DvirPointDao provideDvirPointDao(AppDatabase appDatabase) {
        return appDatabase.dvirPointDao();
    }

    static DvirPointMediaDao provideDvirPointMediaDao(AppDatabase appDatabase) {
        return appDatabase.dvirPointMediaDao();
    }

    static DvirSignatureMediaDao provideDvirSignatureMediaDao(AppDatabase appDatabase) {
        return appDatabase.dvirSignatureMediaDao();
    }

    static EldMalfunctionDao provideEldMalfunctionDao(AppDatabase appDatabase) {
        return appDatabase.eldMalfunctionDao();
    }

    static FailedResourceSyncDao provideFailedResourceSyncDao(AppDatabase appDatabase) {
        return appDatabase.failedResourceSyncDao();
    }

    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentMediaDao();
    }

    static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
        return new DriverHistoryDbHelper(context);
    }

    static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
        return new DvirSignatureMediaDbHelper(context);
    }

    /**
     * Top of the DVIR helper chain: it needs a form helper (itself built from area and form-media
     * helpers) and the signature-media helper, plus AccountGeneral.
     */
    static DvirDbHelper provideDvirDbHelper(Context context, DvirFormDbHelper dvirFormDbHelper, DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper, AccountGeneral accountGeneral) {
        return new DvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper, accountGeneral);
    }

    /**
     * Needs a DvirPointDbHelper, which in turn needs a DvirPointMediaDbHelper; the graph must
     * resolve those two before this one.
     */
    static DvirAreaDbHelper provideDvirAreaDbHelper(Context context, DvirPointDbHelper dvirPointDbHelper) {
        return new DvirAreaDbHelper(context, dvirPointDbHelper);
    }

    static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
        return new DvirFormMediaDbHelper(context);
    }

    static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
        return new DvirPointMediaDbHelper(context);
    }

    /**
     * The form, form-record and form-template helpers below all take the same pair of area and
     * form-media helpers and differ only in the class constructed.
     */
    static DvirFormDbHelper provideDvirFormDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        return new DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        return new DvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        return new DvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    /**
     * Bottom of the DVIR point branch; the point-media helper it receives has no helper
     * dependencies of its own.
     */
    static DvirPointDbHelper provideDvirPointDbHelper(Context context, DvirPointMediaDbHelper dvirPointMediaDbHelper) {
        return new DvirPointDbHelper(context, dvirPointMediaDbHelper);
    }

    static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
        return new EldMalfunctionDbHelper(context);
    }

    static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
        return new JobSiteDbHelper(context);
    }

    static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
        return appDatabase.requestMetricDao();
    }

    static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
        return new FailedResourceSyncDbHelper(context);
    }

    static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        return appDatabase.terminalDao();
    }

    static UserDbHelper provideUserDbHelper(Context context) {
        return new UserDbHelper(context);
    }

    static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
        return new UserPreferenceDbHelper(context);
    }

    static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
        return new VbusDataDbHelper(context);
    }

    static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
        return appDatabase.webPageCacheInfoDao();
    }

    static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return new LoggedInUserDbHelper(context);
    }

    static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
        return new WorkOrderMediaDbHelper(context);
    }

    /**
     * Work orders nest media the same way DVIR points do: the media helper is built first and
     * passed in.
     */
    static WorkOrderDbHelper provideWorkOrderDbHelper(Context context, WorkOrderMediaDbHelper workOrderMediaDbHelper) {
        return new WorkOrderDbHelper(context, workOrderMediaDbHelper);
    }

    static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
        return new WorkOrderCheckDbHelper(context);
    }

    /**
     * Sync providers take the concrete RequestMetricDao_Impl instead of the RequestMetricDao
     * interface that provideRequestMetricDao supplies, so they rely on the graph binding the
     * implementation class. Here the sync is tagged ACCOUNT_PROPERTY and user filtering is turned
     * off after construction and before it is returned.
     */
    static AccountPropertySync provideAccountPropertySync(Context context, AccountGeneral accountGeneral, AccountPropertyApiRequest accountPropertyApiRequest, AccountPropertyDao accountPropertyDao, AccountPropertyUtil accountPropertyUtil, RequestMetricDao_Impl requestMetricDao) {
        AccountPropertySync sync = new AccountPropertySync(context, accountGeneral, accountPropertyUtil, ServerObjectType.ACCOUNT_PROPERTY, accountPropertyApiRequest, accountPropertyDao, requestMetricDao);
        sync.setUserFilteredRequest(false);
        return sync;
    }

    /**
     * Unlike the syncs that pass a ServerObjectType, AssetSync, DriverCalcSync, DriverDailySync,
     * DriverHistorySync, DvirSync, EldMalfunctionSync, VbusDataSync and WorkOrderSync receive none
     * here, and none of them is adjusted after construction.
     */
    static AssetSync provideAssetSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AssetApiRequest assetApiRequest, AssetDao assetDao, DriverDailyUtil driverDailyUtil, RequestMetricDao_Impl requestMetricDao) {
        return new AssetSync(context, applicationState, accountGeneral, accountPropertyUtil, assetApiRequest, assetDao, driverDailyUtil, requestMetricDao);
    }

    /**
     * Receives the concrete DriverCalcDao_Impl for its own table and the DriverHistoryDao
     * interface as a second source.
     */
    static DriverCalcSync provideDriverCalcSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverCalcApiRequest driverCalcApiRequest, DriverCalcDao_Impl driverCalcDao, DriverHistoryDao driverHistoryDao, RequestMetricDao_Impl requestMetricDao) {
        return new DriverCalcSync(context, accountGeneral, accountPropertyUtil, driverCalcApiRequest, driverCalcDao, driverHistoryDao, requestMetricDao);
    }

    /**
     * Wired to the combined document-with-media DAO, not the plain document DAO, and tagged
     * DRIVER_DAILY_DOCUMENT.
     */
    static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyDocumentWithMediaApiRequest driverDailyDocumentApiRequest, DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao, RequestMetricDao_Impl requestMetricDao) {
        return new DriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.DRIVER_DAILY_DOCUMENT, driverDailyDocumentApiRequest, driverDailyDocumentWithMediaDao, requestMetricDao);
    }

    /**
     * Also receives FailedResourceSyncDao_Impl; DvirSync is the only other sync in this class that
     * gets it.
     */
    static DriverDailySync provideDriverDailySync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest driverDailyApiRequest, DriverDailyDao driverDailyDao, RequestMetricDao_Impl requestMetricDao, DriverDailyUtil driverDailyUtil, FailedResourceSyncDao_Impl failedResourceSyncDao) {
        return new DriverDailySync(context, applicationState, accountGeneral, accountPropertyUtil, driverDailyApiRequest, driverDailyDao, requestMetricDao, driverDailyUtil, failedResourceSyncDao);
    }

    static DriverHistorySync provideDriverHistorySync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest driverHistoryApiRequest, DriverHistoryDao driverHistoryDao, RequestMetricDao_Impl requestMetricDao) {
        return new DriverHistorySync(context, applicationState, accountGeneral, accountPropertyUtil, driverHistoryApiRequest, driverHistoryDao, requestMetricDao);
    }

    /**
     * Registers DVIR as a dependent object type but keeps the default user filtering, unlike the
     * template sync below.
     */
    static DvirFormRecordSync provideDvirFormRecordSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirFormApiRequest dvirFormRecordApiRequest, DvirFormRecordDao_Impl dvirFormRecordDao, RequestMetricDao_Impl requestMetricDao) {
        DvirFormRecordSync sync = new DvirFormRecordSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR_FORM_RECORD, dvirFormRecordApiRequest, dvirFormRecordDao, requestMetricDao);
        sync.addDependentObjectType(ServerObjectType.DVIR);
        return sync;
    }

    /**
     * Shares the DvirFormApiRequest type with the form-record sync; the two are told apart only by
     * ServerObjectType and DAO. User filtering is turned off.
     */
    static DvirFormTemplateSync provideDvirFormTemplateSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirFormApiRequest dvirFormTemplateApiRequest, DvirFormTemplateDao_Impl dvirFormTemplateDao, RequestMetricDao_Impl requestMetricDao) {
        DvirFormTemplateSync sync = new DvirFormTemplateSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR_FORM_TEMPLATE, dvirFormTemplateApiRequest, dvirFormTemplateDao, requestMetricDao);
        sync.setUserFilteredRequest(false);
        return sync;
    }

    /**
     * Gets the form-record DAO in addition to its own DAO, alongside the failed-sync DAO.
     */
    static DvirSync provideDvirSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirApiRequest dvirApiRequest, DvirDao dvirDao, DvirFormRecordDao_Impl dvirFormRecordDao, RequestMetricDao_Impl requestMetricDao, FailedResourceSyncDao_Impl failedResourceSyncDao) {
        return new DvirSync(context, applicationState, accountGeneral, accountPropertyUtil, dvirApiRequest, dvirDao, dvirFormRecordDao, requestMetricDao, failedResourceSyncDao);
    }

    static EldMalfunctionSync provideEldMalfuctionSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, EldMalfunctionApiRequest eldMalfunctionApiRequest, EldMalfunctionDao eldMalfunctionDao, RequestMetricDao_Impl requestMetricDao) {
        return new EldMalfunctionSync(context, applicationState, accountGeneral, accountPropertyUtil, eldMalfunctionApiRequest, eldMalfunctionDao, requestMetricDao);
    }

    /**
     * Registers WORK_ORDER as a dependent type and turns off user filtering; the two adjustments
     * are independent, so their order does not matter.
     */
    static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest jobSiteApiRequest, JobSiteDao_Impl jobSiteDao, RequestMetricDao_Impl requestMetricDao) {
        JobSiteSync sync = new JobSiteSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.JOB_SITE, jobSiteApiRequest, jobSiteDao, requestMetricDao);
        sync.addDependentObjectType(ServerObjectType.WORK_ORDER);
        sync.setUserFilteredRequest(false);
        return sync;
    }

    /**
     * Registers USER as dependent; together with provideUserSync registering DRIVER_DAILY, this
     * forms the chain TERMINAL to USER to DRIVER_DAILY.
     */
    static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, TerminalApiRequest terminalApiRequest, TerminalDao_Impl terminalDao, RequestMetricDao_Impl requestMetricDao) {
        TerminalSync sync = new TerminalSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.TERMINAL, terminalApiRequest, terminalDao, requestMetricDao);
        sync.addDependentObjectType(ServerObjectType.USER);
        sync.setUserFilteredRequest(false);
        return sync;
    }

    /**
     * Registers DRIVER_DAILY as dependent and turns off user filtering, like the terminal and
     * job-site syncs.
     */
    static UserSync provideUserSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserApiRequest userApiRequest, UserDao userDao, RequestMetricDao_Impl requestMetricDao) {
        UserSync sync = new UserSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.USER, userApiRequest, userDao, requestMetricDao);
        sync.addDependentObjectType(ServerObjectType.DRIVER_DAILY);
        sync.setUserFilteredRequest(false);
        return sync;
    }

    /**
     * Tagged USER_PREFERENCE and returned without adjustment, so user filtering stays at the
     * sync's default.
     */
    static UserPreferenceSync provideUserPreferenceSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserPreferenceApiRequest userPreferenceApiRequest, UserPreferenceDao userPreferenceDao, RequestMetricDao_Impl requestMetricDao) {
        return new UserPreferenceSync(context, accountGeneral, accountPropertyUtil, ServerObjectType.USER_PREFERENCE, userPreferenceApiRequest, userPreferenceDao, requestMetricDao);
    }

    /**
     * Receives VtDevicePreferences in addition to the usual dependencies; no other sync here gets
     * device preferences.
     */
    static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest vbusDataApiRequest, VbusDataDao vbusDataDao, VtDevicePreferences vtDevicePreferences, RequestMetricDao_Impl requestMetricDao) {
        return new VbusDataSync(context, accountGeneral, accountPropertyUtil, vbusDataApiRequest, vbusDataDao, vtDevicePreferences, requestMetricDao);
    }

    /**
     * Takes the job-site DAO alongside its own work-order DAO, plus AppUtils and UserUtils, giving
     * it the widest dependency list of any sync here.
     */
    static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils, UserUtils userUtils, WorkOrderApiRequest workOrderApiRequest, WorkOrderDao_Impl workOrderDao, JobSiteDao_Impl jobSiteDao, RequestMetricDao_Impl requestMetricDao) {
        return new WorkOrderSync(context, applicationState, accountGeneral, accountPropertyUtil, appUtils, userUtils, workOrderApiRequest, workOrderDao, jobSiteDao, requestMetricDao);
    }
}
