/*
 * Builds a Canadian roadside data transfer and e-mails it. performTransfer works out the log
 * window and a nine-digit file suffix from the current daily, then writes a CSV and the
 * certified-log PDFs and sends the CSV with the CCMTA log file through fmcsaApiRequest.
 * buildCanTransferData collects the driver, device, vehicle and event data for the CSV, with user
 * lists from getUsers and getDriversWhoDroveVehicle. The code reads the foreground session, the
 * selected vehicle and any unidentified-driver session from applicationState. Local broadcasts
 * report start, success and failure unless the run is a compliance test.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel.GenerationType
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getFilteredHistoryForCcmta
import com.solnonia.vtlib.model.impl.getTruckVins
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.File
import java.io.FileOutputStream

import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

import timber.log.Timber

/**
 * All collaborators come in through the constructor; the class keeps no state of its own beyond
 * them, and vbusDataChangedEvents is only read for its current value.
 */
class CanDataTransferUtil(
    private val accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    private val appContext: Context,
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePreferences: VtDevicePreferences,
    internal val dispatcherProvider: CoroutineDispatcherProvider,
    private val driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>,
    private val equipmentUtil: EquipmentUtil,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val userUtils: UserUtils,
    private val vbusDataChangedEvents: StateFlow<VbusChangedEvent>

) {

    /**
     * Gets certified logs for the log date of each given daily, using the CANADA_INSPECTION type
     * and every DriverHistory in the session's hosList. A null comment becomes an empty string.
     * The CSV uses the same suffix, so all files from one transfer share it.
     */
    private suspend fun generateDailyLogPdfs(
        dailies: List<DriverDaily>,
        power: String?,
        includeDocuments: Boolean,
        session: UserSession,
        epochTruncated: String
    ) {
        // Dates keep the order of the dailies, and duplicate dates are kept.
        val dates = ArrayList(dailies.map { it.logDate })

        pdfCertifiedLogCreator.generatePdfsForDates(
            dates,
            GenerationType.CANADA_INSPECTION,
            session.rHosAlg.hosList.filterIsInstance<DriverHistory>(),
            session,
            power.orEmpty(),
            includeDocuments,
            nineDigitFilenameSuffix = epochTruncated
        )
    }

    /**
     * Builds the model, lets CanCsvOutputGenerator choose the file name and writes "<name>.csv"
     * into the app cache directory. The returned file is deleted by ccmtaDataTransferEmail once
     * the send succeeds.
     */
    private suspend fun generateCsvFile(
        startDate: RDateTime,
        currentDaily: DriverDaily,
        power: String?,
        includeDocuments: Boolean,
        session: UserSession,
        epochTruncated: String
    ): File {
        val model = buildCanTransferData(
            startDate,
            currentDaily,
            power,
            includeDocuments,
            session,
            epochTruncated
        )

        val fileGenerator: CsvOutputGenerator =
            CanCsvOutputGenerator(model, devicePreferences, equipmentUtil)
        val csvFileName = fileGenerator.fileName
        val csvFile = File(appContext.cacheDir, "$csvFileName.csv")

        // FileOutputStream truncates any cached file that already has this name.
        val fos = FileOutputStream(csvFile)
        fileGenerator.writeToOutputStream(fos)
        return csvFile
    }

    /**
     * Builds the ordered user list for the model. First come the drivers from
     * getDriversWhoDroveVehicle, sorted by event time. Next come edit-request authors who are
     * unknown locally or lack driver permission, also sorted by time. The unidentified driver, if
     * present, is added last. Each entry is then copied into a new User.
     */
    private suspend fun getUsers(
        startDate: RDateTime,
        currentDaily: DriverDaily,
        driverHistory: ArrayList<DriverHistory>,
        currentUser: User,
        session: UserSession
    ): ArrayList<User> {
        val eldUserList = ArrayList<DriverWhoHaveDrivenVehicle>()
        // sortedWith is stable, so entries with equal times keep their order. Co-drivers get the
        // current driver's time minus 1 ms, so they sort just ahead of that driver. For example,
        // with the current driver at 10:00:00.000, a co-driver gets 09:59:59.999.
        eldUserList.addAll(
            getDriversWhoDroveVehicle(
                startDate,
                currentDaily,
                currentUser,
                session
            ).sortedWith { d1, d2 -> compareBy<DriverWhoHaveDrivenVehicle> { it.eventTime }.compare(d1, d2) })

        // A driver can also make a note request for other drivers, so those requesters are added as well.
        val noteRequestDrivers = ArrayList<DriverWhoHaveDrivenVehicle>()
        // distinctBy keeps the first element per key, so reversing first keeps the last request
        // per name. For example, A(t1), B, A(t3) becomes A(t3), B. All requests with a null name
        // share one key, so only one of them survives.
        val drivers = driverHistory.filter {
            it.recordOrigin == RecordOrigin.EditRequest
        }.reversed().distinctBy {
            it.changeRequestedByName // we only need unique names
        }

        // Requesters who are known locally and hold PERM_IS_DRIVER are not added here.
        drivers.forEach { driverRecord ->
            val changeRequestedBy = userUtils.getUserByServerId(driverRecord.changeRequestedBy)

            // The requester may be unknown or not a driver; add them to the driver list
            if (changeRequestedBy == null || !changeRequestedBy.permissions.contains(
                    UserPermission.PERM_IS_DRIVER
                )
            ) {
                // The display name falls back to changeRequestedByName and then to an empty
                // string. The email also falls back to changeRequestedByName.
                noteRequestDrivers.add(
                    DataTransferUtils.createUser(
                        driverRecord.eventTime,
                        changeRequestedBy?.fullName ?: driverRecord.changeRequestedByName ?: "",
                        driverRecord.changeRequestedBy,
                        changeRequestedBy?.email ?: driverRecord.changeRequestedByName ?: ""
                    )
                )
            }
        }

        eldUserList.addAll(noteRequestDrivers.sortedWith { d1, d2 ->
            compareBy<DriverWhoHaveDrivenVehicle> {
                it.eventTime
            }.compare(d1, d2)
        })

        // Runs only when an unidentified-driver session exists. If that user cannot be found
        // locally, a NullPointerException ends the whole build.
        applicationState.unidentifiedDriverSession?.let {
            val unidentifiedPrefs = it.userPrefs
            val unidentifiedDriver =
                userUtils.getUserByServerId(unidentifiedPrefs.userServerId)
                    ?: throw NullPointerException("Unidentified driver cannot be null.")

            // The unidentified driver is listed with the epoch as event time.
            eldUserList.removeAll { driver -> driver.userId == unidentifiedDriver.serverId }
            // Any earlier entry with the same id is removed first, so the unidentified driver
            // appears once, at the end, with EPOCH time and driver permission. A null server id
            // becomes 0.
            val unidentifiedUserEvent = DriverWhoHaveDrivenVehicle(
                com.solnonia.hosrules.time.RDateTime.EPOCH,
                unidentifiedDriver.firstName,
                unidentifiedDriver.lastName,
                unidentifiedDriver.serverId ?: 0L,
                unidentifiedDriver.email,
                unidentifiedDriver.alias
            )
            unidentifiedUserEvent.addPermission(UserPermission.PERM_IS_DRIVER)
            eldUserList.add(unidentifiedUserEvent)
        }

        // For each entry, replaces currentUser's permissions with those of the Android account for
        // its server id. Nothing changes when no account matches.
        eldUserList.forEach { _ ->
            val userAccount = accountGeneral.getAccountByUserServerId(currentUser.serverId)
            if (userAccount != null) {
                currentUser.permissions.clear()
                currentUser
                    .addAllPermission(accountGeneral.getUserPermissions(userAccount))
            }
        }
        // Each entry becomes a fresh User carrying its id, names, email, alias and permissions, in
        // list order.
        val userEvent = mutableListOf<User>()
        eldUserList.forEach {
            val user = User().also { user ->
                user.serverId = it.userId
                user.firstName = it.firstName
                user.lastName = it.lastName
                user.email = it.email
                user.alias = it.alias
                user.addAllPermission(it.permissions)
            }
            userEvent.add(user)
        }

        return ArrayList(userEvent)
    }

    /**
     * Returns the current driver first. Then come co-drivers from the daily that the server did
     * not report, then every other driver the server reported. The server is asked for the span
     * from startDate to now, and only when the daily has a vehicle with a server id. Otherwise, or
     * if the request yields null, the server list is empty.
     */
    private suspend fun getDriversWhoDroveVehicle(
        startDate: RDateTime,
        currentDaily: DriverDaily,
        currentUser: IUser,
        session: UserSession
    ): ArrayList<DriverWhoHaveDrivenVehicle> {

        val result = ArrayList<DriverWhoHaveDrivenVehicle>()

        // Drivers the server reports for this vehicle; none when the vehicle or its server id is unknown
        val driverList: List<DriverWhoHaveDrivenVehicle> = currentDaily.vehicle?.let { vehicle ->
            if (vehicle.serverId != null) {
                driversWhoHaveDrivenVehicleApiRequest.get()
                    .getDriversWhoHaveDrivenVehicle(
                        session.androidAccount,
                        startDate,
                        RDateTime.now(),
                        vehicle.serverId!!
                    ).body
            } else null
        } ?: emptyList()

        // The current driver comes first
        val currentDriver = driverList.firstOrNull { it.userId == currentUser.serverId }?.also {
            // The server's own entry is changed in place. Its time comes from the last active
            // event, and the cast throws if that event is not a DriverHistory.
            it.permissions.add(UserPermission.PERM_IS_DRIVER)
            it.eventTime = (session.rHosAlg.lastActiveEvent as DriverHistory).eventTime
        } ?: DriverWhoHaveDrivenVehicle(
            RDateTime.now(),
            currentUser.firstName.orEmpty(),
            currentUser.lastName.orEmpty(),
            currentUser.serverId ?: 0L,
            currentUser.email.orEmpty(),
            currentUser.alias.orEmpty()
        ).also {
            // Fallback when the server did not list the current user: built from the local user
            // with the current time, with nulls turned into empty strings and a 0 id.
            it.addPermission(
                UserPermission.PERM_IS_DRIVER
            )
        }
        result.add(currentDriver)

        // Co-drivers the server did not report
        result.addAll(currentDaily.coDriverHistory
            .filter { driver ->
                driverList.none {
                    // A co-driver counts as reported when its email matches ignoring case, or when
                    // its non-null server id equals a reported userId.
                    driver.email.equals(it.email, true) ||
                            (driver.serverId != null && driver.serverId == it.userId)
                }
            }
            .map {
                // A missing co-driver server id becomes 0.
                DriverWhoHaveDrivenVehicle(
                    currentDriver.eventTime.minusMillis(1),
                    it.firstName,
                    it.lastName,
                    it.serverId ?: 0L,
                    it.email,
                    it.alias
                ).also {
                    driver -> driver.addPermission(UserPermission.PERM_IS_DRIVER)
                }
            }
        )

        // Remaining drivers reported by the server
        result.addAll(driverList.filter {
            // The current user is left out here because they were already added first.
            it.userId != currentUser.serverId
        }.map {
            DriverWhoHaveDrivenVehicle(
                it.eventTime,
                it.firstName,
                it.lastName,
                it.userId,
                it.email,
                it.alias
            ).also {
                driver -> driver.addPermission(UserPermission.PERM_IS_DRIVER)
            }
        })
        return result
    }

        /**
         * Collects everything the CCMTA CSV needs into a CanDataModel. It throws a
         * RuntimeException when the session user is not found locally or no authentication value
         * can be made. It throws a NullPointerException when the licence issuing state is missing.
         * When includeDocuments is false, the vehicle, odometer and engine time are left out, and
         * the VIN passed to the authentication value is empty.
         */
        suspend fun buildCanTransferData(
        startDate: RDateTime,
        currentDaily: DriverDaily,
        power: String?,
        includeDocuments: Boolean,
        session: UserSession,
        epochTruncated: String
    ): CanDataModel {
        val prefs = session.userPrefs
        val rHosAlg = session.rHosAlg
        val userServerId = session.getUserServerId()

        val currentUser = userUtils.getUserByServerId(userServerId)
            ?: throw RuntimeException("${this.TAG} buildCanTransferData")

        val currentAsset = if (includeDocuments) {
            currentDaily.vehicle
        } else null

        // VbusDevice.NONE is used when no vehicle is selected.
        val eldProvider = applicationState.selectedVehicle?.eldDevice ?: VbusDevice.NONE

        val eldIdentifier = accountPropUtils.getEldIdentifier()
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(eldProvider, true)
        val accountId = accountGeneral.getAccountIdFromAccount(session.androidAccount)
        val accountToken = accountGeneral.getAccountToken(session.androidAccount)

        // Limits depend on the cargo type and the daily's Canadian cycle; cycleDays later becomes
        // the daily count string.
        val driveLimits = RDriveLimits.getDriveLimits(prefs.cargo, currentDaily.getCycle(RCountry.Canada))
        val canadianCycleLimit = driveLimits.cycleDays

        val activeEvents = rHosAlg.hosList

        val currentDriverHistory = activeEvents.filterIsInstance<DriverHistory>().getFilteredHistoryForCcmta(startDate, RDateTime.now())
        // AOBRD events pass only when the account allows that feature; otherwise only ELD-mode
        // events remain.
        val filteredList = currentDriverHistory.filter {
            accountPropUtils.getAllowAobrdFeature() || it.regulationMode.isELD()
        }

        // Events before the start date are moved to the start date
        val updatedDriverHistory = ArrayList(filteredList.map { event ->
            return@map if (event.eventTime < startDate) {
                val updatedEvent = DriverHistory.Builder(event)
                updatedEvent.eventTime(startDate)

                if (event.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                    // Such events get the foreground user as username
                    updatedEvent.username(
                        userUtils.getUserByServerId(
                            applicationState.foregroundSession.getUserServerId()
                        )?.email ?: applicationState.foregroundSession.username
                    )
                }
                updatedEvent.build()
            } else event
        })

        // Each daily's vehicle history is reversed, so distinctBy keeps the last entry per name
        // within the first daily where that name appears. These vehicles' ids also select the
        // unidentified events further down.
        val currEpoCoDriverList = DriverDailyUtil.getDailiesInCycle(session, rHosAlg, RCountry.Canada, 0).flatMap {
            it.vehicleHistory.reversed()
        }.distinctBy {
            it.name
        }.toSet()

        // Last VIN of the vehicle that is not blank and does not start with "-"
        val product = currentAsset?.let { getTruckVins(it, updatedDriverHistory) }?.findLast {
            it.isNotBlank() && !it.startsWith("-")
        } ?: ""

        val authenticationCodeConfigured = DataTransferUtils.getEldAuthenticationValue(
            appContext,
            eldRegistrationId,
            eldIdentifier,
            product,
            prefs.cdlNumber,
            accountId,
            accountToken
        )

        // Only the latest vbus snapshot is used; nothing waits for fresh data.
        val vbusData = vbusDataChangedEvents.value.vbusData

        val totalEngineHours = vbusData.engineHours

        // For example, an odometer of 1500 km and 20 km of personal conveyance give 1480.
        val canadianOdometerTotal = if (includeDocuments) {
            // Distance within the cycle: odometer minus total personal conveyance distance
            vbusData.odometerKm - currentDaily.canTotalPCDist
        } else null

        // Hours become whole seconds, and any fraction is dropped. For example, 12.5 hours gives
        // 45000 seconds.
        val engineTime = if (includeDocuments) {
            com.solnonia.hosrules.time.KotlinxDuration(
                (totalEngineHours * 3600.0).toLong(),
                0L
            )
        } else null

        // At most the first three attached trailers are included.
        val trailerList =
            currentDaily.trailersAttached.map { it.name }.take(3)

        if (authenticationCodeConfigured == null) {
            throw RuntimeException("Cannot build CCMTA Data Model")
        }

        val carrier = currentDaily.carrier
        // Null when the daily has no co-driver.
        val codriverUserServerId = currentDaily.coDriverHistory.firstOrNull()?.serverId
        val buildDate = RDateTime.now()

        val driverFirstName = currentUser.firstName
        val driverLastName = currentUser.lastName

        val licenseProvince = prefs.cdlIssuingState!!.stateCode
        val licenseNumber = prefs.cdlNumber

        // Falls back to the session username when the user is not found locally.
        val userByServerId = userUtils.getUserByServerId(session.getUserServerId())
        val userEmail = userByServerId?.email ?: session.username

        val suffix = currentUser.suffix
        val exemptDriver = prefs.isExemptDriver
        val driverDailyCount = canadianCycleLimit.inner.toString()

        val logDaysCount = prefs.startTimeOfDay
        val assignedHomeTerminal = prefs.homeTerminalTimeZone
        val assignedHomeTerminalAddress = prefs.homeTerminalFullAddress
        val mainOfficeAddress = currentDaily.mainOfficeAddress
        val unidentifiedDriverEvents = ArrayList<DriverHistory>()
        val unidentifiedUserSession = applicationState.unidentifiedDriverSession

        // Unidentified events are kept only when their vehicleAssetId belongs to one of the
        // cycle's vehicles. They are then cut to the same CCMTA window; the list stays empty when
        // there is no unidentified session.
        if (unidentifiedUserSession != null) {
            val driverVehicleServerIds = currEpoCoDriverList.map { it.id }

            val unit = unidentifiedUserSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().filter {
                driverVehicleServerIds.contains(it.vehicleAssetId)
            }

            unidentifiedDriverEvents.addAll(
                unit.getFilteredHistoryForCcmta(
                    startDate,
                    RDateTime.now()
                )
            )
        }

        // Arguments are positional, so this order must match the CanDataModel constructor.
        // getUsers gets the clamped history, so edit requests are read after events have been
        // moved.
        return CanDataModel(
            carrier,
            codriverUserServerId,
            buildDate,
            driverFirstName,
            updatedDriverHistory,
            driverLastName,
            licenseProvince,
            licenseNumber,
            userEmail,
            suffix,
            authenticationCodeConfigured,
            eldIdentifier,
            eldRegistrationId,
            currEpoCoDriverList,
            exemptDriver,
            power.orEmpty(),
            driverDailyCount,
            epochTruncated,
            logDaysCount,
            assignedHomeTerminal,
            trailerList,
            unidentifiedDriverEvents,
            getUsers(
                startDate,
                currentDaily,
                updatedDriverHistory,
                currentUser,
                session
            ),
            canadianOdometerTotal,
            engineTime,
            assignedHomeTerminalAddress,
            mainOfficeAddress
        )
    }

    
    /**
     * Formats the subject with the registration id and then the identifier. It returns false when
     * either file is missing or the send throws, and true once the send returns. Only the CSV is
     * deleted afterwards; the CCMTA log file stays. Exceptions are logged and never rethrown, so
     * performTransfer sees an e-mail failure, not a generation failure.
     */
    private suspend fun ccmtaDataTransferEmail(
        csvFileName: String?,
        csvFile: File,
        ccmtaLogFile: File,
        eldIdentifier: String?,
        eldRegistrationId: String?,
        email: String,
        session: UserSession,
        provider: VbusDevice
    ): Boolean {
        val subject = String.format(
            appContext.resources.getString(R.string.dl_email_subject_can),
            eldRegistrationId,
            eldIdentifier
        )

        try {
            return if (!csvFile.exists() || !ccmtaLogFile.exists()) {
                false
            } else {
                fmcsaApiRequest.sendCanadianEmail(
                    session.androidAccount,
                    email,
                    subject,
                    csvFile,
                    ccmtaLogFile,
                    eldIdentifier.orEmpty(),
                    eldRegistrationId.orEmpty(),
                    csvFileName.orEmpty(),
                    provider
                )
                // The result of delete is ignored, so a file that cannot be deleted does not
                // change the outcome.
                csvFile.delete()
                true
            }
        } catch (e: Exception) {
            Timber.tag(this.TAG).e(e, "Unknown Error Occurred")
        }

        return false
    }

    /**
     * The transfer the Canadian e-mail dialog asks for, run on the io dispatcher.
     */
    suspend fun sendCanDataEmail(comment: String?, hasVbusConnection: Boolean, toEmail: String): DataTransferResult =
        withContext(
            dispatcherProvider.io,
            CanDataTransferUtilPerformTransfer(false, this, comment, hasVbusConnection, toEmail),
        )

    /**
     * Runs the whole transfer. It broadcasts the start unless this is a compliance test, then
     * builds the CSV and PDFs, finds the CCMTA log file and e-mails both. Any exception while
     * building gives DataGenerationFailure. A failed send gives EmailFailure. Success gives
     * Success, and outside compliance tests it also stores the transfer time and broadcasts
     * success.
     */
    suspend fun CoroutineScope.performTransfer(isComplianceTest: Boolean,
                                               outputFileComment: String?,
                                               hasVbusConnection: Boolean,
                                               toEmail: String) : DataTransferResult {
        if (!isComplianceTest) {
            LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"))
        }

        val session = applicationState.foregroundSession

        val driverDailyCache = session.driverDailyCache
        val currentDailyEntry = driverDailyCache.getDaily(RDateTime.now())
        val canadianCycle = RCountry.Canada
        val days = DriverDailyUtil.calcLogDays(
            currentDailyEntry,
            canadianCycle,
            accountPropUtils.getHosLogDays()
        )
        // For example, 14 days gives midnight 13 days ago, so the window covers today and the 13
        // days before it; 1 day gives today only.
        val startDate = RDateTime.now().withTimeAtStartOfDay().minusDays(days - 1)

        val canadianDailies = DriverDailyUtil.getDailiesInCycle(
            session,
            session.rHosAlg,
            canadianCycle,
            0
        )

        val selectedVehicle = applicationState.selectedVehicle
        val eldProvider = selectedVehicle?.eldDevice ?: VbusDevice.NONE
        val eldIdentifier = accountPropUtils.getEldIdentifier()
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(eldProvider, true)
        // Both casts throw if the daily returns another RDateTime type. A null inner instant falls
        // back to the current clock.
        val startTime = currentDailyEntry.toStartOfDay() as KotlinxDateTime
        val endTime = currentDailyEntry.toEndOfDay() as KotlinxDateTime
        val fileCreationInstant = startTime.innerInstant ?: Clock.System.now()
        val endInstant = endTime.innerInstant ?: Clock.System.now()
        val timeZone = KotlinxTimeZone(startTime.innerTimezone)
        val lastDataTransfer = devicePreferences.getLastDataTransfer()
        // Throws if a stored last-transfer time has no inner instant.
        val lastDataTransferIns = lastDataTransfer?.let { (it as KotlinxDateTime).innerInstant!! }

        // Last nine digits of the current epoch milliseconds when a transfer already happened today
        val epochTruncated: String =
            if (lastDataTransferIns != null && lastDataTransferIns >= fileCreationInstant && lastDataTransferIns <= endInstant) {
                val epochTime = RDateTime.now().innerInstant!!.toEpochMilliseconds()
                epochTime.toString().takeLast(9)
            } else "000000000"

        try {
            // outputFileComment is passed as the comment and hasVbusConnection as
            // includeDocuments. The CSV is written before the PDFs. If either step throws, no
            // e-mail is sent.
            val csvFile = generateCsvFile(startDate, currentDailyEntry, outputFileComment, hasVbusConnection, session, epochTruncated)
            generateDailyLogPdfs(canadianDailies, outputFileComment, hasVbusConnection, session, epochTruncated)
            // Roadside inspection mode uses the roadside screen language instead of the app
            // language.
            val userPreferredLanguage = if (devicePreferences.isRoadsideInspectionMode) devicePreferences.getRoadsideScreenVtLanguage()
                else devicePreferences.getAppLanguage()
            // Throws if the session user is unknown, and the catch below reports that as
            // DataGenerationFailure.
            val user = userUtils.getUserByServerId(session.getUserServerId())!!
            val driverLicense = session.userPrefs.cdlNumber

            // Uses the same suffix as the CSV and PDFs.
            val ccmtaFile = VtFileUtils.getCcmtaLogFile(
                appContext,
                user,
                driverLicense,
                epochTruncated,
                userPreferredLanguage
            )
            val success =
                ccmtaDataTransferEmail(
                    outputFileComment,
                    csvFile,
                    ccmtaFile,
                    eldIdentifier,
                    eldRegistrationId,
                    toEmail,
                    session,
                    eldProvider
                )

            // A compliance test that succeeds falls through to the last branch: Success without
            // storing the time or broadcasting.
            if (success && !isComplianceTest) {
                devicePreferences.setLastDataTransfer(RDateTime.now())
                LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
                return DataTransferResult.Success
            } else if (!success && isComplianceTest) {
                return DataTransferResult.EmailFailure
            } else if (!success && !isComplianceTest) {
                val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
                // A send failure carries no message, while the catch below passes the exception's
                // message.
                intent.putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", null as String?)
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                return DataTransferResult.EmailFailure
            } else return DataTransferResult.Success
        } catch (e: Exception) {
            Timber.tag(this.TAG).e(e, "Data Transfer failed to generate CSV or PDF")
            // Generation failures are also reported to Crashlytics, including those from
            // compliance tests.
            crashlytics.recordException(e)
            if (!isComplianceTest) {
                val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
                intent.putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", e.localizedMessage)
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
            }
            return DataTransferResult.DataGenerationFailure
        }
    }
}
