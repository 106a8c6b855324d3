/*
 * One provider class serves six bindings, and the classId given at construction picks which one
 * get() builds. get() constructs a new object on every call; nothing is cached here. The three
 * Provider fields have no fixed meaning. Each case reads them by position and casts their results
 * to the types that binding needs, so whoever constructs an instance must pass the providers in
 * the order that id expects. A provider that yields the wrong type shows up as a cast failure only
 * when get() runs. The companion create only produces id 0; other ids need the constructor
 * directly.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context

import coil.ImageLoader
import coil.disk.DiskCache

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao_Impl
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil

import dagger.internal.Provider

import java.io.File

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

class AppModule_ProvideParserUtilsFactory(
    val appContextProvider: Provider<*>,
    val okHttpHelperProvider: Provider<*>,
    val driverSignatureMediaDaoProvider: Provider<*>,
    val classId: Int
) : Provider<Any> {

    // classId selects which of the merged bindings this provider builds
    override fun get(): Any {
        // Ids 0 to 4 are matched explicitly. Any other value, including a negative one, falls
        // through to the else branch and builds ManageCoDriversPresenter.
        when (classId) {
            0 -> {
                val context = appContextProvider.get() as Context
                // The media API path is resolved from a string resource at build time, so
                // ParserUtils receives the text itself rather than a resource id.
                return ParserUtils(
                    appContext = context,
                    mediaApiPath = context.getString(R.string.api_media),
                    okHttpHelper = okHttpHelperProvider.get() as OkHttpHelper,
                    driverSignatureMediaDao = driverSignatureMediaDaoProvider.get() as DvirSignatureMediaDao_Impl
                )
            }
            1 -> {
                val context = appContextProvider.get() as Context
                // For this id, the second provider must yield AppUtils and the third must yield
                // OkHttpHelper. The login and EULA endpoints are read from resources through the
                // context.
                return SolnoNiaServerAuthenticator(
                    appUtils = okHttpHelperProvider.get() as AppUtils,
                    okHttpHelper = driverSignatureMediaDaoProvider.get() as OkHttpHelper,
                    loginApi = context.resources.getString(R.string.api_login),
                    eulaApi = context.resources.getString(R.string.api_accept_eula)
                )
            }
            2 -> {
                val state = appContextProvider.get() as ApplicationState
                val documentDao = okHttpHelperProvider.get() as DriverDailyDocumentDao_Impl
                val scope = driverSignatureMediaDaoProvider.get() as CoroutineScope
                // The foreground session is read from ApplicationState once, when get() runs. The
                // view model receives whatever value is current at that moment.
                return DriverDocumentViewModel(
                    session = state.foregroundSession,
                    applicationScope = scope,
                    driverDailyDocumentDao = documentDao
                )
            }
            3 -> {
                val context = appContextProvider.get() as Context
                val httpClient = okHttpHelperProvider.get() as OkHttpClient
                val dispatcherProvider = driverSignatureMediaDaoProvider.get() as CoroutineDispatcherProvider
                // The Coil loader reuses the injected OkHttp client and keeps a disk cache in an
                // "image_cache" folder under the app cache directory. It fades images in over 100
                // milliseconds and runs its work on the provider's io dispatcher.
                return ImageLoader.Builder(context)
                    .okHttpClient(httpClient)
                    .diskCache(
                        DiskCache.Builder()
                            .directory(File(context.cacheDir, "image_cache"))
                            .build()
                    )
                    .crossfade(100)
                    .dispatcher(dispatcherProvider.io)
                    .build()
            }
            4 -> {
                // Here the providers map by position to the DVIR form DAO, DvirUtil and
                // EquipmentUtil.
                return IntegrationPointsDvirHelper(
                    dvirFormDao = appContextProvider.get() as DvirFormDao,
                    dvirUtil = okHttpHelperProvider.get() as DvirUtil,
                    equipmentUtil = driverSignatureMediaDaoProvider.get() as EquipmentUtil
                )
            }
            else -> {
                // The vbusData passed to the presenter is the value current when get() runs, not a
                // subscription. The application scope comes from the component rather than from a
                // provider of its own.
                val events = okHttpHelperProvider.get() as VbusEvents
                val component = driverSignatureMediaDaoProvider.get() as ApplicationComponent
                return ManageCoDriversPresenter(
                    eventFactory = appContextProvider.get() as EventFactory,
                    applicationScope = component.applicationScope,
                    vbusData = events.vbusDataEvents.value.vbusData
                )
            }
        }
    }

    companion object {
        /** The component's entry for this class's own binding (the first case). */
        @JvmStatic
        fun create(appContextProvider: Provider<*>, okHttpHelperProvider: Provider<*>, driverSignatureMediaDaoProvider: Provider<*>): AppModule_ProvideParserUtilsFactory =
            AppModule_ProvideParserUtilsFactory(appContextProvider, okHttpHelperProvider, driverSignatureMediaDaoProvider, 0)
    }
}
