/*
 * Answers a request intent with a JSON report of the current vehicle's active diagnostics and
 * malfunctions. go first reads the active diagnostics as a one-time snapshot, then reads the
 * vehicle's malfunctions. Each record becomes an EldMalfunctionDataModel with a localized
 * description. Both lists and their non-empty flags are wrapped in
 * MalfunctionAndDiagnosticsQueryDataModel, serialized with Gson and put into a reply intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.description
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.EldMalfunctionDao

class MalfunctionAndDiagnosticCountReceiver(
        context: Context,
        intent: Intent,
        session: UserSession?,
        private val eldMalfunctionDao: EldMalfunctionDao,
        private val gson: Gson
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        // The query is scoped to the user's server id, a one-element vehicle list and the current
        // time. RDateTime.now() must be a KotlinxDateTime here, or the cast throws.
        val diagnosticsFlowable = eldMalfunctionDao.getAllActiveDiagnosticsObservable(
            userPrefs.userServerId, listOf(userPrefs.vehicleAssetId), RDateTime.now() as KotlinxDateTime
        )
        // blockingFirst blocks the calling thread until the first emission, and only that snapshot
        // is used.
        val diagnostics = diagnosticsFlowable.blockingFirst().map {
            // DiagMissing records keep their own stored description, so the !! throws if that
            // field is null. Every other event type takes its text from the string resource tied
            // to the type.
            val description = if (it.eventType != DiagMissing) context.getString(it.eventType.description) else it.description
            // Epoch millis of the same begin instant are sent beside the serialized RDateTime, so
            // consumers can read a plain number.
            EldMalfunctionDataModel(it.beginTimestamp, (it.beginTimestamp as KotlinxDateTime).innerInstant.toEpochMilliseconds(), description!!, it.eventType, it.eventType.getName())
        }

        // Unlike diagnostics, malfunctions are filtered only by vehicle asset id, with no user or
        // time argument.
        val malfunctions = eldMalfunctionDao.getAnyMalfunctions(vehicleAssetId = userPrefs.vehicleAssetId).map {
            EldMalfunctionDataModel(it.beginTimestamp, (it.beginTimestamp as KotlinxDateTime).innerInstant.toEpochMilliseconds(), context.getString(it.eventType.description), it.eventType, it.eventType.getName())
        }

        // Both flags are simply list non-emptiness, so one active diagnostic makes
        // hasUnreadDataDiagnostic true.
        val result = MalfunctionAndDiagnosticsQueryDataModel(
                hasUnreadDataDiagnostic = diagnostics.isNotEmpty(),
                hasMalfunctions = malfunctions.isNotEmpty(),
                diagnostics = diagnostics,
                malfunctions = malfunctions
        )

        // The reply action is the request action with "_RESULT" appended.
        val returnIntent = Intent("${requestIntent.action}_RESULT").apply {
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            // The caller's request code is echoed back, or -1 if the request carried none.
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            putExtra("HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON", gson.toJson(result))
        }

        sendSuccess(returnIntent)
    }

    data class MalfunctionAndDiagnosticsQueryDataModel(
            val hasUnreadDataDiagnostic: Boolean,
            val hasMalfunctions: Boolean,
            val diagnostics: List<EldMalfunctionDataModel>,
            val malfunctions: List<EldMalfunctionDataModel>
    )

    data class EldMalfunctionDataModel(
            val beginTimestamp: RDateTime,
            val beginTimestampMillis: Long,
            val description: String,
            val event_type: REventType,
            val event_type_name: String,
    )
}
