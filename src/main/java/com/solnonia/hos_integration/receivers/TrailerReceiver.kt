/*
 * Hooks or drops a trailer by name for the signed-in driver and replies with the attached trailers
 * as JSON. go() reads the action type and trailer name and looks the trailer up. It then adds the
 * trailer to, or removes it from, the attached-trailer ids in the user preferences, syncs those
 * preferences, refreshes the driver daily and replies. On HOOK, a trailer that is not found is
 * created first when the user may manage equipment. After a change, a switch-trailer remark event
 * is launched on the application scope with the latest vbus data.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * Both StateFlows are read only through their current value, which is cast to the event type each
 * receiver expects.
 */
class TrailerReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val gson: Gson,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<*>,
    private val networkUtils: NetworkUtils,
) : AbstractReceiver<String?>(context, intent, session) {

    /**
     * Set as the first step of go(). It is lateinit, so reading it before go() runs throws.
     */
    private lateinit var trailerActionType: TrailerActionType
    private var daily: DriverDaily? = null
    override fun go() {
        // HOOK is passed as the fallback. The !! throws if getEnum still returns null.
        trailerActionType = EnumUtils.getEnum(
            TrailerActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"),
            TrailerActionType.HOOK
        )!!

        val trailerName = requestIntent.getStringExtra("HOS_TRAILER_NAME")
        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // Null when no name extra was sent or no trailer of that name exists. DROP uses only this
        // single lookup.
        val trailerByName: Asset? = trailerName?.let {
            equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
        }

        when (trailerActionType) {
            TrailerActionType.HOOK -> {
                // A hook needs a name, so a missing extra ends the request by throwing rather than
                // by sending a failure result.
                if (trailerName == null) {
                    throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                }

                var hookedTrailer = trailerByName
                // Only users authorized to manage equipment get an unknown trailer created here.
                // Everyone else falls through to the not-found failure below.
                if (trailerByName == null && userUtils.isAuthorizedManageEquipment(userPrefs.userServerId)) {
                    val user = userUtils.getUserByServerId(userPrefs.userServerId)
                    // If no user record is found, the new trailer gets home terminal 0.
                    val homeTerminalId = user?.homeTerminalId ?: 0L

                    equipmentUtil.addEquipment(
                        AssetType.Trailer,
                        trailerName,
                        HashMap(),
                        "",
                        ArrayList(),
                        GpsSource.EITHER_DEVICE,
                        homeTerminalId,
                        "",
                        null,
                        RegulationMode.ELD,
                        true,
                        0.0,
                        OdometerUnits.KILOMETERS,
                        false,
                        false,
                        "",
                        userSession.visibilitySetIds
                    )

                    // The return of addEquipment is not used, so the new asset is fetched again by
                    // name. If that lookup still finds nothing, the hook fails below.
                    hookedTrailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)

                    // Requests an incremental asset sync after the trailer is created and re-read.
                    syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)

                }
                val attachedTrailers = equipmentUtil.getEquipmentByAssetIds(userSession.userPrefs.attachedTrailerIds)

                val trailerToHook = hookedTrailer
                if (trailerToHook == null) {
                    sendFailure(
                        ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED,
                        "Trailer hook failed! Trailer not found."
                    )
                    return
                } else {
                    // Hooking a trailer that is already attached changes no preferences. It only
                    // reports the trailers listed on the current daily.
                    if (attachedTrailers.any { it.id == trailerToHook.id }) {
                        val currentDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
                        val trailersAttached =
                            currentDaily.trailersAttached.map {
                                EquipmentListOptionModel(
                                    it.id,
                                    it.name,
                                    assetTypeToIntegration(it.assetType),
                                    true
                                )
                            }

                        val resultIntent =
                            Intent(resultAction)
                                .putExtra(
                                    "HOS_EXTRA_EQUIPMENTS_JSON",
                                    gson.toJson(trailersAttached)
                                )

                        // Success needs both the daily's trailer list to contain this asset (Asset
                        // equality) and network availability. Otherwise a hook failure is sent,
                        // although the trailer stays attached.
                        if (currentDaily.trailersAttached.contains(trailerToHook) && networkUtils.isNetworkAvailable) {
                            sendSuccess(
                                resultIntent
                            )
                        } else {
                            sendFailure(
                                ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED,
                                "Trailer hook failed! Unable to successfully hook trailer."
                            )
                        }
                        return
                    } else {
                        // The hooked trailer always goes last: attached [A, B] plus C gives ids
                        // [A, B, C]. The filter keeps its id from appearing twice.
                        val finalTrailers = attachedTrailers.filter {
                            it.id != trailerToHook.id
                        } + listOf(trailerToHook)

                        userPrefs.attachedTrailerIds = finalTrailers.map { it.id }
                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                        // Runs after the preference write and sync, so anything it reads from
                        // userSession already holds the new id list.
                        driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)



                        val resultIntent = Intent(resultAction)
                            .putExtra(
                                "HOS_EXTRA_EQUIPMENTS_JSON",
                                gson.toJson(finalTrailers.map {
                                    EquipmentListOptionModel(
                                        it.id,
                                        it.name,
                                        assetTypeToIntegration(it.assetType),
                                        true
                                    )
                                })
                            )
                        // The reply goes out before the remark event is queued.
                        sendSuccess(
                            resultIntent
                        )

                        // The vbus data is captured here, before launch, so the event carries the
                        // values current at reply time. The cast throws if the flow holds any
                        // other type.
                        val latestVBusData = (vbusChangedEvents.value as VbusChangedEvent).vbusData

                        // Runs on the application scope, so creating the remark event outlives
                        // this receiver and cannot change the reply already sent.
                        applicationScope.launch {
                            eventFactory.createSwitchTrailerRemarkEvent(userSession,latestVBusData,listOf(trailerToHook), true)
                        }

                    }
                }
            }

            TrailerActionType.DROP -> {
                // Covers both a missing name extra and an unknown trailer, since trailerByName is
                // null in either case.
                if (trailerByName == null) {
                    sendFailure(
                        ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED,
                        "Trailer drop failed! No trailer to dropped."
                    )
                    return
                } else {
                    val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
                    val attachedTrailers =
                        equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)
                    // Membership is checked on the raw preference ids, while the reply lists only
                    // the assets that getEquipmentByAssetIds returned.
                    if (attachedTrailerIds.contains(trailerByName.id)) {
                        // Example: ids [A, B, C] with B dropped leaves [A, C], written back in
                        // that order.
                        val finalTrailers = attachedTrailers.filter { it.id != trailerByName.id }
                        userPrefs.attachedTrailerIds = finalTrailers.map { it.id }
                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                        // Follows the preference write for the same reason as on the hook path.
                        driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

                        val resultIntent = Intent(resultAction)
                            .putExtra(
                                "HOS_EXTRA_EQUIPMENTS_JSON",
                                gson.toJson(finalTrailers.map {
                                    EquipmentListOptionModel(
                                        it.id,
                                        it.name,
                                        assetTypeToIntegration(it.assetType),
                                        true
                                    )
                                })
                            )
                        sendSuccess(
                            resultIntent
                        )

                        val latestVBusData = (vbusChangedEvents.value as VbusChangedEvent).vbusData

                        applicationScope.launch {
                            // false marks a drop, where the hook path passes true.
                            eventFactory.createSwitchTrailerRemarkEvent(userSession,latestVBusData,listOf(trailerByName), false)
                        }

                        return
                    } else {
                        sendFailure(
                            ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED,
                            "Trailer drop failed! Trailer was not hooked."
                        )
                        return
                    }

                }
            }
        }


    }

    /**
     * Constants that EnumUtils matches against the HOS_ACTION_TYPE extra.
     */
    enum class TrailerActionType {
        HOOK,
        DROP
    }
}
