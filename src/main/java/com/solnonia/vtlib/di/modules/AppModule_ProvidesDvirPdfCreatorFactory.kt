/*
 * Creates, on each get() call, one of four objects chosen by classId: DvirPdfCreator,
 * CanUnidentifiedOutputFilePdfCreator, DvirHtmlPdfCreator, or CanDataTransferUtil for any other
 * id. Both constructors only store thirteen dependency providers, and nothing is resolved until
 * get() runs. At that point each provider the chosen case uses is queried again and its result is
 * cast to the type the constructor expects. The first constructor takes classId from the caller,
 * and create() calls it with 0. The second constructor fixes classId at 3. The first two cases
 * also set properties on the new object before returning it.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context

import coil.ImageLoader

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils

import dagger.internal.DelegateFactory
import dagger.internal.Provider

import java.util.LinkedHashSet

import kotlinx.coroutines.CoroutineScope



/**
 * Typed as Provider<Any> so one class can hand out unrelated types. A caller must cast the result
 * to the type its classId yields; for example, a factory built with classId 2 returns a
 * DvirHtmlPdfCreator.
 */
public class AppModule_ProvidesDvirPdfCreatorFactory : Provider<Any> {
  /**
   * Selects the branch in get(). Ids 0, 1 and 2 each have their own case, and every other value,
   * negative ones included, reaches the CanDataTransferUtil case.
   */
  @JvmField public val classId: Int
  /**
   * All providers are star-projected, so types are checked only by the casts in get(). A provider
   * that yields the wrong type fails there with a ClassCastException, not at construction.
   */
  @JvmField public val contextProvider: Provider<*>
  @JvmField public val accountGeneralProvider: Provider<*>
  @JvmField public val appUtilsProvider: Provider<*>
  @JvmField public val acctPropUtilProvider: Provider<*>
  @JvmField public val applicationScopeProvider: Provider<*>
  @JvmField public val applicationStateProvider: Provider<*>
  @JvmField public val devicePrefsProvider: Provider<*>
  @JvmField public val dispatcherProvider: Provider<*>
  @JvmField public val driverDailyUtilProvider: Provider<*>
  @JvmField public val dvirUtilProvider: Provider<*>
  @JvmField public val userUtilsProvider: Provider<*>
  @JvmField public val equipmentUtilProvider: Provider<*>
  @JvmField public val imageLoaderProvider: Provider<*>

  /**
   * Here the parameters end with equipmentUtil, imageLoader, userUtils and classId, while the
   * second constructor puts userUtils before equipmentUtil. Arguments are matched by position, so
   * a caller must follow the order of the constructor it calls.
   */
  public constructor(
    contextProvider: Provider<*>,
    accountGeneralProvider: Provider<*>,
    appUtilsProvider: Provider<*>,
    acctPropUtilProvider: Provider<*>,
    applicationScopeProvider: Provider<*>,
    applicationStateProvider: Provider<*>,
    devicePrefsProvider: Provider<*>,
    dispatcherProvider: Provider<*>,
    driverDailyUtilProvider: Provider<*>,
    dvirUtilProvider: Provider<*>,
    equipmentUtilProvider: Provider<*>,
    imageLoaderProvider: Provider<*>,
    userUtilsProvider: Provider<*>,
    classId: Int
  ) {
    this.classId = classId
    this.contextProvider = contextProvider
    this.accountGeneralProvider = accountGeneralProvider
    this.appUtilsProvider = appUtilsProvider
    this.acctPropUtilProvider = acctPropUtilProvider
    this.applicationScopeProvider = applicationScopeProvider
    this.applicationStateProvider = applicationStateProvider
    this.devicePrefsProvider = devicePrefsProvider
    this.dispatcherProvider = dispatcherProvider
    this.driverDailyUtilProvider = driverDailyUtilProvider
    this.dvirUtilProvider = dvirUtilProvider
    this.equipmentUtilProvider = equipmentUtilProvider
    this.imageLoaderProvider = imageLoaderProvider
    this.userUtilsProvider = userUtilsProvider
  }

  // Builds a CanDataTransferUtil; the fields then hold its dependencies in constructor order.
  public constructor(
    contextProvider: Provider<*>,
    accountGeneralProvider: DelegateFactory<*>,
    appUtilsProvider: Provider<*>,
    acctPropUtilProvider: Provider<*>,
    applicationScopeProvider: Provider<*>,
    applicationStateProvider: Provider<*>,
    devicePrefsProvider: Provider<*>,
    dispatcherProvider: Provider<*>,
    driverDailyUtilProvider: DelegateFactory<*>,
    dvirUtilProvider: Provider<*>,
    userUtilsProvider: DataModule_ProvideUserSyncFactory,
    equipmentUtilProvider: Provider<*>,
    imageLoaderProvider: Provider<*>
  ) {
    // 3 is not matched by cases 0 to 2, so get() falls through to the else branch. Any value
    // outside 0 to 2 would behave the same.
    this.classId = 3
    this.contextProvider = contextProvider
    // A DelegateFactory has its target set after it is built, which lets bindings refer to each
    // other in a cycle. Its delegate must be set before get() on this factory reaches it, or
    // resolving it fails.
    this.accountGeneralProvider = accountGeneralProvider
    this.appUtilsProvider = appUtilsProvider
    this.acctPropUtilProvider = acctPropUtilProvider
    this.applicationScopeProvider = applicationScopeProvider
    this.applicationStateProvider = applicationStateProvider
    this.devicePrefsProvider = devicePrefsProvider
    this.dispatcherProvider = dispatcherProvider
    this.driverDailyUtilProvider = driverDailyUtilProvider
    this.dvirUtilProvider = dvirUtilProvider
    this.userUtilsProvider = userUtilsProvider
    this.equipmentUtilProvider = equipmentUtilProvider
    this.imageLoaderProvider = imageLoaderProvider
  }

