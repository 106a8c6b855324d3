/*
 * Lets the driver send an ELD output file either by email or to a web service, then reports the
 * outcome. onCreate fixes the transfer window, the driver daily, the selected vbus device, the ELD
 * identifier and the registration id into lateinit fields. buildFmcsaData, getUsers and the
 * request helpers read those fields later, so onCreate must run before any of them. Choosing an
 * option opens CommentOutputFileDialog with request code 1 (email) or 4 (web service), and its
 * result comes back through onActivityResult with the comment. Code 1 passes the work to
 * DataTransferUtils, while code 4 builds the data model, renders the CSV, submits it, and reports
 * through dataTransferSuccess or dataTransferFailure.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.datatransfer.output.FmcsaDataModel
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.hos.model.impl.FmcsaResponseModel.FmcsaValidationStatus
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDays
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.getFilteredHistoryForFmcsa
import com.solnonia.vtlib.model.impl.getLastELDIdentifier
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.SnackBarHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.getTAG

import dagger.android.support.AndroidSupportInjection

import java.util.Locale
import java.util.NoSuchElementException

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Dialog fragment that acts as click listener for its own three option views. selectedVehicleList
 * is printed only once, when onCreateDialog builds the view, so the host should set it before the
 * view is created.
 */
@Suppress("HardCodedStringLiteral")
class UsaDataTransferDialog : VtDialogFragment(), VtOnClickListener {
    /**
     * Used only on the web-service path, request code 4, to submit the built FmcsaSubmitModel.
     */
    @Inject
    lateinit var fmcsaApiRequest: FmcsaApiRequest
    /**
     * Not injected. It is assigned inside the request-code-4 coroutine just before the IO call and
     * dismissed after it, so it stays uninitialized until a web-service transfer starts.
     */
    lateinit var progressDialog: ProgressDialogFragment
    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    @Inject
    lateinit var networkUtils: NetworkUtils
    /**
     * Held as a Provider, so makeDriversWhoHaveDrivenVehicleRequest asks it for a request object
     * through get() on each call.
     */
    @Inject
    lateinit var driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    lateinit var accountGeneral: AccountGeneral

    /**
     * Read only in buildFmcsaData, to load the unidentified driver's events for the selected
     * vehicles within the transfer window.
     */
    @Inject
    lateinit var driverHistoryDao: DriverHistoryDao

    /**
     * Set in onCreate from the last ELD identifier in the HOS history for selectedVbusDevice. It
     * goes into both the submit model and the authentication value.
     */
    internal lateinit var eldIdentifier: String
    internal lateinit var eldRegistrationId: String
    /**
     * The moment the dialog was created. It is the end of the transfer window and the event time
     * given to the appended copy of the last duty status.
     */
    private lateinit var instant: KotlinxDateTime
    /**
     * Start of the window: the start of the day of instant, minus cycleDays. For an 8-day cycle
     * opened at 14:30 on day D, it is 00:00 on day D minus 8.
     */
    private lateinit var beginTime: KotlinxDateTime
    private lateinit var cycleDays: KotlinxDays
    /**
     * Falls back to VbusDevice.NONE when no vehicle or device is selected. The ELD identifier and
     * the registration id are both looked up for this value.
     */
    internal lateinit var selectedVbusDevice: VbusDevice
    /**
     * When null, no snackbar is shown, but the success or failure broadcasts are still sent.
     */
    var listener: UsaDataTransferVehicleSelectionListener? = null
    /**
     * Empty means buildFmcsaData applies no vehicle filter and passes an empty VIN to the
     * authentication value.
     */
    var selectedVehicleList: Set<Asset> = setOf()
    /**
     * The driver daily for instant. It supplies the carrier, the trailers, the co-driver and the
     * vehicle used to look up other drivers.
     */
    private lateinit var daily: DriverDaily

