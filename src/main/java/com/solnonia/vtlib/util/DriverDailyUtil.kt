/*
 * Keeps driver daily logs (DVLs) in step with the driver's settings, equipment, co-drivers and HOS
 * history, and emails their certified PDFs. The companion functions take the session, daily or HOS
 * list as arguments and keep no state: they pick the dailies in a cycle, count the uncertified
 * days and find attachable PDF files. The instance methods change dailies and save them through
 * updateDaily, which stamps the daily, writes it to the DAO and, only when a row was updated,
 * starts an HOS recalculation and a sync. The email methods collect file URIs and pass them in an
 * Intent to SendEmailActivityDialog.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.time.innerInstant
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import java.io.File

import timber.log.Timber
import com.solnonia.hos.util.driverHistoryList

class DriverDailyUtil(
    context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val eldMalfunctionDao: EldMalfunctionDao,
    private val driverDailyDao: DriverDailyDao
) {
    /**
     * Holds the application context rather than the constructor argument, so this object does not
     * keep an Activity alive; it is used for resources, toasts, file paths and starting the email
     * activity.
     */
    private val appContext: Context

    init {
        appContext = context.applicationContext
    }

    companion object {
        /**
         * Returns the cycle's dailies, newest first, starting with today. Example: calcLogDays
         * gives 8, so the list holds today and the 7 days before it. Calling getDaily for each
         * date is how the list is filled.
         */
        fun getDailiesInCycle(
            userSession: UserSession,
            rHosAlg: RHosAlg,
            country: RCountry,
            cycleOffset: Int
        ): ArrayList<DriverDaily> {
            val cycleDailies = arrayListOf<DriverDaily>()
            val today = rHosAlg.toRLocalDate(RDateTime.now())
            val logsInCycle =
                calcLogDays(userSession.driverDailyCache.getDaily(today), country, cycleOffset)
            for (i in 0 until logsInCycle) {
                cycleDailies.add(userSession.driverDailyCache.getDaily(today.minusDays(i)))
            }
            return cycleDailies
        }

        /**
         * Counts the days before currentDateSelected that still need attention. The span runs from
         * (today minus the cycle days) to the selected date. Example: cycle of 8 days with today
         * selected gives totalDays 8, so the 7 days before it are checked; a span of 1 day or less
         * returns 0. When the algorithm has no first valid history, the result is 0 on the first
         * pass.
         */
        fun numberOfDaysUncertified(
            userSession: UserSession,
            currentDateSelected: RLocalDate,
            isUnidentifiedLogicApplied: Boolean
        ): Int {
            val alg = userSession.rHosAlg
            val firstValidDriverHistory = alg.firstValidDriverHistory
            val firstHistoryDateTime = firstValidDriverHistory?.eventTime
            val userPreferences = userSession.userPrefs
            val days = RDriveLimits.getDriveLimits(
                userPreferences.cargo,
                userPreferences.cycle
            ).cycleDays.inner
            val today = alg.toRLocalDate(RDateTime.now())
            val cycleBegin = today.minusDays(days)
            val totalDays = RDays.daysBetween(cycleBegin.toRDateTimeAtStartOfDay(), currentDateSelected.toRDateTimeAtStartOfDay()).inner
            var totalDaysSinceHistoryStart = 0
            for (daysBefore in 1 until totalDays) {
                // The cast throws if currentDateSelected is a different RLocalDate implementation.
                val date = (currentDateSelected as KotlinxLocalDate).minusDays(daysBefore)
                val daily = userSession.driverDailyCache.getDaily(date)
                if (firstHistoryDateTime != null) {
                    // A certified daily counts only when edits were accepted after it was
                    // certified. The || means hasNewlyAcceptedHistoryEvents is reached only for
                    // certified dailies.
                    val statusOkForUnidentifiedLogic = !daily.certified || hasNewlyAcceptedHistoryEvents(
                        alg,
                        daily
                    )
                    // With the unidentified logic applied, a day also needs a driving, on-duty or
                    // yard-move event to be counted.
                    if (statusOkForUnidentifiedLogic &&
                        (!isUnidentifiedLogicApplied || hasOnDutyOrDrivingEvent(
                            alg.driverHistoryList.filterIsInstance<DriverHistory>(),
                            daily
                        ))
                    ) {
                        totalDaysSinceHistoryStart++
                    }
                } else {
                    // firstHistoryDateTime does not change inside the loop, so this exit is taken
                    // on the first pass with the counter still at 0.
                    return totalDaysSinceHistoryStart
                }
            }
            return totalDaysSinceHistoryStart
        }

        fun isPreviousDaysCertified(
            userSession: UserSession,
            currentDateSelected: RLocalDate,
            isUnidentifiedLogicApplied: Boolean
        ): Boolean {
            return numberOfDaysUncertified(
                userSession,
                currentDateSelected,
                isUnidentifiedLogicApplied
            ) == 0
        }

        /**
         * Checks the HOS list for accepted events for the current day that were accepted after the DVL was certified.
         */
        fun hasNewlyAcceptedHistoryEvents(
            rHosAlg: RHosAlg,
            daily: DriverDaily
        ): Boolean {
            val hosList = rHosAlg.hosList
            val dayBegin = daily.toStartOfDay()
            val dayEnd = daily.toEndOfDay()
            // The two finders give an inclusive index range covering the daily's bounds. Items in
            // that range can fall outside the day, which is why isSameDay is checked as well.
            val indexStart = hosList.findHistoryBegin(dayBegin).first
            val indexEnd = hosList.findHistoryEnd(dayEnd).first
            for (i in indexStart..indexEnd) {
                val item = hosList[i]
                val isSameDay = item.eventTime.toRLocalDate() == dayBegin.toRLocalDate()
                val history = item as? IDriverHistory
                // The && chain stops early, so certifyTimestamp is dereferenced only for an active
                // driver edit. It must be non-null whenever such an event lies in range, or the !!
                // throws.
                val justAcceptedAfterCertify = history != null && history.isDriverEdit && item.recordStatus == RecordStatus.Active && history.validBeginTime > daily.certifyTimestamp!! && isSameDay
                if (justAcceptedAfterCertify) {
                    return true
                }
            }
            return false
        }

        fun hasOnDutyOrDrivingEvent(
            hosList: List<DriverHistory>,
            daily: DriverDaily,
            dayEnd: KotlinxDateTime? = null
        ): Boolean {
            val dayBegin = daily.toStartOfDay()
            val end = dayEnd ?: daily.toEndOfDay()
            // Keeps only active records of the day's filtered history, then reports true if any is
            // Driving, OnDuty or YardMoves.
            return hosList.getFilteredHistoryForDriver(dayBegin, end, false, false, false, true).filter { it.recordStatus == RecordStatus.Active }.map { history -> history.eventType }.any { it == Driving || it == OnDuty || it == YardMoves }
        }

        fun isDailyLogPdfExists(daily: DriverDaily): Boolean {
            // True when the certified PDF exists for the language that getUrisToAttach picks; that
            // list holds at most one URI.
            return getUrisToAttach(daily).size > 0
        }

        /**
         * Maps a clock time that falls before the daily's start onto the next calendar day.
         * Example: the day starts at 12:00 and time is 09:00 on the same date, so the result is
         * 09:00 one day later. Times at or after the start are returned unchanged.
         */
        fun adjustWithStartOfDay(driverDaily: DriverDaily, time: KotlinxDateTime): RDateTime {
            return if (time < driverDaily.toStartOfDay()) time.plusDays(1) else time
        }

        /**
         * Puts the asset at the front of the matching history and drops any older entry with the
         * same id. Example: history [A, B] with asset B becomes [B, A]. Trailers also go into
         * trailersAttached in the same way. Any other asset type becomes the daily's vehicle.
         */
        fun setEquipmentHistoryForDaily(asset: Asset, daily: DriverDaily) {
            if (asset.assetType == AssetType.Trailer) {
                daily.trailerHistory = listOf(asset) + daily.trailerHistory.filter { it.id != asset.id }
                daily.trailersAttached = (listOf(asset) + daily.trailersAttached.filter { it.id != asset.id }).toMutableList()
            } else {
                daily.vehicleHistory = listOf(asset) + daily.vehicleHistory.filter { it.id != asset.id }
                daily.vehicle = asset
            }
        }

        /**
         * For Canada the day count comes from the fixed values in the code: the oil-well permit
         * exception comes first (25), then the Alberta (3) and British Columbia (8) cycles, and 15
         * otherwise. Other countries take cycleDays from RDriveLimits. cycleOffset is a floor:
         * British Columbia with an offset of 10 gives 10.
         */
        fun calcLogDays(daily: DriverDaily, country: RCountry, cycleOffset: Int): Int {
            val logDays: Int
            if (country === RCountry.Canada) {
                val exceptions = daily.exceptions
                val cycle = daily.getCycle(country)
                logDays =
                    if (exceptions.contains(RHosException.CanOilWellServicePermit)) 25 else if (cycle === RCycle.Alberta) 3 else if (cycle === RCycle.BritishColumbia) 8 else 15
            } else {
                val limits = RDriveLimits.getDriveLimits(
                    daily.cargo,
                    daily.getCycle(country)
                )
                logDays = limits.cycleDays.inner
            }
            return kotlin.math.max(logDays, cycleOffset)
        }

        /**
         * A null user returns null before any file lookup. The URI is built only when the CCMTA
         * file is already on disk.
         */
        fun getCcmtaUri(user: User?, licenseNumber: String, vtLanguage: VtLanguage): Uri? {
            val file = VtFileUtils.getCcmtaLogFile(
                VtApplication.getInstance(),
                user ?: return null,
                licenseNumber,
                "",
                vtLanguage
            )
            if (file.exists()) {
                return VtFileUtils.generateUri(VtApplication.getInstance(), file)
            }
            return null
        }

        /**
         * Roadside inspection mode uses the roadside screen language; otherwise the app language
         * is used. A null daily or a missing file gives an empty list.
         */
        fun getUrisToAttach(daily: DriverDaily?): ArrayList<Uri> {
            val ctx = VtApplication.getInstance()
            val devicePrefs = ctx.devicePrefs
            val urisToAttach = arrayListOf<Uri>()
            val language = if (devicePrefs.isRoadsideInspectionMode())
                devicePrefs.roadsideScreenVtLanguage
            else
                devicePrefs.getAppLanguage()
            val logFile = VtFileUtils.getCertifiedLogFile(ctx, daily ?: return urisToAttach, language)
            if (logFile.exists()) {
                urisToAttach.add(VtFileUtils.generateUri(ctx, logFile))
            }
            return urisToAttach
        }
    }

    /**
     * Rebuilds the day's equipment from the user preferences. trailersAttached is cleared first so
     * that only the preferred trailers remain, while trailerHistory keeps earlier trailers. The
     * vehicle is applied after the trailers and also sets the daily's useGpsOdometer.
     */
    fun updateDriverDailyVehiclesFromPref(userSession: UserSession, today: RDateTime = RDateTime.now()) {
        val todayLocalDate = userSession.rHosAlg.toRLocalDate(today)
        val currentDvl = userSession.driverDailyCache.getDaily(todayLocalDate)
        currentDvl.trailersAttached = arrayListOf()
        val equipment = equipmentUtil.getEquipmentByAssetIds(userSession.userPrefs.attachedTrailerIds)
        for (next in equipment) {
            setEquipmentHistoryForDaily(next, currentDvl)
        }
        val vehicle = equipmentUtil.getSelectedVehicle(userSession)
        if (vehicle != null) {
            setEquipmentHistoryForDaily(vehicle, currentDvl)
            currentDvl.useGpsOdometer = vehicle.useGpsOdometer
        }
        updateDaily(currentDvl, userSession)
    }

    /**
     * Pushes the current preferences into today's and future dailies; past dailies are skipped.
     * Only today takes the cargo, cycles, exceptions, home terminal, operating zone and equipment.
     * Every non-past daily takes the start time, driver name, username and carrier data. Each one
     * is saved separately, so each save can trigger its own recalculation and sync.
     */
    fun updateDailyForTodayWithNewSettings(userSession: UserSession) {
        val userPreferences = userSession.userPrefs
        val alg = userSession.rHosAlg
        val today = alg.toRLocalDate(RDateTime.now())
        val driverDailies = userSession.driverDailyCache.all

        // update today and future DVLs
        for (dvl in driverDailies) {
            val isPastDay = dvl.logDate.isBefore(today)
            if (isPastDay) {
                continue
            }
            if (dvl.logDate.compareTo(today) == 0) {
                dvl.cargo = userPreferences.cargo
                dvl.cycleCan = userPreferences.cycleCan
                dvl.cycleUsa = userPreferences.cycleUsa
                dvl.cycleMex = userPreferences.cycleMex
                dvl.exceptions = userPreferences.hosExceptions
                dvl.homeTerminalAddress = userPreferences.homeTerminalFullAddress
                dvl.homeTerminalTimeZone = userPreferences.homeTerminalTimeZone
                dvl.operatingZone = userPreferences.operatingZone

                // update attached trailers
                dvl.trailersAttached = arrayListOf()
                val attachedEquipment = equipmentUtil.getEquipmentByAssetIds(userPreferences.attachedTrailerIds)
                for (equipment in attachedEquipment) {
                    setEquipmentHistoryForDaily(equipment, dvl)
                }

                val tab = equipmentUtil.getSelectedVehicle(userSession)
                if (tab != null) {
                    setEquipmentHistoryForDaily(tab, dvl)
                    dvl.useGpsOdometer = tab.useGpsOdometer
                }
            } else if (dvl.logDate.isAfter(today)) {
                Timber.tag("")
                Timber.d("")
            }
            dvl.startTimeOfDay = userPreferences.startTimeOfDay
            dvl.driverFullName = userUtils.getFullName(userPreferences.userServerId)
            dvl.username = userSession.username

            // update carrier info if we have access to the info
            val carrierInformation = acctPropUtil.carrierInformationList.firstOrNull { it.id == userPreferences.carrierId }
            if (carrierInformation != null) {
                dvl.carrier = carrierInformation.carrierName
                dvl.carrierDotNumber = carrierInformation.carrierDotNumber
                dvl.mainOfficeAddress = carrierInformation.getFullAddress()
            }
            // The daily is saved even when no carrier entry matches carrierId; in that case the
            // carrier fields keep their old values.
            updateDaily(dvl, userSession)
        }
    }

    /**
     * Each save stamps the OS and app versions and marks the daily DIRTY, so the sync layer picks
     * it up.
     */
    fun updateDaily(daily: DriverDaily, userSession: UserSession) {
        daily.androidOsVersion = Build.VERSION.RELEASE
        val versionName = VtGlobals.getAppVersionName(appContext)
        daily.androidSoftwareVersion = versionName
        daily.restState = RestState.DIRTY
        val result = driverDailyDao.update(daily)
        // No row updated means the daily is not in the database; the recalculation and the sync
        // are skipped.
        if (result == 0) {
            return
        }
        val changesBuilder = ModelChanges.Builder<DriverDaily>()
        changesBuilder.update(daily)
        val changes = ModelChanges(changesBuilder)
        // The recalculation receives a change set holding just this daily and runs before the sync
        // request.
        userSession.hosAlgUpdateManager.recalcAfterDriverDailyChanges(changes, true)
        syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Writes the daily without the version stamps, the DIRTY flag, the recalculation or the sync
     * that updateDaily performs.
     */
    fun addDailyUpdateToBatchOperations(daily: DriverDaily) {
        driverDailyDao.update(daily, true, false)
    }

    /**
     * Builds the certified-log PDF path for every VtLanguage under the user's "Certified Logs"
     * folder and deletes those that exist. makeDir runs for each language while the paths are
     * built. The result of delete is not checked.
     */
    fun deleteAssociatedPdfFiles(driverDaily: DriverDaily) {
        val ctx = appContext
        val files = arrayListOf<File>()
        for (lang in VtLanguage.entries) {
            val username = driverDaily.username
            val certifiedLogsDir = "${VtFileUtils.getExtStorageDir(ctx)}/Certified Logs"
            val userDir = VtFileUtils.makeDir("${File(certifiedLogsDir)}/$username")
            files.add(File(userDir, VtFileUtils.getCertifiedLogPdfFileLangName(driverDaily, lang)))
        }
        for (file in files) {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * A daily with no vehicle returns false. Otherwise the day's bounds are converted to epoch
     * milliseconds and the DAO is asked for the vehicle's DiagUnidentified records, with the end
     * time passed before the begin time.
     */
    fun hasUnidentifiedDriverDiagnosticRecord(daily: DriverDaily): Boolean {
        val myVehicle = daily.vehicle ?: return false
        val beginTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()
        val assetId = myVehicle.id
        val rEventBegin = beginTime.innerInstant.toEpochMilliseconds()
        val rEventEnd = endTime.innerInstant.toEpochMilliseconds()
        return eldMalfunctionDao.getAllEldMalfunction(assetId, "DiagUnidentified", rEventEnd, rEventBegin).isNotEmpty()
    }

    fun setCoDriverShippingDocs(
        coDriver: UserSession,
        primarySession: UserSession,
        primaryDaily: DriverDaily
    ) {
        // Only the current day's shipping documents are shared. The co-driver's daily for the same
        // logDate takes the manifest, the commodity and the operating zone and is saved; then the
        // co-driver's preferences are copied and sync requests are queued for both the daily and
        // the preferences.
        if (primaryDaily.isCurrentDay()) {
            val shippingDocsManifest = primaryDaily.shippingDocsManifest
            val shippingDocsShipperCommodity = primaryDaily.shippingDocsShipperCommodity
            val coDailyUtc = coDriver.driverDailyCache.getDaily(primaryDaily.logDate)
            coDailyUtc.shippingDocsManifest = shippingDocsManifest
            coDailyUtc.shippingDocsShipperCommodity = shippingDocsShipperCommodity
            coDailyUtc.operatingZone = primaryDaily.operatingZone
            updateDaily(coDailyUtc, coDriver)
            coDriver.userPrefs.shipmentDocsManifest = primarySession.userPrefs.shipmentDocsManifest
            coDriver.userPrefs.shippingDocsShipperCommodity = primarySession.userPrefs.shippingDocsShipperCommodity
            val coDriverAccount = coDriver.androidAccount
            syncHelper.createSyncRequest(coDriverAccount, ServerObjectType.DRIVER_DAILY, SyncRequestType.INCREMENTAL_SYNC)
            syncHelper.createSyncRequest(coDriverAccount, ServerObjectType.USER_PREFERENCE, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Clears the certification and all duty totals, saves the daily, and then removes its PDFs in
     * every language.
     */
    fun uncertifyDaily(dailyToUpdate: DriverDaily, userSession: UserSession) {
        dailyToUpdate.certified = false
        dailyToUpdate.totalDrivingHours = null
        dailyToUpdate.totalOnDutyNDHours = null
        dailyToUpdate.totalOffDutyHours = null
        dailyToUpdate.totalSleeperHours = null
        dailyToUpdate.totalWaitingAtWellSiteHours = null
        updateDaily(dailyToUpdate, userSession)
        deleteAssociatedPdfFiles(dailyToUpdate)
    }

    /**
     * Sessions with no co-drivers are skipped. For the rest, today's daily lists the other
     * sessions' users; users not found are dropped. coDriverHistory then merges the old history
     * with the new list, deduplicated by id, and an old entry wins over a new one with the same
     * id.
     */
    fun updateCoDriverDailies(userSessions: Set<UserSession>) {
        userSessions.forEach { userSession ->
            run {
                if (userSession.coDrivers.isEmpty()) {
                    return@forEach
                }
                val rHosAlg = userSession.rHosAlg
                val today = rHosAlg.toRLocalDate(RDateTime.now())
                val dvl = userSession.driverDailyCache.getDaily(today)
                val passengers = userSession.coDrivers.filter { userSession != it }.mapNotNull { userUtils.getUserByServerId(it.userPrefs.userServerId) }
                dvl.coDrivers = passengers
                val coDriverHistory = dvl.coDriverHistory + dvl.coDrivers
                val distinctCoDrivers = coDriverHistory.distinctBy { it.id }
                dvl.coDriverHistory = distinctCoDrivers
                updateDaily(dvl, userSession)
            }
        }
    }

    /**
     * The dailies are sorted by their natural order. If any sorted daily has no PDF, a toast shows
     * that date and the method returns without opening the email screen. Otherwise every URI is
     * attached, and x carries the comma-joined log dates.
     */
    fun sendEmail(
        userSession: UserSession,
        logsToEmail: List<DriverDaily>,
        sendType: SendEmailActivityDialog.SendType,
        comment: String
    ) {
        val userPreferences = userSession.userPrefs
        val dailiesToEmail: List<DriverDaily> = logsToEmail.sorted()
        val urisToEmail = arrayListOf<Uri>()
        for (dvl in dailiesToEmail) {
            val uris = getUrisToAttach(dvl)
            if (uris.size > 0) {
                urisToEmail.addAll(uris)
                continue
            }
            val errorMsg = String.format(
                appContext.getString(R.string.error_no_pdf_found_for_certified_log),
                (dvl.logDate as KotlinxLocalDate).inner.toString()
            )
            Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show()
            return
        }
        val x = dailiesToEmail.joinToString(",") { it.logDate.toString() }
        val eBody = if (comment.isBlank()) appContext.getString(R.string.dl_email_body) else comment
        forwardToSendEmailActivityDialog(
            eBody,
            getDailyLogsEmailSubject(userPreferences, logsToEmail),
            urisToEmail,
            sendType,
            x
        )
    }

    /**
     * Fills the subject template's placeholders. dateFrom comes from the last element and dateTo
     * from the first, so a list ordered newest first gives an oldest-to-newest range. An empty
     * list throws IndexOutOfBoundsException.
     */
    fun getDailyLogsEmailSubject(userPreferences: IUserPreferenceUtil, logsToEmail: List<DriverDaily>): String {
        val formatter = KotlinxFormatter("MM-dd-yyyy")
        return appContext.resources.getString(R.string.dl_email_subject)
            .replace("{appName}", appContext.resources.getString(R.string.app_name))
            .replace("{driverFullName}", userUtils.getFullName(userPreferences.userServerId))
            .replace("{dateFrom}", formatter.print(logsToEmail[logsToEmail.size - 1].logDate))
            .replace("{dateTo}", formatter.print(logsToEmail[0].logDate))
    }

    /**
     * Leaves out userSession, trims each name, drops blanks and joins with "; ". Example: "A ", ""
     * and "B" give "A; B".
     */
    fun getCoDriversFullName(userSession: UserSession, coDrivers: Set<UserSession>): String {
        return coDrivers
            .filter { userSession != it }
            .map { userUtils.getFullName(it.userPrefs.userServerId).trim() }
            .filter { it.isNotBlank() }
            .joinToString("; ")
    }

    /**
     * The English CCMTA file must exist; the French one is attached only when it also exists. Both
     * user lookups use !!, so an unknown server id throws. When the English file is missing, a
     * toast lists the sorted dates and nothing is sent.
     */
    fun sendCcmtaInspectionEmail(userSession: UserSession, logsToEmail: ArrayList<DriverDaily>, comment: String) {
        val userPreferences = userSession.userPrefs
        val dvls = logsToEmail.sorted()
        val urisToEmail = arrayListOf<Uri>()

        val user = userUtils.getUserByServerId(userSession.getUserServerId())!!
        val ccmtaLogFileEnglish = getCcmtaUri(user, userPreferences.cdlNumber, VtLanguage.ENGLISH)

        val userFrench = userUtils.getUserByServerId(userSession.getUserServerId())!!
        val ccmtaLogFileFrench = getCcmtaUri(userFrench, userPreferences.cdlNumber, VtLanguage.CANADA_FRENCH)

        if (ccmtaLogFileEnglish != null) {
            urisToEmail.add(ccmtaLogFileEnglish)
            if (ccmtaLogFileFrench != null) {
                urisToEmail.add(ccmtaLogFileFrench)
            }

            val x = dvls.joinToString(",") { it.logDate.toString() }
            val eBody = if (comment.isBlank()) appContext.getString(R.string.dl_email_body) else comment
            forwardToSendEmailActivityDialog(
                eBody,
                getDailyLogsEmailSubject(userPreferences, logsToEmail),
                urisToEmail,
                SendEmailActivityDialog.SendType.RoadsideInspection,
                x
            )
        } else {
            val errorMsg = String.format(
                appContext.getString(R.string.error_no_pdf_found_for_certified_log),
                dvls.map { it.logDate }.toString()
            )
            Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes body, subject, attachments, send type and log dates to SendEmailActivityDialog as
     * extras.
     */
    fun forwardToSendEmailActivityDialog(
        emailBody: String,
        emailSubject: String,
        urisToEmail: ArrayList<Uri>,
        sendType: SendEmailActivityDialog.SendType,
        logDates: String
    ) {
        val intent = Intent(appContext, SendEmailActivityDialog::class.java)
        intent.putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DRIVER_DAILY)
        intent.putExtra("EXTRA_LOG_DATES", logDates)
        intent.putExtra("EXTRA_EMAIL_BODY", emailBody)
        intent.putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
        intent.putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", urisToEmail)
        intent.putExtra("EXTRA_SEND_TYPE", sendType)
        // Starting an activity from the application context, not from an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }
}
