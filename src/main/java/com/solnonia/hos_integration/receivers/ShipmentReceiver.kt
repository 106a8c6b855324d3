/*
 * Answers intent requests about the driver's shipping documents. These are stored in user
 * preferences as two parallel comma-separated strings: shipment numbers and their commodity
 * descriptions. A manifest request replies with the current daily's driver id and carrier, plus
 * both lists split into arrays. Any other request adds or removes shipments: the two stored
 * strings are zipped into an ordered map, the incoming ids are applied, and the map is joined back
 * into strings. Only when a joined string differs from what is stored is a shipping-document
 * remark event created, on the application scope and IO dispatcher, and the reply does not wait
 * for it.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ShipmentReceiver(
    private val applicationScope: CoroutineScope,
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver<String?>(context, intent, session) {

    /**
     * Any parsed action other than ADD goes to the removal branch of go().
     */
    enum class ShipmentActionType {
        ADD, REMOVE
    }

    override fun go() {
        if ("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" == requestIntent.action) {
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val response = Intent(resultAction)
            response.putExtra("HOS_EXTRA_SM_DRIVER_ID", daily.userServerId)
            response.putExtra("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)
            // Trimming before dropping trailing blanks turns "A, B, " into ["A", "B"], and an
            // empty preference gives an empty array.
            response.putExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS", userPrefs.shipmentDocsManifest.split(Regex(",")).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())
            response.putExtra("HOS_EXTRA_SM_COMMODITY", userPrefs.shippingDocsShipperCommodity.split(Regex(",")).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())

            sendSuccess(response)
        } else {
            // ADD is passed as the fallback when parsing the HOS_ACTION_TYPE extra.
            val shipmentAction = EnumUtils.getEnum(ShipmentActionType::class.java, requestIntent.getStringExtra("HOS_ACTION_TYPE"), ShipmentActionType.ADD)
            try {
                // An empty preference splits into one blank entry, which dropLastWhile removes, so
                // the list starts empty.
                val manifestShipments: MutableList<String> = userPrefs.shipmentDocsManifest.split(Regex(",")).dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()
                val descriptions: MutableList<String> = userPrefs.shippingDocsShipperCommodity.split(Regex(",")).dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()

                // Each stored shipment keyed to its description; missing descriptions become "N/A"
                val shipmentMap = manifestShipments.mapIndexed { i, manifest ->
                    Pair(manifest, if (i <= descriptions.size - 1) descriptions[i] else "N/A")
                }.toMap(LinkedHashMap<String, String>())

                val shipments = (requestIntent.getStringArrayExtra("HOS_SHIPMENT_ID") ?: arrayOf()).dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()
                // Descriptions are not filtered, so they stay index-aligned with the incoming ids.
                val shipmentDescription: MutableList<String> = (requestIntent.getStringArrayExtra("HOS_SHIPMENT_DESCRIPTION") ?: arrayOf()).map { it.trim() }.toMutableList()

                when (shipmentAction) {
                    ShipmentActionType.ADD -> {
                        shipments.forEachIndexed { i, s ->
                            val description = shipmentDescription.getOrNull(i)

                            // A missing or empty description at this index stores "N/A", so every
                            // key has a description and the two joined strings keep the same
                            // count.
                            if (description.isNullOrEmpty()) {
                                shipmentMap[s] = "N/A"
                            } else {
                                shipmentMap[s] = description
                            }
                        }
                    }

                    else -> {
                        // Ids not present in the map are ignored by remove.
                        shipments.forEach { i ->
                            shipmentMap.remove(i)
                        }
                    }
                }

                // The LinkedHashMap keeps insertion order, so keys and values join in matching
                // positions. Re-adding an existing id replaces its description in place, and new
                // ids go at the end. For example, stored "A, B" and "x" with ADD ["B","C"] and
                // ["y"] gives "A, B, C" and "x, y, N/A".
                val finalManifestString = shipmentMap.keys.joinToString(separator = ", ")
                val finalDescription = shipmentMap.values.joinToString(separator = ", ")

                // Unchanged results, such as removing an unknown id, create no event but still
                // reply success.
                if (userPrefs.shipmentDocsManifest != finalManifestString || userPrefs.shippingDocsShipperCommodity != finalDescription) {

                    // Vehicle bus data and the daily are read here, before the coroutine runs.
                    val vbusData = vbusChangedEvents.value.vbusData

                    // The event carries the full resulting list, not just the change.
                    val shippingDocs: List<ShippingDoc> = shipmentMap.map { (manifest, desc) ->
                        ShippingDoc(manifest, desc)
                    }

                    val dailyCache = userSession.driverDailyCache
                    val daily = dailyCache.getDaily(RDateTime.now())

                    // The launched coroutine is not awaited, so sendSuccess runs without waiting
                    // for it. Exceptions thrown inside it are outside this try block.
                    applicationScope.launch {
                        val time = RDateTime.now()
                        withContext(eventFactory.dispatcherProvider.io) {
                            eventFactory.createShippingDocChangedRemarkEvent(userSession, vbusData, time, daily, driverDailyUtil, shippingDocs)
                        }
                    }
                }
                sendSuccess("")
            } catch (e: Exception) {
                // The failure code follows the parsed action type.
                val result =
                    if (shipmentAction == ShipmentActionType.ADD)
                        ResultCode.CHANGE_SHIPMENT_ERROR_ADD_FAILED
                    else
                        ResultCode.CHANGE_SHIPMENT_ERROR_REMOVE_FAILED
                Timber.tag(TAG).e(e, "ADD/REMOVE shipment from intent failed")
                sendFailure(result, e.message ?: "")
            }
        }
    }
}
