/*
 * Builds one of thirteen different objects on demand through Dagger's Provider interface, each
 * needing exactly two dependencies, with the classId fixed at construction picking which. get()
 * reads both slots once, casts them to the chosen branch's types and calls that constructor. Three
 * branches first derive a value from a Context. The two slots are positional, so what they hold
 * changes with classId, and the instance keeps no state beyond them.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solnonia.evvivan.R;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.util.DatabaseUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Construction accepts any providers; a slot provider of the wrong type is only detected as a
 * ClassCastException inside get().
 */
public final class AppModule_ProvidesCheckUtilFactory implements Provider {
    // Shared by several two-dependency bindings; classId selects which object get() builds.
    public final int classId;
    /**
     * First slot: named for case 0, but it yields a Context in cases 1 to 4, 10 and default, a
     * CoroutineScope in 5, 8, 9 and 11, a ConnectivityManager in 6 and a UserDao in 7.
     */
    public final Provider workOrderDaoProvider;
    /**
     * Second slot: its type varies just as widely, from AppDatabase in case 1 to OkHttpHelper in
     * the default branch.
     */
    public final Provider workOrderCheckDaoProvider;

    public AppModule_ProvidesCheckUtilFactory(Provider workOrderDaoProvider, Provider workOrderCheckDaoProvider, int classId) {
        this.classId = classId;
        this.workOrderDaoProvider = workOrderDaoProvider;
        this.workOrderCheckDaoProvider = workOrderCheckDaoProvider;
    }

    @Override
    public final Object get() {
        switch (this.classId) {
            case 0: {
                WorkOrderDao_Impl workOrderDao = (WorkOrderDao_Impl)this.workOrderDaoProvider.get();
                WorkOrderCheckDao_Impl workOrderCheckDao = (WorkOrderCheckDao_Impl)this.workOrderCheckDaoProvider.get();
                return new CheckUtil(workOrderDao, workOrderCheckDao);
            }
            case 1: {
                Context context = (Context)this.workOrderDaoProvider.get();
                AppDatabase appDatabase = (AppDatabase)this.workOrderCheckDaoProvider.get();
                return new DatabaseUtils(context, appDatabase);
            }
            case 2: {
                Context context = (Context)this.workOrderDaoProvider.get();
                DefaultSchedulerProvider schedulerProvider = (DefaultSchedulerProvider)this.workOrderCheckDaoProvider.get();
                // Only the Context's Resources reach StateBoundariesUtil, and they go second even
                // though the Context is fetched first.
                return new StateBoundariesUtil(schedulerProvider, context.getResources());
            }
            case 3: {
                Context context = (Context)this.workOrderDaoProvider.get();
                AccountManager accountManager = (AccountManager)this.workOrderCheckDaoProvider.get();
                return new AccountGeneral(context, accountManager);
            }
            case 4: {
                Context context = (Context)this.workOrderDaoProvider.get();
                VtDevicePreferences vtDevicePrefs = (VtDevicePreferences)this.workOrderCheckDaoProvider.get();
                return new ActivityInitializerFactory(context, vtDevicePrefs);
            }
            case 5: {
                CoroutineScope applicationScope = (CoroutineScope)this.workOrderDaoProvider.get();
                CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.workOrderCheckDaoProvider.get();
                // Cases 5, 8, 9 and 11 read the same scope and dispatcher pair and differ only in
                // the class built. A wrong classId among them still returns an object, just of
                // another event-stream type.
                return new DriverEvents(applicationScope, dispatcher);
            }
            case 6: {
                ConnectivityManager connectivityManager = (ConnectivityManager)this.workOrderDaoProvider.get();
                WifiManager wifiManager = (WifiManager)this.workOrderCheckDaoProvider.get();
                return new NetworkUtils(connectivityManager, wifiManager);
            }
            case 7: {
                UserDao userDao = (UserDao)this.workOrderDaoProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral)this.workOrderCheckDaoProvider.get();
                return new UserUtils(userDao, accountGeneral);
            }
            case 8: {
                CoroutineScope applicationScope = (CoroutineScope)this.workOrderDaoProvider.get();
                CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.workOrderCheckDaoProvider.get();
                return new VbusEvents(applicationScope, dispatcher);
            }
            case 9: {
                CoroutineScope applicationScope = (CoroutineScope)this.workOrderDaoProvider.get();
                CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.workOrderCheckDaoProvider.get();
                return new VehicleEvents(applicationScope, dispatcher);
            }
            case 10: {
                Context context = (Context)this.workOrderDaoProvider.get();
                SharedPreferences sharedPrefs = (SharedPreferences)this.workOrderCheckDaoProvider.get();
                // The package name is taken from the same Context, so VtDevicePreferences receives
                // the Context, its package name and the shared preferences.
                return new VtDevicePreferences(context, context.getPackageName(), sharedPrefs);
            }
            case 11: {
                CoroutineScope applicationScope = (CoroutineScope)this.workOrderDaoProvider.get();
                CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.workOrderCheckDaoProvider.get();
                return new VtLocalBroadcastEvents(applicationScope, dispatcher);
            }
            default: {
                Context context = (Context)this.workOrderDaoProvider.get();
                OkHttpHelper okHttpHelper = (OkHttpHelper)this.workOrderCheckDaoProvider.get();
                // The endpoint comes from a string resource read through the Context on every
                // get() call, so it reflects the resource configuration at that moment.
                return new DrivingReassignmentApiRequest(context.getString(R.string.api_driving_event_reassignment), okHttpHelper);
            }
        }
    }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesCheckUtilFactory create(Provider workOrderDaoProvider, Provider workOrderCheckDaoProvider) {
        // Always sets classId 0, so create() yields only CheckUtil; the other twelve bindings need
        // the constructor with their own classId.
        return new AppModule_ProvidesCheckUtilFactory(workOrderDaoProvider, workOrderCheckDaoProvider, 0);
    }
}
