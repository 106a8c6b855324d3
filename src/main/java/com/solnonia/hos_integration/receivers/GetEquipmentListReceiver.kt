/*
 * Answers an equipment-list request with a Gson-serialized list of EquipmentListOptionModel
 * entries. The HOS_GET_EQUIPMENT_LIST action lists every asset in the user's visibility sets,
 * optionally narrowed to one asset type. It flags as logged in each asset that is the preference
 * vehicle or an attached trailer. Any other action lists only the vehicle and trailers on today's
 * daily record, and all of these are flagged as logged in. Both paths reply through one intent
 * that echoes the caller's REQUEST_CODE.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.util.EquipmentUtil

class GetEquipmentListReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val assetDao: AssetDao,
    private val gson: Gson
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        // A null action fails this comparison and takes the daily-record path.
        val response = requestIntent.action.let {
            if (it == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST") {
                // With no extras the filter is "Vehicle". This action defaults to "Vehicle",
                // while the other path defaults to "All".
                val equipmentTypeFilter =
                    requestIntent.extras?.getString("HOS_EQUIPMENT_TYPE", "Vehicle") ?: "Vehicle"
                val equipmentsList = ArrayList<Asset>()
                // Only assets belonging to the session's visibility set ids are considered.
                val equipments = assetDao.getEquipmentsWithVisibilitySet(userSession.visibilitySetIds)
                if (equipmentTypeFilter != "All") {
                    try {
                        // valueOf needs an exact enum constant name and throws
                        // IllegalArgumentException on any other text. That case reports a failure
                        // and sends no further reply.
                        val requestedAssetType = AssetType.valueOf(equipmentTypeFilter)
                        for (equipment in equipments) {
                            if (equipment.assetType == requestedAssetType) {
                                equipmentsList.add(equipment)
                            }
                        }
                    } catch (e: Exception) {
                        sendFailure(ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE, "Unknown specified equipment type")
                        // Because let is inline, this return leaves go() itself, so no success
                        // intent is built.
                        return
                    }

                } else {
                    for (equipment in equipments) {
                        equipmentsList.add(equipment)
                    }
                }
                val equipmentResultList = ArrayList<EquipmentListOptionModel>()
                for (equipment in equipmentsList) {
                    // An asset counts as logged in if it is the vehicle in preferences or one of
                    // the attached trailer ids.
                    val isLoggedInEquipment = ((userPrefs.vehicleAssetId == equipment.id || userPrefs.attachedTrailerIds.contains(equipment.id)))
                    equipmentResultList.add(
                        EquipmentListOptionModel(
                            equipment.id,
                            equipment.name,
                            assetTypeToIntegration(equipment.assetType),
                            isLoggedInEquipment
                        )
                    )
                }
                // Each branch yields a list of the same model type, and that list becomes
                // response.
                equipmentResultList.toMutableList()
            } else {
                val dailyRecord = userSession.driverDailyCache.getDaily(RDateTime.now())
                val equipmentTypeFilter =
                    requestIntent.extras?.getString("HOS_EQUIPMENT_TYPE", "All") ?: "All"
                val equipmentResultList = ArrayList<EquipmentListOptionModel>()
                // With no vehicle on the daily, the id, name and type of
                // EquipmentUtil.DUMMY_TRAILER_NONE are reported instead.
                val vehicle = dailyRecord.vehicle ?: EquipmentUtil.DUMMY_TRAILER_NONE
                val trailers = dailyRecord.trailersAttached
                // Attached trailers are always flagged true because they come from the current
                // daily.
                val attachTrailers = ArrayList<EquipmentListOptionModel>().apply {
                    for (assetObj in trailers) {
                        add(
                            EquipmentListOptionModel(
                                assetObj.id,
                                assetObj.name,
                                assetTypeToIntegration(assetObj.assetType),
                                true
                            )
                        )
                    }
                }
                // "Vehicle" gives one entry and "Trailer" gives only the trailers. Any other text,
                // "All" included, gives the vehicle followed by the trailers, so one attached
                // trailer yields two entries.
                if (equipmentTypeFilter == "Vehicle") {
                    //send vehicle parameter
                    equipmentResultList.add(
                        EquipmentListOptionModel(
                            vehicle.id,
                            vehicle.name,
                            assetTypeToIntegration(vehicle.assetType),
                            true
                        )
                    )
                } else if (equipmentTypeFilter == "Trailer") {
                    //send trailers parameter
                    equipmentResultList.addAll(attachTrailers)
                } else {
                    //send both parameter
                    equipmentResultList.add(
                        EquipmentListOptionModel(
                            vehicle.id,
                            vehicle.name,
                            assetTypeToIntegration(vehicle.assetType),
                            true
                        )
                    )
                    equipmentResultList.addAll(attachTrailers)
                }
                equipmentResultList
            }
        }

        // The reply action is the request action plus "_RESULT", for example
        // "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST_RESULT".
        val intent = Intent(requestIntent.action+"_RESULT")
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        // The caller's request code is echoed back, or -1 if it sent none.
        intent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        intent.putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(response))
        sendSuccess(intent)

    }
}