    /**
     * Reports a failed transfer. When ignoreForMalfunction is true and the daily's vehicle has no
     * active MalTransfer malfunction, it records one, so a second failure while one is active adds
     * nothing. It then shows a snackbar on the listener's host and broadcasts the message.
     */
    fun dataTransferFailure(message: String?, ignoreForMalfunction: Boolean) {
        val appComponent = appComponent
        val eldMalfunctionDao = appComponent.eldMalfunctionDao
        val vehicleId = daily.vehicle?.id
        if (ignoreForMalfunction && vehicleId != null && eldMalfunctionDao.getActiveMalfunctions(
                listOf("MalTransfer"),
                vehicleId,
            ).isEmpty()
        ) {
            // Runs in applicationScope rather than a scope tied to this dialog, because the dialog
            // is dismissed a few lines below.
            applicationScope.launch {
                DataTransferUtils.createDataTransferMalfunction(this@UsaDataTransferDialog, vehicleId)
            }
        }

        val ctx = appContext
        // The listener holds the hosting fragment and the view the snackbar is shown on
        listener?.let {
            val msg = ctx.getString(R.string.data_transfer_failure_message)
            // Any host other than DriverOptionFragment is cast to RoadsideInspectionStartFragment,
            // so the host is expected to be one of these two types, or the cast throws.
            when (val host = it.host) {
                is DriverOptionFragment -> {
                    dialog?.dismiss()
                    SnackBarHelper(host.requireContext(), it.view, msg).apply {
                        centerText()
                        showSnackBar()
                    }
                }

                else -> {
                    dialog?.dismiss()
                    SnackBarHelper((host as RoadsideInspectionStartFragment).requireContext(), it.view, msg).apply {
                        centerText()
                        showSnackBar()
                    }
                }
            }
        }

        // Sent whether or not a listener exists. message may be null, which is what the
        // request-code-4 path passes when the submission threw.
        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
            .putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", message)
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
    }

    /**
     * Same host handling as the failure path, using the success text. The broadcast carries no
     * extras.
     */
    internal fun dataTransferSuccess() {
        listener?.let {
            val msg = appContext.getString(R.string.data_transfer_success_message)
            when (val host = it.host) {
                is DriverOptionFragment -> {
                    dialog?.dismiss()
                    SnackBarHelper(host.requireContext(), it.view, msg).apply {
                        centerText()
                        showSnackBar()
                    }
                }

                else -> {
                    dialog?.dismiss()
                    SnackBarHelper((host as RoadsideInspectionStartFragment).requireContext(), it.view, msg).apply {
                        centerText()
                        showSnackBar()
                    }
                }
            }
        }

        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * Receives the CommentOutputFileDialog result. The comment becomes an empty string when data
     * is null or the extra is missing.
     */
    @Suppress("ReturnCount")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val comment = data?.getStringExtra("EXTRA_OUTPUT_FILE_COMMENT") ?: ""
        // Request code 1 comes from the email option and 4 from the web-service option, both set
        // in onVtButtonClick. A code of 1 or 4 with a result other than RESULT_OK does nothing.
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                // The monitoring broadcast goes out before the connectivity check, so receivers
                // see it even when the transfer then fails for lack of network.
                LocalBroadcastManager
                    .getInstance(appContext)
                    .sendBroadcast(
                        Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"),
                    )

                // Without network it shows a message dialog, reports failure without raising a
                // malfunction, and returns before any coroutine starts.
                if (!networkUtils.isNetworkAvailable) {
                    val msg = appContext.getString(R.string.error_connectivity, '4')
                    val title = appContext.getString(R.string.error_connectivity_title) ?: ""
                    MessageDialog.newInstance(title, msg).show(parentFragmentManager, null)
                    dataTransferFailure(msg, false)
                    return
                }

                // Email delivery is handled by DataTransferUtils, which receives this dialog
                // together with the comment.
                applicationScope.launch(dispatcherProvider.main) {
                    DataTransferUtils.submitToFmcsaEmail(this@UsaDataTransferDialog, comment)
                }
            }

            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    LocalBroadcastManager
                        .getInstance(appContext)
                        .sendBroadcast(
                            Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"),
                        )

                    if (!networkUtils.isNetworkAvailable) {
                        val msg = appContext.getString(R.string.error_connectivity, '4')
                        val title = appContext.getString(R.string.error_connectivity_title) ?: ""
                        MessageDialog.newInstance(title, msg).show(parentFragmentManager, null)
                        dataTransferFailure(msg, false)
                        return
                    }

