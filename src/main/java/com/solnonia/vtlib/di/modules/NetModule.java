/*
 * Builds the networking stack for the app's server calls: HTTP interceptors, an OkHttpClient, an
 * OkHttpHelper around that client, a Gson with custom adapters, and one request object per server
 * resource. Dependencies flow down through the static provider methods: the interceptors feed
 * provideOkHttpClient, the client feeds provideOkHttpHelper, and the helper plus the Gson from
 * createGson feed the ApiRequest providers. Most of those providers also read their endpoint path
 * from a string resource through the Context. Several adapter factories and request objects
 * receive DAOs along with the JSON they handle. The nested ExposeExclusionStrategy and
 * DOUBLE_SERIALIZER control which fields createGson's Gson skips and how it writes boxed doubles.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.model.impl.Terminal;
import com.solnonia.vtlib.model.impl.MessagingToken;
import com.solnonia.vtlib.model.impl.JobSite;
import com.solnonia.vtlib.model.impl.DvirFormHistory;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.model.impl.AccountProperty;
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle;
import com.solnonia.vtlib.api.AccountDetailsRawIO;
import com.solnonia.vtlib.api.JsonConverter;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao;
import com.solnonia.vtlib.room.dao.JobSiteDao;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.moczul.ok2curl.CurlInterceptor;
import com.moczul.ok2curl.logger.Logger;
import com.solnonia.hos.model.impl.UserPermission;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalDate;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.JobSiteTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.UserPreferenceTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.VbusDataTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.api.serializer.WorkOrderTypeAdapterFactory;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer;
import com.solnonia.vtlib.gson.serializer.GeometrySerializer;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RDurationSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalDateSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer;
import com.solnonia.vtlib.model.impl.DriverCalc;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.LogInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirAreaDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.DvirFormMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Abstract and made up only of static members, so nothing here needs an instance; callers use the
 * provider methods and the two nested helpers directly.
 */
public abstract class NetModule {

