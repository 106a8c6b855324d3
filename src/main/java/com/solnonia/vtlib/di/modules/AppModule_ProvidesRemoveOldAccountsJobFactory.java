/*
 * Builds one of two objects as a Dagger Provider, and classId picks which one. With 0 it makes a
 * RemoveAccountTask from an AccountGeneral, the AppDatabase and ten DAOs gathered into one set.
 * With any other value it makes a DataTransferComplianceTest from twelve other dependencies. The
 * twelve provider slots are named after the RemoveAccountTask inputs, but both branches read them
 * in the same slot order, so in the default branch each slot carries a different type. Nothing is
 * fetched at construction; each get() call asks every provider again.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Provider;

import java.util.HashSet;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesRemoveOldAccountsJobFactory implements Provider {
   // Several factories share this class; classId selects which object get() builds.
   public final int classId;
   /**
    * Slot 1 of 12. The slot names fit only classId 0. In the default branch the slots, in order,
    * supply AccountPropertyUtil, VtDevicePreferences, CanDataTransferUtil,
    * CoroutineDispatcherProvider, UserSession, FmcsaApiRequest, NetworkUtils, EldMalfunctionDao,
    * Handler, SyncHelper, VbusEvents and CoroutineScope.
    */
   public final Provider accountGeneralProvider;
   public final Provider appDatabaseProvider;
   public final Provider connectionStatusDaoProvider;
   public final Provider driverCalcDaoProvider;
   public final Provider driverDailyDaoProvider;
   public final Provider driverHistoryDaoProvider;
   public final Provider dvirDaoProvider;
   public final Provider dvirFormDaoProvider;
   /**
    * Supplies the EldMalfunctionDao for classId 0 only. In the default branch that DAO comes from
    * dvirFormDaoProvider, and this slot yields a Handler.
    */
   public final Provider eldMalfunctionDaoProvider;
   public final Provider userPreferenceDaoProvider;
   public final Provider vbusDataDaoProvider;
   public final Provider workOrderDaoProvider;

   /**
    * Only stores its arguments. classId is not range-checked, so any value other than 0 selects
    * the DataTransferComplianceTest branch. A null provider fails only when get() calls it.
    */
   public AppModule_ProvidesRemoveOldAccountsJobFactory(Provider accountGeneralProvider, Provider appDatabaseProvider, Provider connectionStatusDaoProvider, Provider driverCalcDaoProvider, Provider driverDailyDaoProvider, Provider driverHistoryDaoProvider, Provider dvirDaoProvider, Provider dvirFormDaoProvider, Provider eldMalfunctionDaoProvider, Provider userPreferenceDaoProvider, Provider vbusDataDaoProvider, Provider workOrderDaoProvider, int classId) {
      this.classId = classId;
      this.accountGeneralProvider = accountGeneralProvider;
      this.appDatabaseProvider = appDatabaseProvider;
      this.connectionStatusDaoProvider = connectionStatusDaoProvider;
      this.driverCalcDaoProvider = driverCalcDaoProvider;
      this.driverDailyDaoProvider = driverDailyDaoProvider;
      this.driverHistoryDaoProvider = driverHistoryDaoProvider;
      this.dvirDaoProvider = dvirDaoProvider;
      this.dvirFormDaoProvider = dvirFormDaoProvider;
      this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
      this.userPreferenceDaoProvider = userPreferenceDaoProvider;
      this.vbusDataDaoProvider = vbusDataDaoProvider;
      this.workOrderDaoProvider = workOrderDaoProvider;
   }

   @Override
   public final Object get() {
      // Every call constructs a new object from whatever the providers hand back; the class keeps
      // no built instance between calls.
      switch (this.classId) {
         case 0:
            // All twelve providers are called in slot order before the task is built. A slot that
            // yields another type throws ClassCastException at its cast here.
            return providesRemoveOldAccountsJob((AccountGeneral)this.accountGeneralProvider.get(), (AppDatabase)this.appDatabaseProvider.get(), (DeviceManagerConnectionStatusDao)this.connectionStatusDaoProvider.get(), (DriverCalcDao_Impl)this.driverCalcDaoProvider.get(), (DriverDailyDao)this.driverDailyDaoProvider.get(), (DriverHistoryDao)this.driverHistoryDaoProvider.get(), (DvirDao)this.dvirDaoProvider.get(), (DvirFormDao)this.dvirFormDaoProvider.get(), (EldMalfunctionDao)this.eldMalfunctionDaoProvider.get(), (UserPreferenceDao)this.userPreferenceDaoProvider.get(), (VbusDataDao)this.vbusDataDaoProvider.get(), (WorkOrderDao_Impl)this.workOrderDaoProvider.get());
         default: {
            AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil)this.accountGeneralProvider.get();
            VtDevicePreferences devicePreferences = (VtDevicePreferences)this.appDatabaseProvider.get();
            CanDataTransferUtil canDataTransferUtil = (CanDataTransferUtil)this.connectionStatusDaoProvider.get();
            CoroutineDispatcherProvider dispatcherProvider = (CoroutineDispatcherProvider)this.driverCalcDaoProvider.get();
            UserSession userSession = (UserSession)this.driverDailyDaoProvider.get();
            FmcsaApiRequest fmcsaApiRequest = (FmcsaApiRequest)this.driverHistoryDaoProvider.get();
            NetworkUtils networkUtils = (NetworkUtils)this.dvirDaoProvider.get();
            EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao)this.dvirFormDaoProvider.get();
            Handler handler = (Handler)this.eldMalfunctionDaoProvider.get();
            SyncHelper syncHelper = (SyncHelper)this.userPreferenceDaoProvider.get();
            VbusEvents vbusEvents = (VbusEvents)this.vbusDataDaoProvider.get();
            // The last slot supplies the CoroutineScope, yet the scope is passed first below.
            // Constructor argument order differs from slot order, so edits must match each slot by
            // type, not by position.
            CoroutineScope applicationScope = (CoroutineScope)this.workOrderDaoProvider.get();
            // VbusEvents itself is not handed over. Its connection-changed stream and its changed
            // stream are read at this get() call and passed in that order.
            return new DataTransferComplianceTest(applicationScope, accountPropertyUtil, canDataTransferUtil, devicePreferences, dispatcherProvider, eldMalfunctionDao, fmcsaApiRequest, networkUtils, userSession, handler, syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
         }
      }
   }

   /**
    * Also callable directly, without a factory instance. Ten DAOs go into one HashSet, while the
    * database and AccountGeneral are passed separately. Entries equal under equals() collapse, so
    * the set holds at most ten; a null DAO is stored as the set's single null element.
    */
   public static RemoveAccountTask providesRemoveOldAccountsJob(AccountGeneral accountGeneral, AppDatabase appDatabase, DeviceManagerConnectionStatusDao connectionStatusDao, DriverCalcDao_Impl driverCalcDao, DriverDailyDao driverDailyDao, DriverHistoryDao driverHistoryDao, DvirDao dvirDao, DvirFormDao dvirFormDao, EldMalfunctionDao eldMalfunctionDao, UserPreferenceDao userPreferenceDao, VbusDataDao vbusDataDao, WorkOrderDao_Impl workOrderDao) {
      // A HashSet keeps no insertion order, so RemoveAccountTask gets the DAOs in no fixed
      // sequence, whatever the order of the adds below.
      HashSet daoList = new HashSet();
      daoList.add(connectionStatusDao);
      daoList.add(driverCalcDao);
      daoList.add(driverDailyDao);
      daoList.add(driverHistoryDao);
      daoList.add(dvirDao);
      daoList.add(dvirFormDao);
      daoList.add(eldMalfunctionDao);
      daoList.add(userPreferenceDao);
      daoList.add(vbusDataDao);
      daoList.add(workOrderDao);
      // The set object built here is passed on as it is; the task receives this same raw HashSet.
      return new RemoveAccountTask(daoList, appDatabase, accountGeneral);
   }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesRemoveOldAccountsJobFactory create(Provider accountGeneralProvider, Provider appDatabaseProvider, Provider connectionStatusDaoProvider, Provider driverCalcDaoProvider, Provider driverDailyDaoProvider, Provider driverHistoryDaoProvider, Provider dvirDaoProvider, Provider dvirFormDaoProvider, Provider eldMalfunctionDaoProvider, Provider userPreferenceDaoProvider, Provider vbusDataDaoProvider, Provider workOrderDaoProvider) {
        return new AppModule_ProvidesRemoveOldAccountsJobFactory(accountGeneralProvider, appDatabaseProvider, connectionStatusDaoProvider, driverCalcDaoProvider, driverDailyDaoProvider, driverHistoryDaoProvider, dvirDaoProvider, dvirFormDaoProvider, eldMalfunctionDaoProvider, userPreferenceDaoProvider, vbusDataDaoProvider, workOrderDaoProvider, 0);
    }
}