                    // Launched on the main dispatcher so the progress and error dialogs can be
                    // shown. Building and submitting the data switches to the IO dispatcher below.
                    applicationScope.launch(dispatcherProvider.main) {
                        val journeyIntegrationMessage = appContext.getString(R.string.data_transfer_progress_message)
                        progressDialog =
                            ProgressDialogFragment.newInstance(
                                false,
                                false,
                                journeyIntegrationMessage,
                                null,
                            )
                        progressDialog.showDialog(parentFragmentManager, "ProgressDialog")

                        // Null when any step throws, including the RuntimeException buildFmcsaData
                        // raises when the current user or the authentication value is missing.
                        val response = withContext(dispatcherProvider.io) {
                            try {
                                val outputModel = buildFmcsaData(comment)
                                val outputGenerator =
                                    CsvOutputGenerator(outputModel, devicePrefs, appComponent.equipmentUtil, false)
                                val builder = FmcsaSubmitModel.Builder()
                                builder.comment(comment)
                                builder.eldIdentifier(eldIdentifier)
                                // The file name is taken from the generator before
                                // generateDataOutput runs. generateDataOutput is what fills
                                // outputStringBuilder, which is read right after it.
                                builder.eldFilename(outputGenerator.fileName)
                                outputGenerator.generateDataOutput()
                                builder.eldFileContent(outputGenerator.outputStringBuilder.toString())
                                builder.eldRegistrationId(eldRegistrationId)
                                builder.deviceCombination(selectedVbusDevice)
                                val submitModel = FmcsaSubmitModel(builder)
                                fmcsaApiRequest.submit(userSession.androidAccount, submitModel)
                            } catch (e: Exception) {
                                Timber.tag(getTAG()).e(e, "Unknown Error Occurred")
                                null
                            }
                        }

                        // State loss is allowed because this code resumes after a suspending call,
                        // when the fragment's state may already be saved.
                        progressDialog.dismissAllowingStateLoss()
                        if (response != null) {
                            // The error list dialog appears only when the status is Error and at
                            // least one error entry exists. An Error status with a null or empty
                            // list takes the success branch.
                            if (response.status == FmcsaValidationStatus.Error && !response.errors.isNullOrEmpty()) {
                                val errorLayoutView = View.inflate(
                                    requireActivity(),
                                    R.layout.fmcsa_data_transfer_error_layout,
                                    null,
                                )
                                val expListView = errorLayoutView.findViewById<ExpandableListView>(R.id.expandableErrorLv)
                                expListView.setAdapter(FmcsaErrorListAdapter(requireContext(), response.errors.orEmpty().filterNotNull()))
                                AlertDialog.Builder(requireContext()).apply {
                                    setTitle("Data Transfer Error")
                                    setView(errorLayoutView)
                                    setNegativeButton(R.string.cancel, null)
                                    create().show()
                                }
                                // Only entries whose own type is Error supply the message, and the
                                // first one wins. When it equals the invalid registration text,
                                // the failure also records a transfer malfunction.
                                val errorList = response.errors.orEmpty().filterNotNull().filter { it.errorType == FmcsaValidationStatus.Error }
                                val fmcsaErrorMessage = errorList.map { it.message }.firstOrNull() ?: ""
                                dataTransferFailure(
                                    fmcsaErrorMessage,
                                    fmcsaErrorMessage == "Invalid ELD Registration Information",
                                )
                            } else {
                                dataTransferSuccess()
                                // Besides the dialog?.dismiss inside dataTransferSuccess, this
                                // dismisses the fragment itself.
                                dismissAllowingStateLoss()
                            }
                        } else {
                            dataTransferFailure(null, false)
                        }
                    }
                }
            }

            else -> {
                // Any other request code is passed to super, and the dialog closes.
                super.onActivityResult(requestCode, resultCode, data)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Assembles the model from filtered history. It keeps events in the window, optionally filters
     * by vehicle, appends a copy of the last duty status stamped at instant, and moves earlier
     * events to beginTime. It also adds the authentication value, trailers, unidentified-driver
     * events and users. It throws a RuntimeException when the current user or the authentication
     * value is missing.
     */
    @Suppress("LongMethod")
    internal suspend fun buildFmcsaData(comment: String): FmcsaDataModel {
        val user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException("${getTAG()} buildFmcsaData")
        val eventFilteredList =
            userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().getFilteredHistoryForFmcsa(beginTime, instant).filter {
                acctPropUtils.allowAobrdFeature || it.regulationMode.isELD()
            }.toMutableList()

        val vehiclesFilteredList =
            if (selectedVehicleList.isNotEmpty()) {
                val list = mutableListOf<DriverHistory>()
                eventFilteredList.forEach { driverHistory ->
                    if (selectedVehicleList.any {
                            (it.id == driverHistory.vehicleAssetId) || (driverHistory.vehicleAssetId == null)
                        }
                    ) {
                        list.add(driverHistory)
                    }
                }

                list.toMutableList()
            } else {
                eventFilteredList
            }

        if (vehiclesFilteredList.isNotEmpty()) {
            // The sequence number comes from the last filtered event of any type, defaulting to 0,
            // and the appended copy gets that number plus 1.
            val sequenceNumber = vehiclesFilteredList.last().eventSequenceIdentifier ?: 0L
            try {
                // last throws NoSuchElementException when no duty status is present. That is
                // caught and logged, and the list is then sent without an appended record.
                val lastDutyStatus = vehiclesFilteredList.last { it.eventType is DutyStatus }
                val modifiedHistory =
                    DriverHistory.Builder(lastDutyStatus)
                        .apply {
                            eventTime(instant)
                            eventSequenceIdentifier(sequenceNumber + 1)
                        }
                        .build()
                vehiclesFilteredList.add(modifiedHistory)
            } catch (e: NoSuchElementException) {
                Timber.tag(getTAG()).e(e, "Data Transfer no duty status in history list.")
            }
        }

        val transmitList =
            vehiclesFilteredList.map { driverHistory ->
                var history = driverHistory

                // Events before the window are moved to beginTime; for example, a status that
                // began two days earlier shows at the window start. Events at
                // START_OF_FIRST_DAY_IN_1970 also get the current user's email, or the session
                // username, as their username.
                if (history.eventTime < beginTime) {
                    history =
                        DriverHistory.Builder(history)
                            .apply {
                                eventTime(beginTime)
                                if (history.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                                    username(userUtils.getUserByServerId(userSession.getUserServerId())?.email ?: userSession.username)
                                }
                            }
                            .build()
                }

                history
            }.toMutableList()

        // Only the first selected vehicle's VIN reaches the authentication value, and an empty set
        // gives an empty VIN.
        val uniqueVehicle = selectedVehicleList.firstOrNull()
        val vehicleIdentificationNumber = uniqueVehicle?.vin ?: ""
        val accountId = accountGeneral.getAccountIdFromAccount(userSession.androidAccount)
        val token = accountGeneral.getAccountToken(userSession.androidAccount)
        val authToken =
            DataTransferUtils.getEldAuthenticationValue(
                appContext,
                eldRegistrationId,
                eldIdentifier,
                vehicleIdentificationNumber,
                userPrefs.cdlNumber,
                accountId,
                token,
            )

        // Keeps the names of at most the first three attached trailers.
        val trailers = daily.trailersAttached.map { it.name }.take(3)
        var dtcList: List<DriverHistory> = mutableListOf()
        var isDvirOccurred = false

        // With an unidentified driver session, that driver's valid events for the selected
        // vehicles over the window become dtcList. If any of them is Power, MalDiag, DutyStatus or
        // Intermediate, isDvirOccurred makes getUsers add the unidentified user.
        if (appState.unidentifiedDriverSession != null) {
            appState.unidentifiedDriverSession?.let { unsDriverSession ->
                val eventHistory = driverHistoryDao.getValidEventList(
                    unsDriverSession.userPrefs.userServerId,
                    selectedVehicleList.map { it.id },
                    beginTime = beginTime,
                    endTime = instant,
                )
                dtcList = eventHistory

                isDvirOccurred =
                    eventHistory.any {
                        it.eventType is Power || it.eventType is MalDiag || it.eventType is DutyStatus || it.eventType is Intermediate
                    }
            }
        }

        // A null authentication value aborts the build. The caller turns the exception into a null
        // response and a failure report.
        return if (authToken != null) {
            FmcsaDataModel(
                daily.carrier,
                daily.carrierDotNumber,
                daily.coDriverHistory.firstOrNull()?.serverId,
                instant,
                user.firstName,
                transmitList,
                user.lastName,
                userPrefs.cdlIssuingState!!.stateCode,
                userPrefs.cdlNumber,
                userUtils.getUserByServerId(userSession.getUserServerId())?.email ?: userSession.username,
                user.suffix,
                authToken,
                eldIdentifier,
                eldRegistrationId,
                selectedVehicleList,
                userPrefs.isExemptDriver,
                comment,
                cycleDays.inner.toString(),
                daily.shippingDocsManifest,
                userPrefs.startTimeOfDay,
                userPrefs.homeTerminalTimeZone,
                trailers,
                dtcList,
                getUsers(transmitList, user.serverId, isDvirOccurred),
            )
        } else {
            throw RuntimeException("Cannot build FMCSA Data Model")
        }
    }

    /**
     * Builds the user list in this order: drivers of the vehicle sorted by event time, then
     * non-driver editors sorted by event time, then possibly the unidentified user. Permissions
     * are refreshed from local accounts before everything is mapped to User.
     */
    @Suppress("LongMethod", "TooGenericExceptionThrown", "ThrowsCount")
    suspend fun getUsers(
        driverList: List<DriverHistory>,
        driverId: Long?,
        isDvirOccurred: Boolean,
    ): List<User> {
        val transmissionUsers = mutableListOf<DriverWhoHaveDrivenVehicle>()

        // A null driverId skips the vehicle-driver lookup entirely, so no network request is made.
        driverId?.let {
            val vehicleDrivers = getDriversWhoDroveVehicle(it, daily)
            transmissionUsers.addAll(vehicleDrivers.sortedBy { driver -> driver.eventTime })
        }

        val editUsers = mutableListOf<DriverWhoHaveDrivenVehicle>()
        // Reversing before distinctBy keeps the last edit-request event in list order for each
        // requester name. For example, edits by the same name at 08:00 and 10:00 keep 10:00.
        driverList
            .filter { it.recordOrigin == RecordOrigin.EditRequest }
            .reversed()
            .distinctBy { it.changeRequestedByName }
            .forEach {
                val user = userUtils.getUserByServerId(it.changeRequestedBy)
                // Only editors unknown locally, or lacking PERM_IS_DRIVER, are added. For unknown
                // users, the requester name stands in for both the name and the email.
                if (user == null || !user.permissions.contains(UserPermission.PERM_IS_DRIVER)) {
                    editUsers.add(
                        DataTransferUtils.createUser(it.eventTime, user?.fullName ?: it.changeRequestedByName ?: "", it.changeRequestedBy, if (user != null) user.email else it.changeRequestedByName ?: ""),
                    )
                }
            }

        transmissionUsers.addAll(editUsers.sortedBy { it.eventTime })

        if (isDvirOccurred) {
            val unidentifiedUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId
            if (unidentifiedUserId != null) {
                val unidentifiedUser = userUtils.getUserByServerId(unidentifiedUserId)
                    ?: throw NullPointerException("Unidentified driver cannot be null.")

                // Any existing entry with the unidentified user's id is removed first. The user
                // then appears once, last, with EPOCH time and driver permission.
                transmissionUsers.removeAll { it.userId == unidentifiedUser.serverId }
                val dvirUser =
                    DriverWhoHaveDrivenVehicle(
                        RDateTime.EPOCH,
                        unidentifiedUser.firstName,
                        unidentifiedUser.lastName,
                        unidentifiedUser.serverId ?: 0L,
                        unidentifiedUser.email,
                        unidentifiedUser.alias,
                    ).apply {
                        permissions.add(UserPermission.PERM_IS_DRIVER)
                    }
                transmissionUsers.add(dvirUser)
            }
        }

        // When a local account exists for the serverId, its permissions replace the entry's.
        // Otherwise the permissions set here are kept.
        transmissionUsers.forEach { user ->
            val userPermissions = user.permissions
            accountGeneral.getAccountByUserServerId(user.serverId).let { account ->
                account?.let {
                    userPermissions.clear()
                    userPermissions.addAll(accountGeneral.getUserPermissions(it))
                }
            }
        }

        return transmissionUsers.map { driver ->
            User().apply {
                serverId = driver.userId
                firstName = driver.firstName
                lastName = driver.lastName
                email = driver.email
                alias = driver.alias
                addAllPermission(driver.permissions)
            }
        }
    }

    /**
     * The first entry is the driver: the server's matching record with its time set to the last
     * active event, or, when there is no match, the current user stamped now. The remaining server
     * records follow as drivers. It throws when the current user is missing.
     */
    suspend fun getDriversWhoDroveVehicle(driverId: Long, dailyLogModel: DriverDaily): ArrayList<DriverWhoHaveDrivenVehicle> {
        val currentUser = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException("${getTAG()} buildFmcsaData")
        val returnList = ArrayList<DriverWhoHaveDrivenVehicle>()
        val response =
            dailyLogModel.vehicle?.let {
                // The response is empty when the daily has no vehicle or the vehicle has no
                // serverId, which leaves only the fallback current-user entry.
                it.serverId?.let { request ->
                    makeDriversWhoHaveDrivenVehicleRequest(request)
                }
            } ?: emptyList()

        val selectedDriver = response.find { it.userId == driverId }
        val driver =
            selectedDriver?.apply {
                permissions.add(UserPermission.PERM_IS_DRIVER)
                eventTime = userSession.rHosAlg.lastActiveEvent.eventTime
            } ?: DriverWhoHaveDrivenVehicle(
                RDateTime.now(),
                currentUser.firstName,
                currentUser.lastName,
                currentUser.serverId ?: 0L,
                currentUser.email,
                currentUser.alias,
            ).apply {
                permissions.add(UserPermission.PERM_IS_DRIVER)
            }

        returnList.add(driver)

        // The driver's own record is excluded, and each other record is copied into a new object
        // with driver permission added.
        response.filterNot { it.userId == driverId }.forEach { co ->
            val coDriver = DriverWhoHaveDrivenVehicle(co.eventTime, co.firstName, co.lastName, co.userId, co.email, co.alias)
            coDriver.permissions.add(UserPermission.PERM_IS_DRIVER)
            returnList.add(coDriver)
        }

        return returnList
    }

    /**
     * Queries the same window as the transfer, beginTime to instant. A null body yields an empty
     * list.
     */
    suspend fun makeDriversWhoHaveDrivenVehicleRequest(vehicleId: Long): List<DriverWhoHaveDrivenVehicle> {
        val request = driversWhoHaveDrivenVehicleApiRequest.get()
        val result =
            request.getDriversWhoHaveDrivenVehicle(
                userSession.androidAccount,
                beginTime,
                instant,
                vehicleId,
            )
        return result.body ?: emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, as dagger-android fragments require.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The order matters: instant must exist before daily and beginTime, and selectedVbusDevice
        // before the identifier and registration lookups.
        instant = RDateTime.now()
        daily = userSession.driverDailyCache.getDaily(instant)
        cycleDays =
            RDriveLimits.getDriveLimits(
                userPrefs.cargo,
                userPrefs.cycle,
            ).cycleDays
        beginTime = instant.withTimeAtStartOfDay().minusDays(cycleDays.inner)
        selectedVbusDevice = (appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE)
        eldIdentifier =
            rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastELDIdentifier(
                acctPropUtils,
                selectedVbusDevice,
            )

        eldRegistrationId =
            acctPropUtils.getEldRegistrationId(
                selectedVbusDevice,
            )
    }

    /**
     * Shows the selected license plates joined with commas, with a null plate shown as empty. All
     * three option views share this fragment as their click listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View = View.inflate(requireActivity(), R.layout.dialog_transfer_data, null)
        view.apply {
            findViewById<TextView>(R.id.selectedVehiclesTv).text =
                String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.transfer_eld_output_file_selected_vehicle),
                    selectedVehicleList.joinToString { it.licensePlate.orEmpty() },
                )

            findViewById<View>(R.id.emailLL).setOnClickListener(this@UsaDataTransferDialog)
            findViewById<View>(R.id.webServiceLL).setOnClickListener(this@UsaDataTransferDialog)
            findViewById<Button>(R.id.transferDataCancelBtn).setOnClickListener(this@UsaDataTransferDialog)
        }

        // The themed wrapper gives the AlertDialog the HosRecap dialog style without changing the
        // activity theme.
        val dialog = ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        return AlertDialog.Builder(dialog).setView(view).create()
    }

    override fun onDestroy() {
        super.onDestroy()
        (parentFragmentManager.findFragmentByTag("COMMENT_DIALOG_TAG") as CommentOutputFileDialog?)?.let {
            val currentActivity = activity
            if (currentActivity != null && !requireActivity().isFinishing) {
                it.dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        // For a retained instance, the dismiss message is cleared before super.onDestroyView, so
        // destroying the view on a configuration change does not dismiss the dialog.
        if (retainInstance) {
            val dialog = dialog
            if (dialog != null) {
                dialog.setDismissMessage(null)
            }
        }
        super.onDestroyView()
    }

    /**
     * Both transfer options open the same comment dialog with this fragment as its target,
     * differing only in the request code. The shared tag lets onDestroy find the comment dialog
     * later.
     */
    override fun onVtButtonClick(v: View) {
        when (v.id) {
            R.id.emailLL -> {
                val commentDialog = CommentOutputFileDialog()
                commentDialog.setTargetFragment(this, 1)
                commentDialog.show(parentFragmentManager, "COMMENT_DIALOG_TAG")
            }

            R.id.webServiceLL -> {
                val commentDialog = CommentOutputFileDialog()
                commentDialog.setTargetFragment(this, 4)
                commentDialog.show(parentFragmentManager, "COMMENT_DIALOG_TAG")
            }

            R.id.transferDataCancelBtn -> dialog?.dismiss()
        }
    }
}
