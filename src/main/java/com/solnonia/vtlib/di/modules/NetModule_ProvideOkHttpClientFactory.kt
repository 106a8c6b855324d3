/*
 * Builds one of three objects each time get() is called, chosen by code: the app's OkHttpClient
 * (0), an AddOrEditEquipmentPresenter (1), or a DataUsageInterceptor (2 or any other value). The
 * two slots are positional. Case 0 reads interceptorsProvider as a map keyed by interceptor class
 * and devicePrefsProvider as VtDevicePreferences. Case 1 reads the same slots as EquipmentUtil and
 * the presenter's view. The last case reads them as a RequestDataMetricDao and
 * VtDevicePreferences. create sets code 0, while the secondary constructor sets code 1.
 */
package com.solnonia.vtlib.di.modules

import com.moczul.ok2curl.CurlInterceptor
import com.moczul.ok2curl.logger.Logger
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor
import com.solnonia.vtlib.okhttp.DataUsageInterceptor
import com.solnonia.vtlib.okhttp.LogInterceptor
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.EquipmentUtil

import dagger.internal.InstanceFactory
import dagger.internal.Provider

import java.util.Arrays
import java.util.Objects
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import timber.log.Timber

// One class serves several bindings; code selects which object get() builds.
class NetModule_ProvideOkHttpClientFactory(
    val interceptorsProvider: Provider<*>,
    val devicePrefsProvider: Provider<*>,
    val code: Int
) : Provider<Any> {
    /**
     * Arguments arrive view first and are swapped into the primary slots, so case 1 finds the view
     * in devicePrefsProvider and EquipmentUtil in interceptorsProvider.
     */
    constructor(devicePrefsProvider: Provider<*>, interceptorsProvider: InstanceFactory<*>) : this(
        interceptorsProvider,
        devicePrefsProvider,
        1
    )

    override fun get(): Any {

        when (this.code) {
            0 -> {

                @Suppress("UNCHECKED_CAST")
                val interceptors = interceptorsProvider.get() as Map<Class<*>, Interceptor>

                val devicePrefs = devicePrefsProvider.get() as VtDevicePreferences

                // CLEARTEXT is listed alongside MODERN_TLS, so the client accepts plain http URLs
                // as well as TLS connections.
                val connectionSpecs = Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS)

                val unit = TimeUnit.SECONDS

                // A connection attempt may take up to 30 seconds, and each read or write may wait
                // up to 40.
                val builder = OkHttpClient.Builder()
                    .connectTimeout(30L, unit)
                    .readTimeout(40L, unit)
                    .writeTimeout(40L, unit)
                    .connectionSpecs(connectionSpecs)

                // On internal builds a CurlInterceptor is added first. It therefore sees each
                // request before the four mapped interceptors act on it, and logs it as a curl
                // command at debug level.
                if (devicePrefs.isInternalBuild()) {
                    builder.addInterceptor(CurlInterceptor(object : Logger {
                        override fun log(message: String) {
                            Timber.tag("NetModule").d("curl request is : %s", message)
                        }
                    }))
                }

                // All four interceptors must be present in the map, or requireNonNull throws
                // NullPointerException while the client is being built. They run in the order
                // added: data usage, received cookies, logging, then authentication.
                builder.addInterceptor(Objects.requireNonNull<Interceptor>(interceptors[DataUsageInterceptor::class.java]))
                builder.addInterceptor(Objects.requireNonNull<Interceptor>(interceptors[ReceivedCookiesInterceptor::class.java]))
                builder.addInterceptor(Objects.requireNonNull<Interceptor>(interceptors[LogInterceptor::class.java]))
                builder.addInterceptor(Objects.requireNonNull<Interceptor>(interceptors[AuthenticationInterceptor::class.java]))

                return builder.build()
            }
            1 -> {

                val view = devicePrefsProvider.get() as AddOrEditEquipmentContract.View

                val equipmentUtil = interceptorsProvider.get() as EquipmentUtil

                return AddOrEditEquipmentPresenter(view, equipmentUtil)
            }
            else -> {

                // Code 2 and any other value build a DataUsageInterceptor from a RequestDataMetricDao
                // and the device preferences.
                val requestDataMetricDao =
                    interceptorsProvider.get() as RequestDataMetricDao

                val devicePrefs = devicePrefsProvider.get() as VtDevicePreferences

                return DataUsageInterceptor(requestDataMetricDao, devicePrefs)
            }
        }
    }

    companion object {
        /** The OkHttpClient binding (code 0), as the component creates it. */
        @JvmStatic
        fun create(interceptorsProvider: Provider<*>, devicePrefsProvider: Provider<*>) =
            NetModule_ProvideOkHttpClientFactory(interceptorsProvider, devicePrefsProvider, 0)
    }
}
