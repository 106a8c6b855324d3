/*
 * Builds one of four objects as a Dagger Provider, selected by classId: 0 gives a
 * UserSessionFactory, 1 a BroadcastHandlerFactory, 2 a CanOutputFilePdfCreator, and any other
 * value a DailyLogHtmlPdfCreator. The fifteen provider slots are named after the classId 0 inputs.
 * Every branch reads all fifteen in slot order and casts each to the type its own constructor
 * needs, so a slot's name says nothing about what it holds in the other branches. Each branch
 * fetches a VbusEvents but passes on only its event streams, never the object itself. Each get()
 * builds a new object.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import coil.ImageLoader;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesUserSessionFactoryFactory implements Provider {
   // Several factories share this class; classId selects which object get() builds.
   public final int classId;
   /**
    * Slot 1 of 15. It holds AccountGeneral in classId 0 and Context in classId 1, in classId 2 and
    * in the default branch.
    */
   public final Provider accountGeneralProvider;
   /**
    * Slot 2 holds UserPreferenceDao in classId 0, ApplicationState in classId 1, and
    * AccountGeneral in classId 2 and the default branch.
    */
   public final Provider userPreferenceDaoProvider;
   public final Provider acctPropUtilProvider;
   public final Provider resProvider;
   public final Provider hosAlgUpdateManagerFactoryProvider;
   public final Provider contextProvider;
   public final Provider devicePreferencesProvider;
   /**
    * Slot 8 holds DriverDailyDao in classId 0, EquipmentUtil in classId 1, and
    * CoroutineDispatcherProvider in classId 2 and the default branch.
    */
   public final Provider driverDailyDaoProvider;
   public final Provider dvirDaoProvider;
   public final Provider equipmentUtilProvider;
   public final Provider eventFactoryProvider;
   public final Provider syncHelperProvider;
   public final Provider userUtilsProvider;
   public final Provider vbusEventsProvider;
   /**
    * The last slot holds CoroutineScope in classId 0 but VbusEvents in every other branch. In
    * classId 0 the VbusEvents comes from vbusEventsProvider instead.
    */
   public final Provider applicationScopeProvider;

   /**
    * Stores its arguments only and checks nothing. Every classId other than 0, 1 or 2, negative
    * values included, falls to the DailyLogHtmlPdfCreator branch.
    */
   public AppModule_ProvidesUserSessionFactoryFactory(Provider accountGeneralProvider, Provider userPreferenceDaoProvider, Provider acctPropUtilProvider, Provider resProvider, Provider hosAlgUpdateManagerFactoryProvider, Provider contextProvider, Provider devicePreferencesProvider, Provider driverDailyDaoProvider, Provider dvirDaoProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider syncHelperProvider, Provider userUtilsProvider, Provider vbusEventsProvider, Provider applicationScopeProvider, int classId) {
      this.classId = classId;
      this.accountGeneralProvider = accountGeneralProvider;
      this.userPreferenceDaoProvider = userPreferenceDaoProvider;
      this.acctPropUtilProvider = acctPropUtilProvider;
      this.resProvider = resProvider;
      this.hosAlgUpdateManagerFactoryProvider = hosAlgUpdateManagerFactoryProvider;
      this.contextProvider = contextProvider;
      this.devicePreferencesProvider = devicePreferencesProvider;
      this.driverDailyDaoProvider = driverDailyDaoProvider;
      this.dvirDaoProvider = dvirDaoProvider;
      this.equipmentUtilProvider = equipmentUtilProvider;
      this.eventFactoryProvider = eventFactoryProvider;
      this.syncHelperProvider = syncHelperProvider;
      this.userUtilsProvider = userUtilsProvider;
      this.vbusEventsProvider = vbusEventsProvider;
      this.applicationScopeProvider = applicationScopeProvider;
   }

   @Override
   public final Object get() {
      // Each branch calls all fifteen providers once, in slot order, before constructing. A slot
      // that yields the wrong type throws ClassCastException at its cast.
      switch (this.classId) {
         case 0: {
            AccountGeneral accountGeneral = (AccountGeneral)this.accountGeneralProvider.get();
            UserPreferenceDao userPreferenceDao = (UserPreferenceDao)this.userPreferenceDaoProvider.get();
            AccountPropertyUtil acctPropUtil = (AccountPropertyUtil)this.acctPropUtilProvider.get();
            Resources res = (Resources)this.resProvider.get();
            HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory = (HosAlgUpdateManagerFactory)this.hosAlgUpdateManagerFactoryProvider.get();
            Context context = (Context)this.contextProvider.get();
            VtDevicePreferences devicePreferences = (VtDevicePreferences)this.devicePreferencesProvider.get();
            DriverDailyDao driverDailyDao = (DriverDailyDao)this.driverDailyDaoProvider.get();
            DvirDao dvirDao = (DvirDao)this.dvirDaoProvider.get();
            EquipmentUtil equipmentUtil = (EquipmentUtil)this.equipmentUtilProvider.get();
            EventFactory eventFactory = (EventFactory)this.eventFactoryProvider.get();
            SyncHelper syncHelper = (SyncHelper)this.syncHelperProvider.get();
            UserUtils userUtils = (UserUtils)this.userUtilsProvider.get();
            // Only in this branch does VbusEvents come from slot 14; its two streams are read
            // here, once per get().
            VbusEvents vbusEvents = (VbusEvents)this.vbusEventsProvider.get();
            CoroutineScope applicationScope = (CoroutineScope)this.applicationScopeProvider.get();
            // Here the streams go in changed-then-connection-changed order, the reverse of the
            // other branches. Each constructor's own parameter order decides this, so take care
            // when copying a call between branches.
            return new UserSessionFactory(accountGeneral, userPreferenceDao, acctPropUtil, res, hosAlgUpdateManagerFactory, context, devicePreferences, driverDailyDao, dvirDao, equipmentUtil, eventFactory, syncHelper, userUtils, vbusEvents.getVbusChangedEvents(), vbusEvents.getVbusConnectionChangedEvents(), applicationScope);
         }
         case 1: {
            // classId 1 reads its slots, in order, as Context, ApplicationState, CoroutineScope,
            // AccountPropertyUtil, AssetDao, EldMalfunctionDao, LoggedInUserDao, EquipmentUtil,
            // EventFactory, DriverDailyUtil, DriverHistoryDao, UserUtils, Gson, SyncHelper and
            // VbusEvents.
            Context context = (Context)this.accountGeneralProvider.get();
            ApplicationState applicationState = (ApplicationState)this.userPreferenceDaoProvider.get();
            CoroutineScope applicationScope = (CoroutineScope)this.acctPropUtilProvider.get();
            AccountPropertyUtil acctPropUtil = (AccountPropertyUtil)this.resProvider.get();
            AssetDao assetDao = (AssetDao)this.hosAlgUpdateManagerFactoryProvider.get();
            EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao)this.contextProvider.get();
            LoggedInUserDao loggedInUserDao = (LoggedInUserDao)this.devicePreferencesProvider.get();
            EquipmentUtil equipmentUtil = (EquipmentUtil)this.driverDailyDaoProvider.get();
            EventFactory eventFactory = (EventFactory)this.dvirDaoProvider.get();
            DriverDailyUtil driverDailyUtil = (DriverDailyUtil)this.equipmentUtilProvider.get();
            DriverHistoryDao driverHistoryDao = (DriverHistoryDao)this.eventFactoryProvider.get();
            UserUtils userUtils = (UserUtils)this.syncHelperProvider.get();
            Gson gson = (Gson)this.userUtilsProvider.get();
            SyncHelper syncHelper = (SyncHelper)this.vbusEventsProvider.get();
            VbusEvents vbusEvents = (VbusEvents)this.applicationScopeProvider.get();
            // As in classId 2 and the default branch, the connection-changed stream comes before
            // the changed stream.
            return new BroadcastHandlerFactory(context, applicationState, applicationScope, acctPropUtil, assetDao, eldMalfunctionDao, loggedInUserDao, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDao, userUtils, gson, syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
         }
         case 2: {
            // classId 2 shares its first nine slot types with the default branch: Context,
            // AccountGeneral, AppUtils, AccountPropertyUtil, CoroutineScope, ApplicationState,
            // VtDevicePreferences, CoroutineDispatcherProvider and DriverDailyUtil.
            Context context = (Context)this.accountGeneralProvider.get();
            AccountGeneral accountGeneral = (AccountGeneral)this.userPreferenceDaoProvider.get();
            AppUtils appUtils = (AppUtils)this.acctPropUtilProvider.get();
            AccountPropertyUtil acctPropUtil = (AccountPropertyUtil)this.resProvider.get();
            // Here the scope sits in the fifth slot, named hosAlgUpdateManagerFactoryProvider, not
            // in applicationScopeProvider, which holds VbusEvents.
            CoroutineScope applicationScope = (CoroutineScope)this.hosAlgUpdateManagerFactoryProvider.get();
            ApplicationState applicationState = (ApplicationState)this.contextProvider.get();
            VtDevicePreferences devicePreferences = (VtDevicePreferences)this.devicePreferencesProvider.get();
            CoroutineDispatcherProvider dispatcherProvider = (CoroutineDispatcherProvider)this.driverDailyDaoProvider.get();
            DriverDailyUtil driverDailyUtil = (DriverDailyUtil)this.dvirDaoProvider.get();
            // From slot 10 on, classId 2 and the default branch differ. Here DvirUtil,
            // EquipmentUtil, ImageLoader, UserUtils and a CanUnidentifiedOutputFilePdfCreator fill
            // slots 10 to 14.
            DvirUtil dvirUtil = (DvirUtil)this.equipmentUtilProvider.get();
            EquipmentUtil equipmentUtil = (EquipmentUtil)this.eventFactoryProvider.get();
            ImageLoader imageLoader = (ImageLoader)this.syncHelperProvider.get();
            UserUtils userUtils = (UserUtils)this.userUtilsProvider.get();
            // A separately provided CanUnidentifiedOutputFilePdfCreator is handed into this
            // creator, so this slot must supply that type whenever classId is 2.
            CanUnidentifiedOutputFilePdfCreator unidentifiedPdfCreator = (CanUnidentifiedOutputFilePdfCreator)this.vbusEventsProvider.get();
            VbusEvents vbusEvents = (VbusEvents)this.applicationScopeProvider.get();
            return new CanOutputFilePdfCreator(context, accountGeneral, appUtils, acctPropUtil, applicationScope, applicationState, devicePreferences, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils, unidentifiedPdfCreator, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
         }
         default: {
            Context context = (Context)this.accountGeneralProvider.get();
            AccountGeneral accountGeneral = (AccountGeneral)this.userPreferenceDaoProvider.get();
            AppUtils appUtils = (AppUtils)this.acctPropUtilProvider.get();
            AccountPropertyUtil acctPropUtil = (AccountPropertyUtil)this.resProvider.get();
            CoroutineScope applicationScope = (CoroutineScope)this.hosAlgUpdateManagerFactoryProvider.get();
            ApplicationState applicationState = (ApplicationState)this.contextProvider.get();
            VtDevicePreferences devicePreferences = (VtDevicePreferences)this.devicePreferencesProvider.get();
            CoroutineDispatcherProvider dispatcherProvider = (CoroutineDispatcherProvider)this.driverDailyDaoProvider.get();
            DriverDailyUtil driverDailyUtil = (DriverDailyUtil)this.dvirDaoProvider.get();
            // The default branch puts a DvirHtmlPdfCreator at slot 10, which moves DvirUtil,
            // EquipmentUtil, ImageLoader and UserUtils one slot later than in classId 2. For
            // example, UserUtils comes from vbusEventsProvider here but from userUtilsProvider in
            // classId 2.
            DvirHtmlPdfCreator dvirHtmlPdfCreator = (DvirHtmlPdfCreator)this.equipmentUtilProvider.get();
            DvirUtil dvirUtil = (DvirUtil)this.eventFactoryProvider.get();
            EquipmentUtil equipmentUtil = (EquipmentUtil)this.syncHelperProvider.get();
            ImageLoader imageLoader = (ImageLoader)this.userUtilsProvider.get();
            UserUtils userUtils = (UserUtils)this.vbusEventsProvider.get();
            VbusEvents vbusEvents = (VbusEvents)this.applicationScopeProvider.get();
            // Only the connection-changed stream is passed; this branch never reads
            // getVbusChangedEvents.
            return new DailyLogHtmlPdfCreator(context, accountGeneral, appUtils, acctPropUtil, applicationScope, applicationState, devicePreferences, dispatcherProvider, driverDailyUtil, dvirHtmlPdfCreator, dvirUtil, equipmentUtil, imageLoader, userUtils, vbusEvents.getVbusConnectionChangedEvents());
         }
      }
   }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesUserSessionFactoryFactory create(Provider accountGeneralProvider, Provider userPreferenceDaoProvider, Provider acctPropUtilProvider, Provider resProvider, Provider hosAlgUpdateManagerFactoryProvider, Provider contextProvider, Provider devicePreferencesProvider, Provider driverDailyDaoProvider, Provider dvirDaoProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider syncHelperProvider, Provider userUtilsProvider, Provider vbusEventsProvider, Provider applicationScopeProvider) {
        // Only classId 0 can be reached through this method. The other three objects come from the
        // constructor called with 1, 2 or another value.
        return new AppModule_ProvidesUserSessionFactoryFactory(accountGeneralProvider, userPreferenceDaoProvider, acctPropUtilProvider, resProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, devicePreferencesProvider, driverDailyDaoProvider, dvirDaoProvider, equipmentUtilProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, applicationScopeProvider, 0);
    }
}
