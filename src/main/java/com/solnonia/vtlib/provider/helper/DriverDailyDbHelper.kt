/*
 * Maps driver daily log rows to IDriverDaily models and back for the driver daily content URI, on
 * top of AbstractDbHelper's generic insert, update, query and delete. Reading a row turns the
 * stored comma-joined id lists for co-drivers, trailers and vehicles into models through
 * UserDbHelper and AssetDbHelper lookups, and falls back to fixed defaults for NULL enum columns.
 * Writing flattens those references back to id lists and enums to their names, so modelToValues
 * and cursorToModel must change together, column by column. An insert that fails on an SQLite
 * constraint becomes an update of the row already stored for that user and log date. Deleting a
 * certified daily also removes its certified log files, one per language.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.KotlinxLocalTime
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IModel
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.TrailerUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG

import java.util.ArrayList

import timber.log.Timber

class DriverDailyDbHelper(private val context: Context) :
    AbstractDbHelper<IModel>(
        context,
        VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
        VtContract.DbDriverDaily.AVAILABLE_COLUMNS
    ) {

    /**
     * Each stored id is resolved with a separate lookup through these helpers, so building one
     * daily costs one lookup per referenced user or asset.
     */
    private val assetDbHelper = AssetDbHelper(context)
    private val userDbHelper = UserDbHelper(context)

    /**
     * The cast throws ClassCastException for any model that is not an IDriverDaily, and the typed
     * overload adds recovery from constraint failures.
     */
    override fun insert(model: IModel): Uri? = insert(model as IDriverDaily)

    override fun modelToValues(model: IModel): ContentValues = modelToValues(model as IDriverDaily)

    /**
     * Starts from a default-built DriverDaily, runs setupModel on it, then overwrites the
     * daily-specific fields from the row.
     */
    override fun cursorToModel(cursor: Cursor): IDriverDaily = DriverDaily.Builder().build().apply {
        setupModel(cursor, this)
        androidOsVersion = cursor.getStringOrNull("androidOsVersion")
        androidSoftwareVersion = cursor.getStringOrNull("androidSoftwareVersion")
        val canOffDutyDeferDayIndex = cursor.getColumnIndex("canOffDutyDeferDay")
        // A NULL column skips parsing, and a null from getEnum also ends up as None, so a missing
        // value never leaves the field null.
        canOffDutyDeferDay =
            (if (!cursor.isNull(canOffDutyDeferDayIndex)) EnumUtils.getEnum(CanOffDutyDeferDay::class.java, cursor.getString(canOffDutyDeferDayIndex), null) else null)
                ?: CanOffDutyDeferDay.None

        canTotalPCDist = cursor.getDoubleOrNull("canTotalPCDist") ?: 0.0
        canPCLimitReachedTs = cursor.getRDateTimeOrNull("canPCLimitReachedTs")

        val cargoIndex = cursor.getColumnIndex("cargo")
        // Same NULL-to-default pattern as canOffDutyDeferDay, falling back to PROPERTY.
        cargo =
            (if (!cursor.isNull(cargoIndex)) EnumUtils.getEnum(RCargo::class.java, cursor.getString(cargoIndex), null) else null)
                ?: RCargo.PROPERTY
        carrier = cursor.getString(cursor.getColumnIndex("carrier"))
        carrierDotNumber = cursor.getString(cursor.getColumnIndex("carrierDotNumber"))
        certified = cursor.getBoolean("certified", false)
        certifyTimestamp = cursor.getRDateTimeOrNull("certifyTimestamp")

        val coDriverIds = cursor.getLongListOrEmpty("coDrivers")
        // User ids that userDbHelper cannot resolve are dropped, so this list can be shorter than
        // the stored id list.
        coDrivers = coDriverIds.mapNotNull { userDbHelper[it] }

        val coDriverHistoryIds = cursor.getLongListOrEmpty("coDriverHistory")
        coDriverHistory = coDriverHistoryIds.mapNotNull { userDbHelper[it] }

        val cycleCanIndex = cursor.getColumnIndex("cycleCan")
        // The Canadian cycle defaults to Can70hr7daysSouth when the column is NULL or unparsed.
        cycleCan =
            (if (!cursor.isNull(cycleCanIndex)) EnumUtils.getEnum(RCycle::class.java, cursor.getString(cycleCanIndex), null) else null)
                ?: RCycle.Can70hr7daysSouth
        val cycleMexIndex = cursor.getColumnIndex("cycleMex")
        cycleMex =
            (if (!cursor.isNull(cycleMexIndex)) EnumUtils.getEnum(RCycle::class.java, cursor.getString(cycleMexIndex), null) else null)
                ?: RCycle.Mexico
        // Unlike the other cycles, this one passes its default to getEnum directly instead of
        // using the elvis fallback.
        cycleUsa = EnumUtils.getEnum(RCycle::class.java, cursor.getStringOrNull("cycleUsa"), RCycle.US70hr8days)
        driverFullName = cursor.getString(cursor.getColumnIndex("driverFullName"))
        exceptions = RHosExceptionExtensions.parseException(cursor.getStringOrNull("exceptions"))
        exceptionRemarks = cursor.getStringOrNull("exceptionRemarks")

        homeTerminalTimeZone =
            RTimeZone.of(cursor.getString(cursor.getColumnIndex("homeTerminalTimeZone")))
        homeTerminalAddress =
            cursor.getString(cursor.getColumnIndex("homeTerminalAddress"))
        iosOsVersion = cursor.getStringOrNull("iosOsVersion")
        iosSoftwareVersion = cursor.getStringOrNull("iosSoftwareVersion")
        // The text must be in the toString form written by modelToValues, since RLocalDate.parse
        // reads it back.
        logDate = RLocalDate.parse(cursor.getString(cursor.getColumnIndex("logDate")))

        manualLog = cursor.getInt(cursor.getColumnIndex("manualLog")) != 0
        mainOfficeAddress =
            cursor.getString(cursor.getColumnIndex("mainOfficeAddress"))

        // A NULL zone or one that toROperatingZone maps to null becomes USAZone; the value is
        // written with getName.
        operatingZone = cursor.getStringOrNull("operatingZone")?.toROperatingZone() ?: USAZone

        pdfToken = cursor.getString(cursor.getColumnIndex("pdfToken"))

        shippingDocsManifest =
            cursor.getString(cursor.getColumnIndex("shippingDocsManifest"))
        shippingDocsShipperCommodity =
            cursor.getString(cursor.getColumnIndex("shippingDocsShipperCommodity"))
        // Splits a millis-of-day value, for example 45_296_789 gives hour 12, minute 34, second 56
        // and millis 789.
        startTimeOfDay =
            cursor.getLong(cursor.getColumnIndex("startTimeOfDay")).let { ms ->
                // Stored as millis of day, as modelToValues writes it.
                RLocalTime((ms / 3_600_000).toInt(), (ms / 60_000 % 60).toInt(), (ms / 1000 % 60).toInt(), (ms % 1000).toInt())
            }

        val trailerIds = cursor.getLongListOrEmpty("trailersAttached")
        // Kept mutable so attached trailers can be edited in place; ids that no longer resolve to
        // an Asset are dropped.
        trailersAttached = trailerIds.asSequence().mapNotNull { assetDbHelper[it] as Asset? }.toMutableList()
        val trailerHistoryIds = cursor.getLongListOrEmpty("trailerHistory")
        trailerHistory = trailerHistoryIds.mapNotNull { assetDbHelper[it] as Asset? }
        val unlistedTrailersAttachedStr = cursor.getString(cursor.getColumnIndex("unlistedTrailersAttached"))
        // Unlisted trailers have no asset ids, so they are stored as TrailerUtil-serialized text
        // and parsed back here.
        unlistedTrailersAttached = TrailerUtil.parse(unlistedTrailersAttachedStr).toMutableList()
        val unlisteTrailerHistoryStr = cursor.getString(cursor.getColumnIndex("unlistedTrailerHistory"))
        unlistedTrailerHistory = TrailerUtil.parse(unlisteTrailerHistoryStr)

        vehicle = assetDbHelper[cursor.getLongOrNull("vehicleSelected")] as Asset?

        val vehicleIds = cursor.getLongListOrEmpty("vehicleHistory")
        vehicleHistory = vehicleIds.mapNotNull { assetDbHelper[it] as Asset? }

        useGpsOdometer = cursor.getBoolean("useGpsOdometer", false)
        username = cursor.getString(cursor.getColumnIndex("username"))
        userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))

        totalDrivingHours = cursor.getRDurationOrNull("totalDrivingHours")
        totalOnDutyNDHours = cursor.getRDurationOrNull("totalOnDutyNDHours")
        totalOffDutyHours = cursor.getRDurationOrNull("totalOffDutyHours")
        totalSleeperHours = cursor.getRDurationOrNull("totalSleeperHours")
        totalWaitingAtWellSiteHours = cursor.getRDurationOrNull("totalWaitingAtWellSiteHours")

    }

    /**
     * Starts from setupValues for the shared columns and adds one entry per field read in
     * cursorToModel, using the same column names.
     */
    fun modelToValues(model: IDriverDaily): ContentValues {

        return setupValues(model).apply {
            putNull("androidOsVersion", model.androidOsVersion)
            putNull("androidSoftwareVersion", model.androidSoftwareVersion)

            // Enums are stored by name, so renaming a constant leaves old rows whose names no
            // longer match, and those rows read back as the defaults.
            put("canOffDutyDeferDay", model.canOffDutyDeferDay.name)
            put("canTotalPCDist", model.canTotalPCDist)
            putNull("canPCLimitReachedTs", model.canPCLimitReachedTs)

            put("cargo", model.cargo.name)
            put("carrier", model.carrier)
            put("carrierDotNumber", model.carrierDotNumber)
            put("certified", if (model.certified) 1 else 0)
            putNull("certifyTimestamp", model.certifyTimestamp)
            // References are stored as comma-joined ids, for example ids 4 and 9 become "4,9", and
            // an empty list becomes an empty string.
            put("coDriverHistory", model.coDriverHistory.joinToString(",") { it.id.toString() })
            put("coDrivers", model.coDrivers.joinToString(",") { it.id.toString() })
            put("cycleCan", model.cycleCan.name)
            put("cycleUsa", model.cycleUsa.name)
            put("cycleMex", model.cycleMex.name)
            put("driverFullName", model.driverFullName)
            put("exceptions", RHosExceptionExtensions.writeException(model.exceptions))

            // Empty remarks are stored as NULL, so they read back as null rather than as an empty
            // string.
            if (model.exceptionRemarks.isNullOrEmpty()) {
                putNull("exceptionRemarks")
            } else {
                put("exceptionRemarks", model.exceptionRemarks)
            }

            put("homeTerminalTimeZone", model.homeTerminalTimeZone.toString())
            put("homeTerminalAddress", model.homeTerminalAddress)

            putNull("iosOsVersion", model.iosOsVersion)
            putNull("iosSoftwareVersion", model.iosSoftwareVersion)

            put("logDate", model.logDate.toString())

            put("mainOfficeAddress", model.mainOfficeAddress)
            put("manualLog", if (model.manualLog) 1 else 0)

            put("operatingZone", model.operatingZone.getName())

            put("pdfToken", model.pdfToken)

            put("shippingDocsManifest", model.shippingDocsManifest)
            put("shippingDocsShipperCommodity", model.shippingDocsShipperCommodity)

            // Only KotlinxLocalTime carries millisOfDay here, and any other RLocalTime
            // implementation throws ClassCastException on this cast.
            put("startTimeOfDay", (model.startTimeOfDay as KotlinxLocalTime).millisOfDay)

            put("trailersAttached", model.trailersAttached.joinToString(",") { it.id.toString() })
            put("trailerHistory", model.trailerHistory.joinToString(",") { it.id.toString() })
            put("unlistedTrailersAttached", TrailerUtil.serialize(model.unlistedTrailersAttached))
            put("unlistedTrailerHistory", TrailerUtil.serialize(model.unlistedTrailerHistory))

            put("vehicleHistory", model.vehicleHistory.joinToString(",") { it.id.toString() })

            // NULL when no vehicle is selected, which cursorToModel reads back through
            // getLongOrNull.
            putNull("vehicleSelected", model.vehicle?.id)

            put("useGpsOdometer", if (model.useGpsOdometer) 1 else 0)

            put("username", model.username)
            put("userServerId", model.userServerId)

            putNull("totalDrivingHours", model.totalDrivingHours)
            putNull("totalOnDutyNDHours", model.totalOnDutyNDHours)
            putNull("totalOffDutyHours", model.totalOffDutyHours)
            putNull("totalSleeperHours", model.totalSleeperHours)
            putNull("totalWaitingAtWellSiteHours", model.totalWaitingAtWellSiteHours)
        }
    }

    override fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IModel) {
        addDeleteOperations(operations, model as IDriverDaily)
    }

    /**
     * Queues the base delete operations first; the PDF files are removed right away, while the
     * queued operations take effect only when the caller applies the list.
     */
    fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IDriverDaily) {
        super.addDeleteOperations(operations, model)
        if (model.certified) {
            deleteAssociatedPdfFiles(model)
        }
    }

    /**
     * Checks one certified log file for each VtLanguage and deletes those that exist; the cast
     * requires the concrete DriverDaily type.
     */
    fun deleteAssociatedPdfFiles(driverDaily: IDriverDaily) {
        VtLanguage.values().map { VtFileUtils.getCertifiedLogFile(context, driverDaily as DriverDaily, it) }.forEach { file ->
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * When a constraint failure is the cause, the row already stored for the same user and log
     * date is loaded, its id is copied onto the model, and the model is written with update, so
     * the caller gets null instead of a new Uri; any other VtSqlException is rethrown.
     */
    fun insert(driverDaily: IDriverDaily): Uri? {
        try {
            return super.insert(driverDaily)
        } catch (e: VtSqlException) {
            if (e.cause is SQLiteConstraintException) {
                Timber.tag(getTAG()).e(e, "Race condition reached between sync adapter and daily cache.")

                getDailyForDay(driverDaily.userServerId, driverDaily.logDate)!!.let {
                    driverDaily.id = it.id
                }

                update(driverDaily)
                return null
            }

            throw e
        }
    }

    /**
     * Matches on user and log date and keeps at most the first row, returning null when none
     * exists.
     */
    fun getDailyForDay(userServerId: Long, day: RLocalDate): IDriverDaily? {

        val selection = "userServerId=? and logDate=?"
        val selectionArgs = arrayOf(userServerId.toString(), day.toString())
        val order = "logDate ASC limit 1"

        return getOneCloseCursor(
            contentResolver.query(
                VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, null, selection, selectionArgs, order
            )
        ) as IDriverDaily?
    }

    /**
     * Null user or empty date list returns an empty list without querying.
     */
    fun getDailiesForLogDates(userServerId: Long?, logDates: List<RLocalDate>): List<IDriverDaily> {
        if (userServerId == null || logDates.isEmpty()) {
            return emptyList()
        }
        val dailies = ArrayList<IDriverDaily>(logDates.size)

        // Each query binds up to 495 dates plus the user id, 496 arguments in all, below SQLite's
        // long-standing default limit of 999 bound parameters; for example, 1,000 dates run three
        // queries of 495, 495 and 10.
        logDates.chunked(495).forEach { logDateChunk ->
            val whereClause = StringBuilder().apply {
                // Builds one placeholder per date, for example three dates give "logDate in
                // (?,?,?) AND userServerId = ?".
                append("logDate in (?")
                for (n in 1 until logDateChunk.size) {
                    append(",?")
                }
                append(")")
                append(" AND userServerId = ?")
            }

            // The user id is appended last to match the trailing placeholder in the where clause.
            val selectionArgs = logDateChunk.map { it.toString() }.toMutableList().apply { add(userServerId.toString()) }

            val cursor = contentResolver.query(
                uri, null, whereClause.toString(), selectionArgs.toTypedArray(), null
            )

            // Results are appended chunk by chunk with no sort order, so they may not follow the
            // order of logDates.
            dailies.addAll(getListCloseCursor(cursor).map { it as IDriverDaily })
        }

        return dailies
    }
}
