/*
 * Turns a DVIR request carried in intent extras into a Dvir. getInspectionFromIntent checks the
 * vehicle and trailer names, parses the inspector and trip types, and looks up the equipment. At
 * the first failed check it returns a null dvir with a specific ResultCode. For each piece of
 * equipment found it picks a form and builds one record stamped with a shared time, then joins the
 * records into a single Dvir.
 */
package com.solnonia.hos_integration.util

import android.content.Intent
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class IntegrationPointsDvirHelper @Inject constructor(
    private val dvirFormDao: DvirFormDao,
    val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil
) {

    /**
     * Result of a request: dvir is null for every error code, and is set alongside HOS_SUCCESS
     * with an empty description on success.
     */
    data class IntegrationPointsDvir(val dvir: Dvir?, val resultErrorCode: ResultCode, val resultErrorDesc: String)


    fun getInspectionFromIntent(userSession: UserSession,  intent: Intent): IntegrationPointsDvir {
        val vehicleName = intent.extras?.getString("HOS_DVIR_VEHICLE_NAME").orEmpty()
        val trailerName = intent.extras?.getString("HOS_DVIR_TRAILER_NAME").orEmpty()
        /**
         * One name is enough: vehicle "T12" with no trailer passes, and only both names blank
         * fails.
         */
        if (vehicleName.isEmpty() && trailerName.isEmpty()) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_NO_EQUIPMENT_TO_INSPECT, "No Vehicle or Trailer to Inspect")
        }

        val inspectorType = try {
            intent.getStringExtra("HOS_DVIR_INSPECTOR_TYPE")?.let {
                // valueOf throws IllegalArgumentException for a name matching no constant, which
                // is mapped to DVIR_ERROR_INVALID_INSPECTOR_TYPE; a missing extra throws
                // InvalidPropertyException instead.
                InspectorType.valueOf(it)
            } ?: throw InvalidPropertyException(
                ErrorCode.InvalidProperty,
                "Missing required intent extra"
            )
        } catch (ex: IllegalArgumentException) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_INVALID_INSPECTOR_TYPE, "Invalid inspector type")
        }

        val tripType = try {
            intent.getStringExtra("HOS_DVIR_TRIP_TYPE")?.let {
                InspectionType.valueOf(it)
            } ?: throw InvalidPropertyException(
                ErrorCode.InvalidProperty,
                "Missing required intent extra"
            )
        } catch (ex: IllegalArgumentException) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_INVALID_TRIP_TYPE, "Invalid trip type")
        }

        val vehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
        val trailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
        /**
         * It is an error only when both lookups fail; if just the trailer is missing, the DVIR is
         * built for the vehicle alone.
         */
        if (vehicle == null && trailer == null) {
            return IntegrationPointsDvir(null, ResultCode.DVIR_ERROR_EQUIPMENT_NOT_FOUND, "Vehicle and Trailer not found")
        }

        val dvirRecords = mutableListOf<DvirForm>()
        /**
         * Taken once so the vehicle and trailer records carry the same date.
         */
        val logTime = RDateTime.now()


        // Use the equipment's first assigned form, otherwise fall back to the default template
        vehicle?.let { veh ->
            val vehicleDvirForm =
                veh.formIds?.asSequence()?.map(equipmentUtil::getForm)?.firstOrNull()
                    ?: dvirFormDao.getFormTemplateByNameQuery("Tractor")?.also(dvirFormDao::loadRelations)

            // Because the sequence is lazy, getForm runs only for the first form id, and if that
            // returns null the Tractor template is used. With no form at all the vehicle adds no
            // record, so the list can end up empty.
            vehicleDvirForm?.let {
                dvirRecords.add(
                    dvirUtil.buildDvirRecordFromDvirForm(
                        dvirForm = it,
                        equipmentId = veh.id,
                        date = logTime
                    )
                )
            }
        }

        /**
         * The trailer follows the same form choice, with the Trailer template as the fallback.
         */
        trailer?.let { trail ->
            val trailerDvirForm =
                trail.formIds?.asSequence()?.map(equipmentUtil::getForm)?.firstOrNull()
                    ?: dvirFormDao.getFormTemplateByNameQuery("Trailer")?.also(dvirFormDao::loadRelations)

            trailerDvirForm?.let {
                dvirRecords.add(
                    dvirUtil.buildDvirRecordFromDvirForm(
                        dvirForm = it,
                        equipmentId = trail.id,
                        date = logTime
                    )
                )
            }
        }

        /**
         * runBlocking holds the calling thread until the DVIR is built from the collected records.
         */
        return runBlocking {
            val dvir = dvirUtil.buildDvirFromDvirForms(
                userSession = userSession,
                dvirForms = dvirRecords,
                inspectionType = tripType,
                inspectorType = inspectorType
            )

            IntegrationPointsDvir(
                dvir = dvir,
                resultErrorCode = ResultCode.HOS_SUCCESS,
                resultErrorDesc =  ""
            )
            }

    }


}
