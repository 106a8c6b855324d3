/*
 * Builds one of sixteen objects from six Dagger providers, chosen by the integer classId: sync
 * objects, a certified-log PDF creator, REST API requests or a break presenter. Each call to get()
 * reads all six providers, casts their results to the types the chosen case expects, and builds a
 * new instance. The sync cases also register dependent server object types and set user filtering
 * before they return. Because each slot holds a different type in each case, a provider wired into
 * the wrong slot fails with a ClassCastException on the first get(). The companion create() always
 * builds the case-0 variant.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context

import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakPresenter
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.api.JobSiteApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.api.UserPreferenceApiRequest
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.AccountPropertyDao
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao_Impl
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.sync.AbstractDataSync
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil

import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope


/**
 * The six provider properties are untyped, and their names fit only case 0. In other cases the
 * same slot carries something else; for example, contextProvider yields a CanOutputFilePdfCreator
 * in case 1. classId stays fixed for the life of the instance, so one instance always yields the
 * same kind of object.
 */
public class DataModule_ProvideUserSyncFactory(
    public val contextProvider: Provider<*>,
    public val accountGeneralProvider: Provider<*>,
    public val accountPropertyUtilProvider: Provider<*>,
    public val apiRequestProvider: Provider<*>,
    public val userDaoProvider: Provider<*>,
    public val requestMetricDaoProvider: Provider<*>,
    public val classId: Int,
) : Provider<Any> {
  /**
   * Builds a new object on every call, because each branch calls a constructor. Whether the
   * injected dependencies are shared depends on the providers. Values 0 to 14 select a numbered
   * case, and any other value, including negative ones, falls through to the StartBreakPresenter
   * branch.
   */
  override fun `get`(): Any = when (classId) {
    0 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      val request = apiRequestProvider.get() as UserApiRequest
      val dao = userDaoProvider.get() as UserDao
      val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.USER
      // The constructor takes the object type between util and request, unlike the order in which
      // the providers were read. Typing the result as AbstractDataSync gives access to the
      // addDependentObjectType and isUserFilteredRequest members used below.
      val result: AbstractDataSync<*> = UserSync(context, general, util, type, request, dao, impl)
      // Registers DRIVER_DAILY as a dependent type of the user sync. Case 7 registers USER on the
      // terminal sync, so the registrations link TERMINAL to USER and USER to DRIVER_DAILY.
      result.addDependentObjectType(ServerObjectType.DRIVER_DAILY)
      // Cases 0, 2, 5, 6 and 7 clear this flag. Cases 3, 4 and 8 leave it as their constructors
      // set it.
      result.isUserFilteredRequest = false
      result
    }
    1 -> {
      // The six slots are reused for entirely different types here, so this case needs its own
      // provider wiring. It returns the creator without any sync setup.
      val creator = contextProvider.get() as CanOutputFilePdfCreator
      val creator1 = accountGeneralProvider.get() as DailyLogHtmlPdfCreator
      val creator2 = accountPropertyUtilProvider.get() as DailyLogPdfCreator
      val util = apiRequestProvider.get() as DvirUtil
      val dao = userDaoProvider.get() as EldMalfunctionDbHelper
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      PdfCertifiedLogCreator(creator, creator1, creator2, util, dao, provider)
    }
    2 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      // Unlike the other sync cases, the API request comes from the third slot and
      // AccountPropertyUtil from the fifth. The constructor still takes util before type.
      val request = accountPropertyUtilProvider.get() as AccountPropertyApiRequest
      val dao = apiRequestProvider.get() as AccountPropertyDao
      val util = userDaoProvider.get() as AccountPropertyUtil
      val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.ACCOUNT_PROPERTY
      val result: AbstractDataSync<*> =
          AccountPropertySync(context, general, util, type, request, dao, impl)
      result.isUserFilteredRequest = false
      result
    }
    3 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      val request = apiRequestProvider.get() as DriverDailyDocumentWithMediaApiRequest
      val dao = userDaoProvider.get() as DriverDailyDocumentWithMediaDao
      val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.DRIVER_DAILY_DOCUMENT
      // Returned as built, with no dependent types registered and the filter flag left at its
      // constructor value.
      DriverDailyDocumentSync(context, general, util, type, request, dao, impl)
    }
    4 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      val request = apiRequestProvider.get() as DvirFormApiRequest
      // The DAO is the concrete DvirFormRecordDao_Impl class, not an interface, so the provider
      // must supply exactly that class.
      val impl = userDaoProvider.get() as DvirFormRecordDao_Impl
      val impl1 = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.DVIR_FORM_RECORD
      val result: AbstractDataSync<*> =
          DvirFormRecordSync(context, general, util, type, request, impl, impl1)
      // The record sync lists DVIR as its only dependent type and keeps its constructor's
      // user-filter setting.
      result.addDependentObjectType(ServerObjectType.DVIR)
      result
    }
    5 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      // Uses the same DvirFormApiRequest type as case 4, so one request class serves both the
      // record sync and the template sync.
      val request = apiRequestProvider.get() as DvirFormApiRequest
      val impl = userDaoProvider.get() as DvirFormTemplateDao_Impl
      val impl1 = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.DVIR_FORM_TEMPLATE
      val result: AbstractDataSync<*> =
          DvirFormTemplateSync(context, general, util, type, request, impl, impl1)
      result.isUserFilteredRequest = false
      result
    }
    6 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      val request = apiRequestProvider.get() as JobSiteApiRequest
      val impl = userDaoProvider.get() as JobSiteDao_Impl
      val impl1 = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.JOB_SITE
      val result: AbstractDataSync<*> =
          JobSiteSync(context, general, util, type, request, impl, impl1)
      // The job site sync lists WORK_ORDER as its dependent type and also turns off user
      // filtering.
      result.addDependentObjectType(ServerObjectType.WORK_ORDER)
      result.isUserFilteredRequest = false
      result
    }
    7 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      // TerminalApiRequest is a raw OkHttpApiRequest in Java; its items are Terminals.
      @Suppress("UNCHECKED_CAST")
      val request = apiRequestProvider.get() as TerminalApiRequest as IRestfulApiRequest<Terminal>
      val impl = userDaoProvider.get() as TerminalDao_Impl
      val impl1 = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.TERMINAL
      val result: AbstractDataSync<*> =
          TerminalSync(context, general, util, type, request, impl, impl1)
      // A terminal sync lists USER as dependent. Together with case 0, a terminal sync names
      // users, and a user sync names driver dailies.
      result.addDependentObjectType(ServerObjectType.USER)
      result.isUserFilteredRequest = false
      result
    }
    8 -> {
      val context = contextProvider.get() as Context
      val general = accountGeneralProvider.get() as AccountGeneral
      val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
      val request = apiRequestProvider.get() as UserPreferenceApiRequest
      val dao = userDaoProvider.get() as UserPreferenceDao
      val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
      val type = ServerObjectType.USER_PREFERENCE
      // Like case 3, this returns the sync unmodified.
      UserPreferenceSync(context, general, util, type, request, dao, impl)
    }
    9 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val impl = accountPropertyUtilProvider.get() as TerminalDao_Impl
      // The TerminalSync is taken ready-made from a provider rather than built here, and is handed
      // to the request as a constructor argument.
      val sync = apiRequestProvider.get() as TerminalSync
      val gson = userDaoProvider.get() as Gson
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      // Each API-request case reads its endpoint from its own string resource through the Context.
      // The resource is looked up when get() is called, so it reflects the configuration in effect
      // at that moment.
      val string = context.getString(R.string.api_my_user)
      MyUserApiRequest(string, helper, impl, sync, gson, provider)
    }
    10 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val gson = accountPropertyUtilProvider.get() as Gson
      val dao = apiRequestProvider.get() as AssetDao
      val sync = userDaoProvider.get() as AssetSync
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      val string = context.getString(R.string.api_user_preference)
      // This constructor takes the Context as well as the resource string, and puts gson and the
      // dispatcher provider ahead of the DAO and sync. The providers are read in a different
      // order.
      UserPreferenceApiRequest(context, string, helper, gson, provider, dao, sync)
    }
    11 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val gson = accountPropertyUtilProvider.get() as Gson
      val impl = apiRequestProvider.get() as DriverDailyDocumentMediaDao_Impl
      val utils = userDaoProvider.get() as ParserUtils
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      // The media DAO and ParserUtils are passed last, in the order the providers supply them.
      val string = context.getString(R.string.api_driver_daily_documents)
      DriverDailyDocumentDtoApiRequest(string, helper, gson, provider, impl, utils)
    }
    12 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val gson = accountPropertyUtilProvider.get() as Gson
      val impl = apiRequestProvider.get() as FailedResourceSyncDao_Impl
      // Here the dispatcher provider comes from the fifth slot and ParserUtils from the sixth,
      // swapped relative to cases 11 and 13. Wiring must follow this per-case order.
      val provider = userDaoProvider.get() as CoroutineDispatcherProvider
      val utils = requestMetricDaoProvider.get() as ParserUtils
      val string = context.getString(R.string.api_dvir)
      // Like case 10, this constructor takes the Context along with the endpoint string.
      DvirApiRequest(context, string, helper, gson, provider, impl, utils)
    }
    13 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val gson = accountPropertyUtilProvider.get() as Gson
      val impl = apiRequestProvider.get() as DvirPointMediaDao_Impl
      val utils = userDaoProvider.get() as ParserUtils
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      val string = context.getString(R.string.api_dvir_form)
      // No Context is passed; the endpoint string is its only link to resources.
      DvirFormApiRequest(string, helper, gson, provider, impl, utils)
    }
    14 -> {
      val context = contextProvider.get() as Context
      val helper = accountGeneralProvider.get() as OkHttpHelper
      val gson = accountPropertyUtilProvider.get() as Gson
      val dao = apiRequestProvider.get() as AssetDao
      val sync = userDaoProvider.get() as AssetSync
      val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
      val string = context.getString(R.string.api_eld_malfunction)
      // Reads the same slot types as case 10, an AssetDao and an AssetSync, but builds an
      // EldMalfunctionApiRequest from them.
      EldMalfunctionApiRequest(string, helper, gson, provider, dao, sync)
    }
    else -> {
      // Reached by every classId outside 0 to 14. The slots carry a util, application state, a
      // coroutine scope, an event factory and the event streams.
      val context = contextProvider.get() as Context
      val util = accountGeneralProvider.get() as AccountPropertyUtil
      val state = accountPropertyUtilProvider.get() as ApplicationState
      val scope = apiRequestProvider.get() as CoroutineScope
      val factory = userDaoProvider.get() as EventFactory
      val events = requestMetricDaoProvider.get() as VbusEvents
      // The foreground session and both event streams are read once, at construction, and passed
      // as separate arguments. The presenter also receives the ApplicationState itself.
      val foregroundSession = state.foregroundSession
      val vbusConnectionChangedEvents = events.vbusConnectionChangedEvents
      val vbusChangedEvents = events.vbusChangedEvents
      val result = StartBreakPresenter(context, util, scope, state, foregroundSession, factory,
          vbusConnectionChangedEvents, vbusChangedEvents)
      result
    }
  }

  /**
   * create fixes classId at 0, so instances built through it always produce a UserSync. Other
   * cases need the constructor with an explicit classId.
   */
  companion object {
    /** The component's entry for this class's own binding (the first case). */
    @JvmStatic
    fun create(contextProvider: Provider<*>, accountGeneralProvider: Provider<*>, accountPropertyUtilProvider: Provider<*>, apiRequestProvider: Provider<*>, userDaoProvider: Provider<*>, requestMetricDaoProvider: Provider<*>): DataModule_ProvideUserSyncFactory =
      DataModule_ProvideUserSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, userDaoProvider, requestMetricDaoProvider, 0)
  }
}
