/*
 * Builds one of nineteen app dependencies (a sync helper, event and utility objects, a presenter,
 * an HTTP interceptor and REST API request objects) behind a single Provider type that switches on
 * an integer id. Each instance holds four upstream providers and the id. Every get() call runs one
 * branch that pulls values from those four slots, casts them to the types that branch needs, and
 * constructs a new object. Ids 0 to 17 each have their own branch, and any other id falls through
 * to the account-property request. The companion create() and the secondary constructor fix the id
 * at 0 and 18.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangePresenter
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountDetailsRawIO
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.api.JobSiteApiRequest
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.ResourceDocumentApiRequest
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.MessagingToken
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AccountPropertyDao
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao_Impl
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import dagger.internal.DelegateFactory
import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope

import com.solnonia.vtlib.api.JsonConverter

/**
 * The four fields are positional slots. Their names describe their contents only for id 0; for
 * every other id each slot holds whatever that branch casts it to. Nothing is cached, so each
 * get() builds a fresh instance and calls get() on every slot it reads.
 */
class AppModule_ProvidesSyncHelperFactory(
    val contextProvider: Provider<*>,
    val accountGeneralProvider: Provider<*>,
    val applicationScopeProvider: Provider<*>,
    val dispatcherProvider: Provider<*>,
    val `id`: Int
) : Provider<Any> {

    /**
     * Parameters three and four arrive swapped relative to the primary constructor, so the
     * DelegateFactory always lands in the dispatcherProvider slot with id 18. For example, (c, a,
     * delegate, s) stores c, a, s, delegate. The else branch relies on this placement when it
     * casts that slot back to DelegateFactory.
     */
    constructor(
        contextProvider: Provider<*>,
        accountGeneralProvider: Provider<*>,
        dispatcherProvider: DelegateFactory<*>,
        applicationScopeProvider: Provider<*>
    ) : this(contextProvider, accountGeneralProvider, applicationScopeProvider, dispatcherProvider, 18)

    // The id selects which dependency this shared provider builds; the four
    // providers are read in the order each target expects.
    override fun get(): Any {
        // Each cast throws ClassCastException if a slot yields a value of another type, so a
        // slot's provider must match the type the branch for this id expects.
        return when (id) {
            0 -> {
                val context = contextProvider.get() as Context
                val general = accountGeneralProvider.get() as AccountGeneral
                val scope = applicationScopeProvider.get() as CoroutineScope
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                // For id 0, create(c, a, s, d) yields SyncHelper(c.get(), a.get(), s.get(),
                // d.get()), the one branch where slot order and argument order both follow the
                // field names.
                SyncHelper(context, general, scope, provider)
            }
            1 -> {
                // The slots hold the DAOs and the request first, but the scope taken from slot
                // four is passed to AssetStatusUtil as its first argument.
                val assetDao = contextProvider.get() as AssetDao
                val assetStatusDao = accountGeneralProvider.get() as AssetStatusDao
                val request = applicationScopeProvider.get() as AssetStatusApiRequest
                val scope = dispatcherProvider.get() as CoroutineScope
                AssetStatusUtil(scope, assetDao, assetStatusDao, request)
            }
            2 -> {
                val scope = contextProvider.get() as CoroutineScope
                val provider = accountGeneralProvider.get() as CoroutineDispatcherProvider
                val driverEvents = applicationScopeProvider.get() as DriverEvents
                val vbusEvents = dispatcherProvider.get() as VbusEvents
                // EventFactory is given the two streams read off VbusEvents rather than the
                // VbusEvents object itself, so only those two properties are read here.
                val vbusConnectionChangedEvents = vbusEvents.vbusConnectionChangedEvents
                val vbusChangedEvents = vbusEvents.vbusChangedEvents
                EventFactory(scope, provider, driverEvents, vbusConnectionChangedEvents, vbusChangedEvents)
            }
            3 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as AccountPropertyDbHelper
                val crashlytics = applicationScopeProvider.get() as FirebaseCrashlytics
                val gson = dispatcherProvider.get() as Gson
                AccountPropertyUtil(context, helper, crashlytics, gson)
            }
            4 -> {
                // Slots are read in the order 0, 3, 1, 2, so the component is fetched before the
                // model even though the presenter takes it last.
                val view = contextProvider.get() as DutyStatusChangeContract.View
                val component = dispatcherProvider.get() as ApplicationComponent
                val model = accountGeneralProvider.get() as DutyStatusChangeModel
                val factory = applicationScopeProvider.get() as EventFactory
                DutyStatusChangePresenter(view, model, factory, component)
            }
            5 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                // The endpoint path is resolved from string resources on each get() through the
                // context in slot one.
                val apiPath = context.getString(R.string.api_account_details)
                // Account details use AccountDetailsRawIO where the other API requests use
                // a JsonConverter keyed by model class.
                val delegate = AccountDetailsRawIO(gson, provider)
                AccountDetailsApiRequest(helper, apiPath, delegate)
            }
            6 -> {
                val context = contextProvider.get() as Context
                val general = accountGeneralProvider.get() as AccountGeneral
                val parser = applicationScopeProvider.get() as SolnoNiaExceptionParser
                val events = dispatcherProvider.get() as VtLocalBroadcastEvents
                // The slots hold the context first, but AuthenticationInterceptor takes the
                // AccountGeneral first and the context second.
                AuthenticationInterceptor(general, context, parser, events)
            }
            7 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val preferences = dispatcherProvider.get() as VtDevicePreferences
                // Unlike the path-based requests, FmcsaApiRequest receives the context, Gson and
                // preferences directly, and no path or converter is built here.
                FmcsaApiRequest(context, gson, helper, preferences)
            }
            8 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                // The registration endpoint path comes from resources, and the MessagingToken
                // converter below uses the dispatcher provider from slot four.
                val apiPath = context.getString(R.string.api_google_cloud_messaging_registration)
                // Ids 8, 10 to 16 and 18 share this pattern: OkHttpHelper, a path from resources,
                // and a JsonConverter built from the model class, Gson and the dispatcher provider.
                val io = JsonConverter(MessagingToken::class.java, gson, provider)
                MessagingTokenApiRequest(helper, apiPath, io)
            }
            9 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                // Slot four holds the generated Room DAO implementation class itself, not a DAO
                // interface, so the provider there must supply that concrete type.
                val mediaDao = dispatcherProvider.get() as ResourceDocumentMediaDao_Impl
                // Like id 7, this request is built from the context and Gson directly rather than
                // from a resource path and a JsonConverter.
                ResourceDocumentApiRequest(context, gson, helper, mediaDao)
            }
            10 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_terminals)
                val io = JsonConverter(Terminal::class.java, gson, provider)
                // Terminal is the model class the converter is keyed by for this endpoint.
                TerminalApiRequest(helper, apiPath, io)
            }
            11 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_asset_status)
                val io = JsonConverter(AssetStatus::class.java, gson, provider)
                // AssetStatusApiRequest built here is the kind of request id 1 reads from its
                // third slot for AssetStatusUtil.
                AssetStatusApiRequest(helper, apiPath, io)
            }
            12 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_driver_status)
                val io = JsonConverter(DriverStatus::class.java, gson, provider)
                // DriverStatus is the model class the converter is keyed by for this endpoint.
                DriverStatusApiRequest(helper, apiPath, io)
            }
            13 -> {
                val context = contextProvider.get() as Context
                // For id 13 the slot order differs from its neighbours: slot two holds the
                // dispatcher provider and slot four holds the OkHttpHelper.
                val provider = accountGeneralProvider.get() as CoroutineDispatcherProvider
                val gson = applicationScopeProvider.get() as Gson
                val helper = dispatcherProvider.get() as OkHttpHelper
                val apiPath = context.getString(R.string.api_drivers_who_have_driven_vehicle)
                val io = JsonConverter(DriverWhoHaveDrivenVehicle::class.java, gson, provider)
                // The converter is keyed by DriverWhoHaveDrivenVehicle, a class from the
                // datatransfer package rather than the vtlib model package.
                DriversWhoHaveDrivenVehicleApiRequest(helper, apiPath, io)
            }
            14 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_dvir_form)
                val io = JsonConverter(DvirFormHistory::class.java, gson, provider)
                // DvirFormHistory is the model class the converter is keyed by for this endpoint.
                DvirFormHistoryApiRequest(helper, apiPath, io)
            }
            15 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_jobsites)
                val io = JsonConverter(JobSite::class.java, gson, provider)
                // JobSite is the model class the converter is keyed by for this endpoint.
                JobSiteApiRequest(helper, apiPath, io)
            }
            16 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = applicationScopeProvider.get() as Gson
                val provider = dispatcherProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_vbus)
                val io = JsonConverter(VbusData::class.java, gson, provider)
                // VbusData is the model class the converter is keyed by for this endpoint.
                VbusDataApiRequest(helper, apiPath, io)
            }
            17 -> {
                val context = contextProvider.get() as Context
                val preferences = accountGeneralProvider.get() as VtDevicePreferences
                val session = applicationScopeProvider.get() as UserSession
                val events = dispatcherProvider.get() as VbusEvents
                // VbusDataReaderFactory receives the VbusEvents object whole, unlike id 2, which
                // only reads two streams from it.
                VbusDataReaderFactory(context, preferences, session, events)
            }
            else -> {
                // Any id not matched above, including the 18 set by the secondary constructor,
                // takes this branch.
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                // The explicit DelegateFactory cast holds when the instance came from the
                // secondary constructor, which always puts its DelegateFactory in this slot. The
                // Gson value then comes from that delegate's get().
                val gson = (dispatcherProvider as DelegateFactory<*>).get() as Gson
                // Here slot three supplies the dispatcher provider, the reverse of the Gson and
                // dispatcher positions used by ids 8, 10 to 12 and 14 to 16.
                val provider = applicationScopeProvider.get() as CoroutineDispatcherProvider
                val apiPath = context.getString(R.string.api_account_properties)
                val io = JsonConverter(AccountProperty::class.java, gson, provider)
                AccountPropertyApiRequest(helper, apiPath, io)
            }
        }
    }

    /**
     * create() pins the id to 0, so instances built this way always take the SyncHelper branch.
     */
    companion object {
        /** The SyncHelper binding (id 0), as the component creates it. */
        @JvmStatic
        fun create(
            contextProvider: Provider<*>,
            accountGeneralProvider: Provider<*>,
            applicationScopeProvider: Provider<*>,
            dispatcherProvider: Provider<*>
        ) = AppModule_ProvidesSyncHelperFactory(
            contextProvider, accountGeneralProvider, applicationScopeProvider, dispatcherProvider, 0
        )
    }
}