    /**
     * Returns a new parser on every call. The same type is a parameter of both
     * provideAuthenticationInterceptor and provideOkHttpHelper.
     */
    static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
        return new SolnoNiaExceptionParser();
    }

    /**
     * Returned as the plain Interceptor type. provideOkHttpClient looks it up under the key
     * AuthenticationInterceptor.class, so whatever fills that map must use exactly that class as
     * the key. The constructor takes accountGeneral before context, the reverse of this method's
     * parameter order.
     */
    static Interceptor provideAuthenticationInterceptor(Context context, AccountGeneral accountGeneral, SolnoNiaExceptionParser solnoNiaExceptionParser, VtLocalBroadcastEvents localBroadcastEvents) {
        return new AuthenticationInterceptor(accountGeneral, context, solnoNiaExceptionParser, localBroadcastEvents);
    }

    /**
     * Receives the request-metric DAO and device preferences. Of the four required interceptors it
     * is added to the client first, so it wraps the cookie, log and authentication steps and
     * everything they do.
     */
    static Interceptor provideDataUsageInterceptor(RequestDataMetricDao requestDataMetricDao, VtDevicePreferences vtDevicePreferences) {
        return new DataUsageInterceptor(requestDataMetricDao, vtDevicePreferences);
    }

    /**
     * Receives the same AccountGeneral that the authentication interceptor gets. It is second in
     * the client's chain.
     */
    static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
        return new ReceivedCookiesInterceptor(accountGeneral);
    }

    /**
     * Has no dependencies. It runs third, just before authentication. On the way out it sees the
     * request as the earlier interceptors left it; on the way back it sees the response as
     * authentication returned it.
     */
    static Interceptor provideLogInterceptor() {
        return new LogInterceptor();
    }

    /**
     * Fetches each of the four interceptors by its class key, so the order is fixed here and does
     * not depend on how the map iterates. Extra entries in the map are ignored. If a key is
     * missing, requireNonNull throws NullPointerException while the client is being built, not
     * later on a request.
     */
    static OkHttpClient provideOkHttpClient(Map<Class<?>, Interceptor> allInterceptors, VtDevicePreferences vtDevicePreferences) {
        // CLEARTEXT lets plain http URLs connect. With MODERN_TLS alone, such a request would fail
        // with UnknownServiceException. https URLs use the MODERN_TLS settings.
        List<ConnectionSpec> specs = Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS);
        // A connection gets 30 seconds to open, and each read or write may stall for up to 40
        // seconds. These limits apply to each operation separately; no overall deadline for a
        // whole call is set here.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS)
                .writeTimeout(40L, TimeUnit.SECONDS)
                .connectionSpecs(specs);

        // Only internal builds add the curl logger. It is added before the other four, so it
        // records the request as the caller built it; changes that later interceptors make to the
        // request do not appear in the logged command.
        if (vtDevicePreferences.isInternalBuild()) {
            okHttpClientBuilder.addInterceptor(new CurlInterceptor(new Logger() {

                @Override
                public void log(String message) {
                    // Writes the generated curl command at debug level under the tag NetModule.
                    Timber.tag("NetModule").d("curl request is : %s", message);
                }
            }));
        }

        // Make sure to add data usage interceptor before authentication.
        okHttpClientBuilder
                .addInterceptor(Objects.requireNonNull(allInterceptors.get(DataUsageInterceptor.class)))
                .addInterceptor(Objects.requireNonNull(allInterceptors.get(ReceivedCookiesInterceptor.class)))
                .addInterceptor(Objects.requireNonNull(allInterceptors.get(LogInterceptor.class)))
                .addInterceptor(Objects.requireNonNull(allInterceptors.get(AuthenticationInterceptor.class)));

        // OkHttp runs application interceptors in the order they were added. The chain is
        // therefore curl (internal builds only), data usage, cookies, log, authentication, then
        // the network, and responses pass back through them in reverse.
        return okHttpClientBuilder.build();
    }

    /**
     * Passes the finished client to OkHttpHelper along with the account, preference, parser,
     * dispatcher and broadcast dependencies. The request objects below receive this helper, not
     * the client itself.
     */
    static OkHttpHelper provideOkHttpHelper(Context context, OkHttpClient okHttpClient, AccountManager accountManager, AccountGeneral accountGeneral, VtDevicePreferences vtDevicePreferences, SolnoNiaExceptionParser solnoNiaExceptionParser, CoroutineDispatcherProvider coroutineDispatcherProvider, VtLocalBroadcastEvents localBroadcastEvents) {
        return new OkHttpHelper(context, okHttpClient, accountManager, accountGeneral, vtDevicePreferences, solnoNiaExceptionParser, coroutineDispatcherProvider, localBroadcastEvents);
    }

    /**
     * Builds a Gson whose adapters receive DAOs and ParserUtils, and links the Dvir factory back
     * to the finished Gson. Gson consults factories registered later before earlier ones, so when
     * two factories can handle the same type, the one lower in the list wins.
     */
    static Gson createGson(Context context, AssetDao assetDao, DriverDailyDao driverDailyDao,
                           DriverDailyDocumentMediaDao_Impl driverDailyDocumentMediaDao,
                           DriverHistoryDao driverHistoryDao, DvirAreaDao dvirAreaDao,
                           DvirFormDao dvirFormDao, DvirFormMediaDao_Impl dvirFormMediaDao,
                           DvirPointMediaDao_Impl dvirPointMediaDao, DvirUtil dvirUtil,
                           JobSiteDao_Impl jobSiteDao, TerminalDao_Impl terminalDao,
                           UserDao userDao, WorkOrderDao_Impl workOrderDao,
                           WorkOrderMediaDao_Impl workOrderMediaDao, ParserUtils parserUtils) {
        // Kept in a local variable, unlike the other factories, because it must be given the
        // finished Gson after create(). It cannot get the Gson through its constructor because the
        // Gson does not exist yet.
        DvirTypeAdapterFactory dvirTypeAdapterFactory = (new DvirTypeAdapterFactory(dvirUtil, dvirFormDao, parserUtils));

        // registerTypeAdapter entries match their declared type, so the Geometry serializer
        // applies to fields declared as Geometry, not to fields declared as a subclass such as
        // Point. The Double serializer covers boxed Double only; primitive double fields have a
        // different type and keep Gson's own writing. DvirAreaTypeAdapterFactory is registered
        // three times with different arguments, so with the later-first lookup the order of these
        // lines matters. Two exclusion strategy instances are added: true for writing, false for
        // reading.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(RDateTime.class, new RDateTimeSerializer())
                .registerTypeAdapter(DateTimeZone.class, new DateTimeZoneSerializer())
                .registerTypeAdapter(DriverCalc.class, new DriverCalcSerializer(driverHistoryDao))
                .registerTypeAdapter(RDuration.class, new RDurationSerializer())
                .registerTypeAdapter(Geometry.class, new GeometrySerializer())
                .registerTypeAdapter(RLocalDate.class, new RLocalDateSerializer())
                .registerTypeAdapter(RLocalTime.class, new RLocalTimeSerializer())
                .registerTypeAdapter(RTimeZone.class, new RTimeZoneSerializer())
                .registerTypeAdapter(UserPermission.class, new UserPermissionDeserializer())
                .registerTypeAdapter(Double.class, DOUBLE_SERIALIZER)
                .registerTypeAdapterFactory(new AccountDetailsTypeAdapterFactory())
                .registerTypeAdapterFactory(new AssetTypeAdapterFactory(dvirFormDao, terminalDao))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(assetDao, 1))
                .registerTypeAdapterFactory(new CarrierInformationTypeAdapterFactory())
                .registerTypeAdapterFactory(new DriverDailyTypeAdapterFactory(assetDao, userDao))
                .registerTypeAdapterFactory(new DriverDailyDocumentTypeAdapterFactory(driverDailyDao, driverDailyDocumentMediaDao, assetDao, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(assetDao, 2))
                .registerTypeAdapterFactory(new DriverStatusTypeAdapterFactory())
                .registerTypeAdapterFactory(new EldMalfunctionTypeAdapterFactory(assetDao))
                .registerTypeAdapterFactory(dvirTypeAdapterFactory)
                .registerTypeAdapterFactory(new DvirFormTypeAdapterFactory(assetDao, dvirFormDao, dvirFormMediaDao, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(dvirFormDao))
                .registerTypeAdapterFactory(new DvirPointTypeAdapterFactory(dvirAreaDao, dvirPointMediaDao, parserUtils))
                .registerTypeAdapterFactory(new JobSiteTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserPreferenceTypeAdapterFactory(context, assetDao))
                .registerTypeAdapterFactory(new VbusDataTypeAdapterFactory(assetDao, driverHistoryDao))
                .registerTypeAdapterFactory(new WorkOrderTypeAdapterFactory(context, jobSiteDao, workOrderDao, workOrderMediaDao, parserUtils))
                .addSerializationExclusionStrategy(new ExposeExclusionStrategy(true))
                .addDeserializationExclusionStrategy(new ExposeExclusionStrategy(false))
                .create();

        // Gson asks factories for adapters only when a type is first converted, not during
        // create(). Setting the Gson here, before returning, therefore happens before any Dvir
        // conversion through this instance.
        dvirTypeAdapterFactory.setGson(gson);
        return gson;

    }

    /**
     * Pairs the helper with the account-details path and an AccountDetailsRawIO, which takes the
     * Gson and dispatcher provider in place of the JsonConverter that many providers below use.
     */
    static AccountDetailsApiRequest provideAccountDetailsApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AccountDetailsApiRequest(okHttpHelper, context.getString(R.string.api_account_details), new AccountDetailsRawIO(gson, coroutineDispatcherProvider));
    }

    /**
     * Shows the converter pattern shared by several providers: the helper, an endpoint path from
     * resources, and a JsonConverter bound to one model class (here AccountProperty) that receives
     * the Gson and the dispatcher provider.
     */
    static AccountPropertyApiRequest providesAccountPropertyApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AccountPropertyApiRequest(okHttpHelper, context.getString(R.string.api_account_properties), new JsonConverter(AccountProperty.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Gets the Gson directly instead of a converter, along with DvirFormDao, DvirFormTemplateSync
     * and TerminalDao_Impl. The path comes first, before the helper.
     */
    static AssetApiRequest providesAssetApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DvirFormDao dvirFormDao, DvirFormTemplateSync dvirFormTemplateSync, TerminalDao_Impl terminalDao, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AssetApiRequest(context.getString(R.string.api_equipment), okHttpHelper, gson, coroutineDispatcherProvider, dvirFormDao, dvirFormTemplateSync, terminalDao);
    }

    /**
     * Same converter pattern, bound to AssetStatus.
     */
    static AssetStatusApiRequest providesAssetStatusApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AssetStatusApiRequest(okHttpHelper, context.getString(R.string.api_asset_status), new JsonConverter(AssetStatus.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Receives ApplicationState plus the driver-history DAO and sync. createGson's
     * DriverCalcSerializer is built from the same DriverHistoryDao type.
     */
    static DriverCalcApiRequest providesDriverCalcApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, ApplicationState applicationState, DriverHistoryDao driverHistoryDao, DriverHistorySync driverHistorySync, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverCalcApiRequest(context.getString(R.string.api_driver_calc), okHttpHelper, gson, coroutineDispatcherProvider, applicationState, driverHistoryDao, driverHistorySync);
    }

    /**
     * Also takes Context itself and FailedResourceSyncDao_Impl; providesDvirApiRequest below
     * receives the same pair.
     */
    static DriverDailyApiRequest providesDriverDailyApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDao_Impl failedResourceSyncDao, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverDailyApiRequest(context, context.getString(R.string.api_driver_daily), okHttpHelper, gson, coroutineDispatcherProvider, failedResourceSyncDao);
    }

    /**
     * Builds the DTO-level document request. Its result is the only input of
     * providesDriverDailyDocumentWithMediaApiRequest, so the media variant goes through the helper
     * and path given here.
     */
    static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DriverDailyDocumentMediaDao_Impl driverDailyDocumentMediaDao, ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverDailyDocumentDtoApiRequest(context.getString(R.string.api_driver_daily_documents), okHttpHelper, gson, coroutineDispatcherProvider, driverDailyDocumentMediaDao, parserUtils);
    }

    /**
     * Has no path or helper of its own; it only wraps the request built by
     * providesDriverDailyDocumentApiRequest.
     */
    static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(DriverDailyDocumentDtoApiRequest dtoApiRequest) {
        return new DriverDailyDocumentWithMediaApiRequest(dtoApiRequest);
    }

    /**
     * Passes AssetDao before the dispatcher provider, an argument order that differs from most
     * neighbouring providers.
     */
    static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, AssetDao assetDao, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverHistoryApiRequest(context.getString(R.string.api_driver_history), okHttpHelper, gson, assetDao, coroutineDispatcherProvider);
    }

    /**
     * Converter bound to DriverStatus. The request built here is also one of the inputs of
     * provideDriverStatusSender.
     */
    static DriverStatusApiRequest providesDriverStatusApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverStatusApiRequest(okHttpHelper, context.getString(R.string.api_driver_status), new JsonConverter(DriverStatus.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Builds the sender from its own coroutine scope, the DriverStatusApiRequest, DAOs,
     * preferences and network helpers. VbusEvents is not passed on as a whole: its
     * connection-changed and changed streams are read once here, so the sender keeps whatever
     * those two getters return at construction.
     */
    static DriverStatusSender provideDriverStatusSender(Context context,
                                                        CoroutineScope driverStatusSenderScope,
                                                        AccountPropertyUtil accountPropertyUtil,
                                                        CoroutineDispatcherProvider coroutineDispatcherProvider,
                                                        DriverStatusApiRequest driverStatusApiRequest,
                                                        VtDevicePreferences vtDevicePreferences,
                                                        AssetDao assetDao,
                                                        NetworkUtils networkUtils,
                                                        DriverStatusDao driverStatusDao,
                                                        UserDao userDao,
                                                        IntegrationPointsPublisher integrationPointsPublisher,
                                                        VbusEvents vbusEvents) {
        return new DriverStatusSender(context,
                driverStatusSenderScope,
                accountPropertyUtil,
                coroutineDispatcherProvider,
                driverStatusApiRequest,
                vtDevicePreferences,
                assetDao,
                networkUtils,
                driverStatusDao,
                userDao,
                integrationPointsPublisher,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * Converter bound to DriverWhoHaveDrivenVehicle, a type from the datatransfer package rather
     * than the vtlib model package.
     */
    static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(Context context, CoroutineDispatcherProvider coroutineDispatcherProvider, Gson gson, OkHttpHelper okHttpHelper) {
        return new DriversWhoHaveDrivenVehicleApiRequest(okHttpHelper, context.getString(R.string.api_drivers_who_have_driven_vehicle), new JsonConverter(DriverWhoHaveDrivenVehicle.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Receives only the path and the helper; no Gson or converter is passed to this request.
     */
    static DrivingReassignmentApiRequest providesDrivingReassignmentApiRequest(Context applicationContext, OkHttpHelper okHttpHelper) {
        return new DrivingReassignmentApiRequest(applicationContext.getString(R.string.api_driving_event_reassignment), okHttpHelper);
    }

    /**
     * Like DriverDailyApiRequest, it gets Context and the failed-sync DAO, and it also gets
     * ParserUtils.
     */
    static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDao_Impl failedResourceSyncDao, CoroutineDispatcherProvider coroutineDispatcherProvider, ParserUtils parserUtils) {
        return new DvirApiRequest(context, context.getString(R.string.api_dvir), okHttpHelper, gson, coroutineDispatcherProvider, failedResourceSyncDao, parserUtils);
    }

    /**
     * Uses the api_dvir_form path with the point-media DAO and ParserUtils, passing the Gson
     * directly.
     */
    static DvirFormApiRequest providesDvirFormApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDao_Impl dvirPointMediaDao, ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DvirFormApiRequest(context.getString(R.string.api_dvir_form), okHttpHelper, gson, coroutineDispatcherProvider, dvirPointMediaDao, parserUtils);

    }

    /**
     * Reads the same api_dvir_form resource as providesDvirFormApiRequest, but converts through a
     * JsonConverter bound to DvirFormHistory.
     */
    static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DvirFormHistoryApiRequest(okHttpHelper, context.getString(R.string.api_dvir_form), new JsonConverter(DvirFormHistory.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Receives AssetDao and AssetSync; provideUserPreferenceApiRequest receives the same pair.
     */
    static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, AssetDao assetDao, AssetSync assetSync, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new EldMalfunctionApiRequest(context.getString(R.string.api_eld_malfunction), okHttpHelper, gson, coroutineDispatcherProvider, assetDao, assetSync);
    }

    /**
     * No endpoint string is read from resources here. The request gets Context and device
     * preferences instead, and takes the Gson before the helper.
     */
    static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, VtDevicePreferences vtDevicePreferences) {
        return new FmcsaApiRequest(context, gson, okHttpHelper, vtDevicePreferences);
    }

    /**
     * Converter bound to JobSite.
     */
    static JobSiteApiRequest providesJobSiteApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new JobSiteApiRequest(okHttpHelper, context.getString(R.string.api_jobsites), new JsonConverter(JobSite.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Converter bound to MessagingToken, using the path named by the
     * api_google_cloud_messaging_registration resource.
     */
    static MessagingTokenApiRequest provideMessagingTokenApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new MessagingTokenApiRequest(okHttpHelper, context.getString(R.string.api_google_cloud_messaging_registration), new JsonConverter(MessagingToken.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Converter bound to Terminal.
     */
    static TerminalApiRequest provideTerminalApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new TerminalApiRequest(okHttpHelper, context.getString(R.string.api_terminals), new JsonConverter(Terminal.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Takes the concrete TerminalDao_Impl plus TerminalSync and the Gson.
     */
    static MyUserApiRequest provideMyUserApiRequest(Context context, OkHttpHelper okHttpHelper, TerminalDao_Impl terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new MyUserApiRequest(context.getString(R.string.api_my_user), okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider);
    }

    /**
     * The only provider that reads two paths, users and users permissions. It also receives
     * AccountGeneral and the TerminalDao interface type rather than the concrete class.
     */
    static UserApiRequest provideUserApiRequest(Context context, AccountGeneral accountGeneral, OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new UserApiRequest(context.getString(R.string.api_users), context.getString(R.string.api_users_permissions), accountGeneral, okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider);
    }

    /**
     * Passes Context along with its path; the asset DAO and sync come after the dispatcher
     * provider.
     */
    static UserPreferenceApiRequest provideUserPreferenceApiRequest(
            Context context,
            OkHttpHelper okHttpHelper, Gson gson,
            AssetDao assetDao,
            AssetSync assetSync,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new UserPreferenceApiRequest(context, context.getString(R.string.api_user_preference), okHttpHelper, gson, coroutineDispatcherProvider, assetDao, assetSync);
    }

    /**
     * Converter bound to VbusData.
     */
    static VbusDataApiRequest providesVbusDataApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new VbusDataApiRequest(okHttpHelper, context.getString(R.string.api_vbus), new JsonConverter(VbusData.class, gson, coroutineDispatcherProvider));
    }

    /**
     * Receives the job-site DAO and sync, the work-order media DAO and ParserUtils. createGson's
     * WorkOrderTypeAdapterFactory is built from the same job-site and media DAO types.
     */
    static WorkOrderApiRequest providesWorkOrderApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            JobSiteSync jobSiteSync,
            JobSiteDao_Impl jobSiteDao,
            WorkOrderMediaDao_Impl workOrderMediaDao,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new WorkOrderApiRequest(context.getString(R.string.api_workorders), okHttpHelper, gson, coroutineDispatcherProvider, jobSiteDao, jobSiteSync, workOrderMediaDao, parserUtils);
    }

    /**
     * Writes a Double through BigDecimal.valueOf, which goes through Double.toString, so 0.1 is
     * written as 0.1 rather than the long binary expansion that new BigDecimal(0.1) would give.
     * NaN and infinite values make valueOf throw NumberFormatException, which fails serialization
     * of the whole object. Gson writes a null Double as JSON null without calling this serializer.
     */
    static final JsonSerializer<Double> DOUBLE_SERIALIZER =
            (src, typeOfSrc, context1) -> new JsonPrimitive(BigDecimal.valueOf(src));

    /**
     * Honours only an explicit serialize = false (or, for reading, deserialize = false) on
     * @Expose. Fields without the annotation are still handled, because
     * excludeFieldsWithoutExposeAnnotation is not used. No whole class is ever skipped; exclusion
     * is decided per field only.
     */
    static final class ExposeExclusionStrategy implements ExclusionStrategy {
        private final boolean serialization;

        /**
         * createGson builds two instances, one for each direction.
         */
        ExposeExclusionStrategy(boolean serialization) {
            this.serialization = serialization;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Fields without @Expose return null here and are never skipped.
            Expose expose = f.getAnnotation(Expose.class);
            // For example, a field marked @Expose(serialize = false) is skipped by the writing
            // instance because serialize() is false and its negation is true. The reading instance
            // checks deserialize(), which defaults to true, so the same field is still read from
            // JSON.
            return expose != null && !(serialization ? expose.serialize() : expose.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Returning false keeps every class. An object whose fields are all excluded is still
            // written, as an empty JSON object.
            return false;
        }
    }
}
