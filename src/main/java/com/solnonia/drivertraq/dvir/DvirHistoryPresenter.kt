/*
 * Loads recent certified inspection reports for the vehicles and trailers in the driver's current
 * cycle and hands them to the history screen as view models. retrieveDvirFormHistory checks for a
 * running job and for the network, then starts the spinner. On the IO dispatcher it builds the
 * request filters, fetches the first page and passes it to processPagedResponseBody, which walks
 * the remaining pages and converts each one through processPage. Back on the main dispatcher the
 * fragment receives the list, the spinner stops and any error is shown. dvirFormHistoryJob is the
 * only state, and it keeps a second load from starting while one is active.
 */
package com.solnonia.drivertraq.dvir

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.okhttp.PageLinks
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class DvirHistoryPresenter(
    private val dvirHistoryView: DvirHistoryFragment,
    private val dvirFormHistoryApiRequest: DvirFormHistoryApiRequest,
    private val acctPropUtils: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils,
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : DvirHistoryContract.Presenter {

    /**
     * Holds the job from the latest load; while it is active, further calls to
     * retrieveDvirFormHistory return at once.
     */
    private var dvirFormHistoryJob: Job? = null

    // Collects the first page and then follows the "next" links of the Link header until none is left
    private suspend fun processPagedResponseBody(context: Context, account: Account, body: VtResponseBody<List<DvirFormHistory>>): ArrayList<DvirFormHistoryViewModel> {
        val lsDvirHistoryViewModels = ArrayList<DvirFormHistoryViewModel>()
        var apiBody = body
        // A null page body counts as an empty page, so it adds nothing, but paging still continues
        // from its Link header.
        lsDvirHistoryViewModels.addAll(processPage(context, apiBody.body ?: emptyList()))

        var pageLinks = PageLinks(apiBody.rawResponse.header("Link"))
        var nextPageUrl = pageLinks.next
        // Paging ends only when PageLinks gives an empty next link; pages are fetched one after
        // another and appended in page order.
        while (nextPageUrl.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            apiBody = dvirFormHistoryApiRequest.getNextPage(account, nextPageUrl) as VtResponseBody<List<DvirFormHistory>>
            lsDvirHistoryViewModels.addAll(processPage(context, apiBody.body ?: emptyList()))
            pageLinks = PageLinks(apiBody.rawResponse.header("Link"))
            nextPageUrl = pageLinks.next
        }

        return lsDvirHistoryViewModels
    }

    /**
     * Turns one page of records into view models, keeping only certified forms. For each kept form
     * it gathers the points marked defective across all areas, then resolves the equipment name
     * and inspector text. Three forms with one certified yield a one-element list.
     */
    fun processPage(context: Context, lsDvirForms: List<DvirFormHistory>): ArrayList<DvirFormHistoryViewModel> {
        val lsDvirHistoryViewModels = ArrayList<DvirFormHistoryViewModel>()

        lsDvirForms.forEach { dvirForm: DvirFormHistory ->
            val status = dvirForm.status

            // return@forEach skips to the next form rather than leaving processPage.
            if (status != DvirStatus.CERTIFIED) return@forEach

            val equipment = equipmentUtil.getEquipmentByServerId(dvirForm.equipmentId)

            val defectivePoints = ArrayList<DvirPoint>()
            dvirForm.areas!!.forEach { area: DvirArea ->
                val failedPoints = area.dvirPoints.filter { point: DvirPoint ->
                    point.value == TriStateValue.DEFECTIVE
                }
                defectivePoints.addAll(failedPoints)
            }

            // A driver inspection shows the driver's full name, looked up by user id, or an empty
            // string when no user is found; any other inspector type shows its localized label.
            val inspector =
                if (dvirForm.inspectorType == InspectorType.DRIVER) {
                    userUtils.getUserByServerId(dvirForm.userId)?.fullName ?: ""
                } else {
                    dvirForm.inspectorType!!.getLabel(context)
                }

            val dvirViewModel = DvirFormHistoryViewModel.Builder().apply {
                dateInspected = dvirForm.startTime
                dvirPoints = defectivePoints
                // A missing server id becomes 0.
                dvirFormServerId = dvirForm.serverId ?: 0
                equipmentName = equipment!!.name
                inspectionType = dvirForm.inspectionType!!.getLabel(context)
                this.inspector = inspector
            }.build()

            lsDvirHistoryViewModels.add(dvirViewModel)
        }

        return lsDvirHistoryViewModels
    }

    override fun retrieveDvirFormHistory(context: Context, userSession: UserSession, instant: RDateTime) {

        // Calls made while a load runs are ignored; once the job completes, a new call starts a
        // fresh load.
        if (dvirFormHistoryJob?.isActive == true) return

        // Without a network only the message is shown; no spinner or job is started.
        if (!networkUtils.isNetworkAvailable) {
            val message = context.getString(R.string.dvir_history_no_network_connection)
            dvirHistoryView.showErrorMessage(message)
            return
        }

        // Display a progress bar while loading
        dvirHistoryView.startProgressSpinner()

        // Launched on the main dispatcher, so the view callbacks run on the main thread while the
        // data and network work runs inside withContext on the IO dispatcher.
        dvirFormHistoryJob = applicationScope.launch(coroutineDispatcherProvider.main) {
            // Any failure, including one on a later page, is logged and its message is shown.
            // The job then ends without a result.
            runCatching {
                withContext(coroutineDispatcherProvider.io) {
                    val masterBuses = userSession.rHosAlg
                    val country = userSession.userPrefs.country

                    val numLogDays = acctPropUtils.hosLogDays
                    // Ids come from the vehicle and trailer history of every daily in the cycle,
                    // and entries without a server id are dropped. For example, vehicles 5 and 7
                    // and trailer 9 give "5,7,9"; repeated ids are kept.
                    val dailies = DriverDailyUtil.getDailiesInCycle(userSession, masterBuses, country, numLogDays)
                    val vehicleAndTrailerServerIds = dailies.flatMap { daily: DriverDaily ->
                        val adequateVehicles = daily.vehicleHistory.mapNotNull { it.serverId?.toString() }

                        val adequateTrailers = daily.trailerHistory.mapNotNull { it.serverId?.toString() }

                        adequateVehicles + adequateTrailers
                    }
                    val vehicleAndTrailerServerIdsCsv = vehicleAndTrailerServerIds
                        .filter { it.isNotEmpty() }
                        .joinToString(",")

                    // With no equipment ids no request is made, and the view receives an empty
                    // list.
                    if (vehicleAndTrailerServerIdsCsv.isBlank()) {
                        return@withContext emptyList<DvirFormHistoryViewModel>()
                    }

                    // The query covers the 30 days up to the given instant, with both ends
                    // formatted by DateParser.iso8601F.
                    val startTime = instant.minusDays(30)

                    // Server filters: non-template forms with defects for the listed equipment,
                    // sorted by the value -start_time.
                    val filters = HashMap<String, String>().apply {
                        put(DVIR_START_DATE, DateParser.iso8601F.print(startTime))
                        put(DVIR_END_DATE, DateParser.iso8601F.print(instant))
                        put(VEHICLE_IDS, vehicleAndTrailerServerIdsCsv)
                        put(DVIR_TEMPLATE, "false")
                        put(DVIR_DEFECTS_ONLY, "true")
                        put(API_SORT_PARAM, SORT_DESC_TIME_FIELD)
                    }

                    val account = userSession.androidAccount
                    @Suppress("UNCHECKED_CAST")
                    val body = dvirFormHistoryApiRequest.getData(userSession.androidAccount, filters) as VtResponseBody<List<DvirFormHistory>>
                    processPagedResponseBody(context, account, body)
                }
            }.onSuccess { dvirHistoryView.setDvirFormHistoryVMList(it) }.onFailure { e -> Timber.e(e) }
                // stopProgressSpinner resets the empty text, so the error is shown after it.
                .also { dvirHistoryView.stopProgressSpinner() }
                .onFailure { e -> dvirHistoryView.showErrorMessage(e.localizedMessage ?: e.toString()) }
        }
    }

    /**
     * Query parameter names and values sent with the history request.
     */
    companion object {
        const val DVIR_DEFECTS_ONLY = "defects-only"
        const val DVIR_TEMPLATE = "is-template"
        const val VEHICLE_IDS = "equipment-id"
        const val DVIR_START_DATE = "dvir.from-start-time"
        const val DVIR_END_DATE = "dvir.to-start-time"
        const val API_SORT_PARAM = "sort"
        const val SORT_DESC_TIME_FIELD = "-start_time"
    }
}