  /**
   * Kotlin evaluates constructor arguments left to right, so providers are queried in argument
   * order, each at most once per call.
   */
  override public fun `get`(): Any =
    when (classId) {
      0 -> DvirPdfCreator(contextProvider.get() as Context,
          accountGeneralProvider.get() as AccountGeneral,
          appUtilsProvider.get() as AppUtils,
          acctPropUtilProvider.get() as AccountPropertyUtil,
          applicationScopeProvider.get() as CoroutineScope,
          applicationStateProvider.get() as ApplicationState,
          devicePrefsProvider.get() as VtDevicePreferences,
          dispatcherProvider.get() as CoroutineDispatcherProvider,
          driverDailyUtilProvider.get() as DriverDailyUtil,
          dvirUtilProvider.get() as DvirUtil,
          equipmentUtilProvider.get() as EquipmentUtil,
          imageLoaderProvider.get() as ImageLoader,
          userUtilsProvider.get() as UserUtils
      ).apply {
          // Each DvirPdfCreator leaves this factory with its daily PDF locale set to English. A
          // caller that needs another language must set dailyPdfLocale after get() returns.
          dailyPdfLocale = VtLanguage.ENGLISH
      }
      1 -> {
        // Read once into a local so the same Context reaches both the constructor and ListViewUtil
        // below. Calling contextProvider.get() twice could yield two different instances.
        val appContext = contextProvider.get() as Context
        CanUnidentifiedOutputFilePdfCreator(appContext,
            accountGeneralProvider.get() as AccountGeneral,
            appUtilsProvider.get() as AppUtils,
            acctPropUtilProvider.get() as AccountPropertyUtil,
            applicationScopeProvider.get() as CoroutineScope,
            applicationStateProvider.get() as ApplicationState,
            devicePrefsProvider.get() as VtDevicePreferences,
            dispatcherProvider.get() as CoroutineDispatcherProvider,
            driverDailyUtilProvider.get() as DriverDailyUtil,
            dvirUtilProvider.get() as DvirUtil,
            equipmentUtilProvider.get() as EquipmentUtil,
            imageLoaderProvider.get() as ImageLoader,
            userUtilsProvider.get() as UserUtils
        ).apply {
            // Each creator gets a new ListViewUtil built on that same Context.
            listViewUtil = ListViewUtil(appContext)
            // LinkedHashSet keeps vehicles in insertion order and ignores a vehicle added twice.
            // It starts empty for every new creator.
            vehicleList = LinkedHashSet()
        }
      }
      // Takes the same thirteen dependencies in the same order as case 0 but gets no setup after
      // construction. Its properties therefore keep whatever defaults its own class gives them.
      2 -> DvirHtmlPdfCreator(contextProvider.get() as Context,
          accountGeneralProvider.get() as AccountGeneral,
          appUtilsProvider.get() as AppUtils,
          acctPropUtilProvider.get() as AccountPropertyUtil,
          applicationScopeProvider.get() as CoroutineScope,
          applicationStateProvider.get() as ApplicationState,
          devicePrefsProvider.get() as VtDevicePreferences,
          dispatcherProvider.get() as CoroutineDispatcherProvider,
          driverDailyUtilProvider.get() as DriverDailyUtil,
          dvirUtilProvider.get() as DvirUtil,
          equipmentUtilProvider.get() as EquipmentUtil,
          imageLoaderProvider.get() as ImageLoader,
          userUtilsProvider.get() as UserUtils
      )
      // Field names do not match the dependencies they hold in this case.
      else -> CanDataTransferUtil(contextProvider.get() as AccountGeneral,
          accountGeneralProvider.get() as AccountPropertyUtil,
          appUtilsProvider.get() as Context,
          acctPropUtilProvider.get() as ApplicationState,
          applicationScopeProvider.get() as FirebaseCrashlytics,
          applicationStateProvider.get() as VtDevicePreferences,
          devicePrefsProvider.get() as CoroutineDispatcherProvider,
          dispatcherProvider as javax.inject.Provider<DriversWhoHaveDrivenVehicleApiRequest>,
          driverDailyUtilProvider.get() as EquipmentUtil,
          dvirUtilProvider.get() as FmcsaApiRequest,
          userUtilsProvider.get() as PdfCertifiedLogCreator,
          equipmentUtilProvider.get() as UserUtils,
          (imageLoaderProvider.get() as VbusEvents).vbusChangedEvents
      )
    }

  companion object {
    /** The component's entry for this class's own binding (the first case). */
    @JvmStatic
    fun create(contextProvider: Provider<*>, accountGeneralProvider: Provider<*>, appUtilsProvider: Provider<*>, acctPropUtilProvider: Provider<*>, applicationScopeProvider: Provider<*>, applicationStateProvider: Provider<*>, devicePrefsProvider: Provider<*>, dispatcherProvider: Provider<*>, driverDailyUtilProvider: Provider<*>, dvirUtilProvider: Provider<*>, equipmentUtilProvider: Provider<*>, imageLoaderProvider: Provider<*>, userUtilsProvider: Provider<*>): AppModule_ProvidesDvirPdfCreatorFactory =
      AppModule_ProvidesDvirPdfCreatorFactory(contextProvider, accountGeneralProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, 0)
  }
}
