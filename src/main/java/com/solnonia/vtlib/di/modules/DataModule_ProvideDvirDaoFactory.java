/*
 * Serves many unrelated bindings from one Provider class: the classId set at construction picks a
 * branch of get(), and the single wrapped provider is read as whatever that branch needs. DAO
 * branches ask an AppDatabase for the DAO. The system-service, preference and resource branches
 * work from a Context, and a few branches build a new helper or coroutine scope. Values taken from
 * the database or platform pass through Dagger's Preconditions.checkNotNullFromProvides before
 * they are returned. The static create() builds only the DVIR DAO binding; other indices are built
 * through the public constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;


import dagger.internal.Preconditions;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AccountPropertyDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.DriverCalcDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.DvirAreaDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.DvirFormMediaDao;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao;
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao;
import com.solnonia.vtlib.room.dao.DvirPointDao;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao;
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.EmailUtil;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public final class DataModule_ProvideDvirDaoFactory implements Provider {
    /**
     * Picks the branch of get() and never changes after construction. Values 0 through 28 have
     * their own cases, and any other value, including 29 or a negative one, falls to the default,
     * which serves the failed-resource-sync DAO.
     */
    public final int classId;
    /**
     * The only upstream provider, whatever classId is, and its value's type follows the branch.
     * DAO branches read it as an AppDatabase, branches 2 to 5 and 7 to 9 as a Context, branch 1 as
     * a CoroutineDispatcherProvider and branch 6 as a DeviceManagerConnectionStatusDao. A provider
     * of the wrong type shows up only as a ClassCastException when get() runs.
     */
    public final Provider appDatabaseProvider;

    /**
     * Nothing here checks that i fits the provider's type; the caller building the component must
     * pair them, as create() does with index 0.
     */
    public DataModule_ProvideDvirDaoFactory(Provider provider, int i) {
        this.classId = i;
        this.appDatabaseProvider = provider;
    }

    @Override
    public final Object get() {
        // Each branch calls the wrapped provider's get() anew, so whether two calls return the
        // same DAO or service depends on that provider. Branches 6, 7 and 17, which use new,
        // return a fresh object on every call.
        switch (this.classId) {
            case 0:
                DvirDao dvirDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirDao();
                // Dagger's check throws a NullPointerException if the database hands back null, so
                // a missing DAO fails here rather than at the injection site. The same check
                // guards every DAO and platform value below.
                Preconditions.checkNotNullFromProvides(dvirDao);
                return dvirDao;
            case 1:
                // The cast goes all the way to DefaultCoroutineDispatcherProvider to read its main
                // field, so any other CoroutineDispatcherProvider implementation fails here. A new
                // SupervisorJob is made on every call, so each get() returns a scope with its
                // own job.
                return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(((DefaultCoroutineDispatcherProvider) ((CoroutineDispatcherProvider) this.appDatabaseProvider.get())).main));
            case 2:
                // The result of getSystemService is cast before the check. Casting null is allowed
                // in Java, so a missing service still reaches checkNotNullFromProvides and fails
                // there.
                NotificationManager notificationManager = (NotificationManager) ((Context) this.appDatabaseProvider.get()).getSystemService("notification");
                Preconditions.checkNotNullFromProvides(notificationManager);
                return notificationManager;
            case 3:
                AccountManager accountManager = AccountManager.get((Context) this.appDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(accountManager);
                return accountManager;
            case 4:
                Context context = (Context) this.appDatabaseProvider.get();
                // For a package named p this opens the file p_preferences, the name Android uses
                // for its default shared preferences. Mode 0 is MODE_PRIVATE, so only this app can
                // read it.
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
                Preconditions.checkNotNullFromProvides(sharedPreferences);
                return sharedPreferences;
            case 5:
                ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) this.appDatabaseProvider.get()).getSystemService("connectivity");
                Preconditions.checkNotNullFromProvides(connectivityManager);
                return connectivityManager;
            case 6:
                // No null check is needed since new never yields null. Here the slot is not a
                // database but the connection-status DAO itself, passed straight to the util.
                return new DeviceManagerConnectionStatusUtil((DeviceManagerConnectionStatusDao) this.appDatabaseProvider.get());
            case 7:
                return new EmailUtil((Context) this.appDatabaseProvider.get());
            case 8:
                Resources resources = ((Context) this.appDatabaseProvider.get()).getResources();
                Preconditions.checkNotNullFromProvides(resources);
                return resources;
            case 9:
                // Asks the application context rather than the Context from the slot directly, so
                // the WifiManager is bound to the application's lifetime even when the slot
                // supplies an activity.
                WifiManager wifiManager = (WifiManager) ((Context) this.appDatabaseProvider.get()).getApplicationContext().getSystemService("wifi");
                Preconditions.checkNotNullFromProvides(wifiManager);
                return wifiManager;
            case 10:
                AccountPropertyDao accountPropertyDao = ((AppDatabase) this.appDatabaseProvider.get()).accountPropertyDao();
                Preconditions.checkNotNullFromProvides(accountPropertyDao);
                return accountPropertyDao;
            case 11:
                AssetDao assetDao = ((AppDatabase) this.appDatabaseProvider.get()).assetDao();
                Preconditions.checkNotNullFromProvides(assetDao);
                return assetDao;
            case 12:
                DeviceManagerConnectionStatusDao deviceManagerConnectionStatusDao = ((AppDatabase) this.appDatabaseProvider.get()).deviceManagerConnectionStatusDao();
                Preconditions.checkNotNullFromProvides(deviceManagerConnectionStatusDao);
                return deviceManagerConnectionStatusDao;
            case 13:
                DriverCalcDao driverCalcDao = ((AppDatabase) this.appDatabaseProvider.get()).driverCalcDao();
                Preconditions.checkNotNullFromProvides(driverCalcDao);
                return driverCalcDao;
            case 14:
                DriverDailyDao driverDailyDao = ((AppDatabase) this.appDatabaseProvider.get()).driverDailyDao();
                Preconditions.checkNotNullFromProvides(driverDailyDao);
                return driverDailyDao;
            case 15:
                DriverDailyDocumentDao driverDailyDocumentDao = ((AppDatabase) this.appDatabaseProvider.get()).driverDailyDocumentDao();
                Preconditions.checkNotNullFromProvides(driverDailyDocumentDao);
                return driverDailyDocumentDao;
            case 16:
                DriverDailyDocumentMediaDao driverDailyDocumentMediaDao = ((AppDatabase) this.appDatabaseProvider.get()).driverDailyDocumentMediaDao();
                Preconditions.checkNotNullFromProvides(driverDailyDocumentMediaDao);
                return driverDailyDocumentMediaDao;
            case 17:
                AppDatabase appDatabase = (AppDatabase) this.appDatabaseProvider.get();
                // The database and three of its DAOs all come from one get() call, so the
                // composite works over a single database instance. The read-only DAO is obtained
                // only in this branch and is never handed out alone.
                return new DriverDailyDocumentWithMediaDao(appDatabase, appDatabase.driverDailyDocumentDao(), appDatabase.driverDailyDocumentMediaDao(), appDatabase.driverDailyDocumentReadOnlyDao());
            case 18:
                DriverHistoryDao driverHistoryDao = ((AppDatabase) this.appDatabaseProvider.get()).driverHistoryDao();
                Preconditions.checkNotNullFromProvides(driverHistoryDao);
                return driverHistoryDao;
            case 19:
                DriverStatusDao driverStatusDao = ((AppDatabase) this.appDatabaseProvider.get()).driverStatusDao();
                Preconditions.checkNotNullFromProvides(driverStatusDao);
                return driverStatusDao;
            case 20:
                DvirAreaDao dvirAreaDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirAreaDao();
                Preconditions.checkNotNullFromProvides(dvirAreaDao);
                return dvirAreaDao;
            case 21:
                DvirFormDao dvirFormDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirFormDao();
                Preconditions.checkNotNullFromProvides(dvirFormDao);
                return dvirFormDao;
            case 22:
                DvirFormMediaDao dvirFormMediaDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirFormMediaDao();
                Preconditions.checkNotNullFromProvides(dvirFormMediaDao);
                return dvirFormMediaDao;
            case 23:
                DvirFormRecordDao dvirFormRecordDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirFormRecordDao();
                Preconditions.checkNotNullFromProvides(dvirFormRecordDao);
                return dvirFormRecordDao;
            case 24:
                DvirFormTemplateDao dvirFormTemplateDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirFormTemplateDao();
                Preconditions.checkNotNullFromProvides(dvirFormTemplateDao);
                return dvirFormTemplateDao;
            case 25:
                AppDatabase appDatabase2 = (AppDatabase) this.appDatabaseProvider.get();
                DvirPointDao dvirPointDao2 = appDatabase2.dvirPointDao();
                Preconditions.checkNotNullFromProvides(dvirPointDao2);
                return dvirPointDao2;
            case 26:
                DvirPointMediaDao dvirPointMediaDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirPointMediaDao();
                Preconditions.checkNotNullFromProvides(dvirPointMediaDao);
                return dvirPointMediaDao;
            case 27:
                DvirSignatureMediaDao dvirSignatureMediaDao = ((AppDatabase) this.appDatabaseProvider.get()).dvirSignatureMediaDao();
                Preconditions.checkNotNullFromProvides(dvirSignatureMediaDao);
                return dvirSignatureMediaDao;
            case 28:
                EldMalfunctionDao eldMalfunctionDao = ((AppDatabase) this.appDatabaseProvider.get()).eldMalfunctionDao();
                Preconditions.checkNotNullFromProvides(eldMalfunctionDao);
                return eldMalfunctionDao;
            default:
                // Reached by any classId not matched above, so an index out of range returns this
                // DAO instead of failing.
                FailedResourceSyncDao failedResourceSyncDao = ((AppDatabase) this.appDatabaseProvider.get()).failedResourceSyncDao();
                Preconditions.checkNotNullFromProvides(failedResourceSyncDao);
                return failedResourceSyncDao;
        }
    }

    /**
     * The component's entry for this class's own binding (classId 0, the DVIR DAO).
     */
    public static DataModule_ProvideDvirDaoFactory create(Provider appDatabaseProvider) {
        return new DataModule_ProvideDvirDaoFactory(appDatabaseProvider, 0);
    }
}
