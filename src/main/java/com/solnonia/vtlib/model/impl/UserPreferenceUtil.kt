/*
 * Keeps a driver's settings in memory and mirrors each change into a UserPreferenceDataStore under
 * keys taken from string resources. Construction runs the init block, which seeds a few fields and
 * then calls initialize. initialize loads every backing field from the store and falls back to
 * resource, account-property or fixed defaults when a value is missing. Getters return the
 * in-memory field. Most setters compare the new value with that field, update it and write it
 * through setString, setBoolean or setLong, which turn the resource id into the store key. Some
 * getters derive their result from other settings: the operating zone decides country, cycle and
 * effective cargo. reinitialize reloads everything and then notifies the store.
 */
package com.solnonia.vtlib.model.impl

import android.content.res.Resources
import android.text.TextUtils

import androidx.annotation.StringRes

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EnumUtils

import java.util.regex.Pattern

/**
 * isUnidentifiedDriver decides whether the home terminal time zone is pushed into the process-wide
 * RTimeZone default. res turns each R.string key id into the store key, so reading and writing a
 * setting must use the same resource id.
 */
class UserPreferenceUtil(
    private val acctPropUtils: AccountPropertyUtil,
    private val isUnidentifiedDriver: Boolean,
    val prefsDataStore: UserPreferenceDataStore,
    private val res: Resources
) : IUserPreferenceUtil {

    /**
     * Each Bk field holds the last value loaded or set, and the getters read these fields rather
     * than the store. The lateinit fields are filled only in initialize, so reading one before
     * initialize has run throws UninitializedPropertyAccessException.
     */
    private var allowCargoChangeBk = false
    private var allowCarrierChangeBk = false
    /**
     * This field and the other non-lateinit fields below that have no initializer get their first
     * value in the init block, before initialize runs.
     */
    private var allowCycleChangeBk: Boolean
    private var aobrdSpeedThresholdBk: Int
    /**
     * Filled in initialize from a comma-joined string of ids; keeps its current value when the key
     * is absent.
     */
    private var attachedTrailerAssetIdsBk: List<Long>
    private lateinit var availableCyclesBk: Set<RCycle>
    private lateinit var availableExceptionsBk: Set<RHosException>
    private var breakDurationBk: RDuration
    private var canSetAobrdSpeedThresholdBk = false
    private lateinit var cargoBk: RCargo
    private var cargoSecurementEnabledBK = false
    private var carrierIdBk: Long = 0L
    private var cdlIssuingStateBk: RStateCountry? = null
    private lateinit var cdlNumberBk: String
    private lateinit var cycleUsaBk: RCycle
    private lateinit var cycleCanBk: RCycle
    private lateinit var cycleMexBk: RCycle
    private var debugCommandAlkonBk = false
    private var driverEditingEnabledBk: Boolean
    private lateinit var driverSignatureBk: String
    private var editDrivingTimeEnabledBk = false
    private var emailLogsOnCertifyBk = false
    /**
     * Held here in degrees but stored as thousandths of a degree in a long; see the
     * exceptionLatitude setter.
     */
    private var exceptionLatitudeBk = 0.0
    private var exceptionLongitudeBk = 0.0
    private lateinit var exceptionRemarksBk: String
    private var exemptDriverBk = false
    private var gridViewEditIncrementMinBK = 0
    private var use5thLineForExceptionsBk = false
    private lateinit var hosExceptionsBk: Set<RHosException>
    private lateinit var homeTerminalCityBk: String
    private lateinit var homeTerminalStateBk: String
    private lateinit var homeTerminalStreetBk: String
    private lateinit var homeTerminalTimeZoneBk: RTimeZone
    private lateinit var homeTerminalZipBk: String
    private lateinit var inspectorTypeBk: InspectorType
    private var keepScreenOnBk = false
    /**
     * Loaded with -1 when absent, as are trailerAssetIdBk and vehicleAssetIdBk.
     */
    private var lastSelectedTrailerFromServerIdBk = 0L
    private var lastSelectedVehicleFormServerIdB = 0L
    private var lockScreenDisabledBk = false
    private lateinit var lockScreenStyleBk: LockScreenStyle
    private var logUncaughtExceptionsBk = false
    private lateinit var odometerUnitsBk: OdometerUnits
    private var offRoadBk = false
    private lateinit var operatingZoneBk: ROperatingZone
    private lateinit var pdfGenerationModeBk: PdfGenerationMode
    private lateinit var pdfReceiverEmailBk: String
    private lateinit var pdfSenderEmailBk: String
    private lateinit var pinBk: String
    /**
     * initialize never loads this, so each new instance starts at false; see
     * setServerPasswordChange.
     */
    private var serverPasswordChangeBk = false
    private lateinit var shippingDocsShipperCommodityBk: String
    private lateinit var shipmentDocsManifestBk: String
    private var shouldPerformIntrastateCheckBk = false
    private var shouldSetBreakAlarmBk = false
    private var showAllEventsBk = false
    private var showAllTimeDataBK = false
    private var showCommandAlkonActivityBk = false
    private var showDebuggingFeaturesBk = false
    private var showDriverLogsBk = false
    private var showJobSiteActivityBk = false
    private var showManageEquipmentBk = false
    private var showPersonalConveyanceBk = false
    private var showWorkOrderActivityBk = false
    private var showYardMovesBk = false
    private lateinit var startTimeOfDayBk: RLocalTime
    private var stayAwakeBk = false
    private var tollRoadBk = false
    private var trailerAssetIdBk = 0L
    private var use34HourRestartBk = false
    private var vbusUpdateIntervalBk = 0
    private var vbusDataSyncEnabledBk = false
    /**
     * Loaded in initialize; setVbusConnectionTimeout writes the store but leaves this field
     * unchanged.
     */
    private var vbusConnectionTimeoutBk: Long = 0L
    private var vehicleAssetIdBk = 0L
    private var willPairOffSbPeriodsBk = false
    private var workOrderDisplayAllDaysBk = false
    private var workOrderDisplayAllUsersBk = false
    private var workOrderDisplayClosedBk = false
    private var yardMovesBk = false

    /**
     * Read once from the store during construction, before the init block runs; reinitialize does
     * not refresh it.
     */
    override val userServerId: Long = prefsDataStore.userServerId

    /**
     * Runs after the field initializers above. allowCycleChangeBk starts true, so initialize
     * writes that key back only when the stored value is false. attachedTrailerAssetIdsBk keeps
     * this empty list when no ids are stored. initialize then reloads the other seeded fields.
     */
    init {
        allowCycleChangeBk = true
        aobrdSpeedThresholdBk = acctPropUtils.getAobrdSpeedThreshold()
        attachedTrailerAssetIdsBk = emptyList()
        breakDurationBk = 30.minutes
        driverEditingEnabledBk = true
        initialize()
    }

    /**
     * allowCargoChange, allowCarrierChange and allowCycleChange have no setters here; their values
     * change only when initialize runs.
     */
    override val allowCargoChange: Boolean
        get() = allowCargoChangeBk

    override val allowCarrierChange: Boolean
        get() = allowCarrierChangeBk

    override val allowCycleChange: Boolean
        get() = allowCycleChangeBk

    /**
     * Writes through prefsDataStore.putInt directly because this class has no setInt helper; the
     * key must match the one initialize reads.
     */
    override var aobrdSpeedThreshold: Int
        get() = aobrdSpeedThresholdBk
        set(aobrdSpeedThreshold) {
        if (aobrdSpeedThresholdBk != aobrdSpeedThreshold) {
            aobrdSpeedThresholdBk = aobrdSpeedThreshold
            val mapKey = res.getString(R.string.key_prefs_aobrd_speed_threshold)
            prefsDataStore.putInt(mapKey, aobrdSpeedThreshold)
        }
    }

    /**
     * Always written, even when the list is unchanged. Ids are joined with commas, so [12, 34]
     * becomes "12,34", the format initialize splits and filters. An empty list is stored as an
     * empty string, which initialize reads back as an empty list because "" fails the digit
     * pattern.
     */
    override var attachedTrailerIds: List<Long>
        get() = attachedTrailerAssetIdsBk
        set(trailerAssetIds) {
        attachedTrailerAssetIdsBk = trailerAssetIds
        setString(R.string.key_prefs_attached_trailer_ids, trailerAssetIds.joinToString(","))
    }

    override val availableCycles: Set<RCycle>
        get() = availableCyclesBk

    override val availableExceptions: Set<RHosException>
        get() = availableExceptionsBk

    /**
     * Resolves the resource id to its key string and reads the store, passing defaultVal through;
     * getLong and getString below follow the same pattern.
     */
    fun getBoolean(@StringRes mapKeyId: Int, defaultVal: Boolean): Boolean {
        val mapKey = res.getString(mapKeyId)
        return prefsDataStore.getBoolean(mapKey, defaultVal)
    }

    override val breakDuration: RDuration
        get() = breakDurationBk

    override val canSetAobrdSpeedThreshold: Boolean
        get() = canSetAobrdSpeedThresholdBk

    /**
     * In either Canadian zone the getter reports PROPERTY whatever is stored. The stored choice is
     * kept and comes back once the zone leaves Canada. The setter compares against cargoBk rather
     * than the reported value, so setting PROPERTY while in Canada still writes when cargoBk
     * differs.
     */
    override var cargo: RCargo
        get() {
        val operatingZone = this.operatingZone
        return if (operatingZone.isCanada()) RCargo.PROPERTY else cargoBk
    }
        set(cargo) {
        if (this.cargoBk != cargo) {
            cargoBk = cargo
            setString(R.string.key_prefs_cargo, cargo.name)
        }
    }

    /**
     * The early return skips the store write when the id is unchanged.
     */
    override var carrierId: Long
        get() = carrierIdBk
        set(carrierId) {
        if (carrierIdBk == carrierId) {
            return
        }

        carrierIdBk = carrierId
        setLong(R.string.key_prefs_carrier_id, carrierId)
    }

    override val cdlIssuingState: RStateCountry?
        get() = cdlIssuingStateBk

    override val cdlNumber: String
        get() = cdlNumberBk

    /**
     * Derived from the operating zone rather than read from a stored country; both Canadian zones
     * map to Canada.
     */
    override val country: RCountry
        get() {

        return when (operatingZone) {
            CanNorthZone, CanSouthZone -> RCountry.Canada
            MexZone -> RCountry.Mexico
            USAZone -> RCountry.USA
        }
    }

    /**
     * Reads and writes the cycle for the current zone's country, so changing operatingZone
     * switches which cycle is seen without altering any of them. USA and Canada go through the
     * cycleUsa and cycleCan setters, which persist. Mexico updates cycleMexBk and its key here
     * because cycleMex exposes no setter.
     */
    override var cycle: RCycle
        get() {
        return when (operatingZone) {
            USAZone -> cycleUsa
            CanSouthZone, CanNorthZone -> cycleCan
            MexZone -> cycleMex
        }
    }
        set(cycle) {
        when (operatingZone) {
            USAZone -> cycleUsa = cycle
            CanSouthZone, CanNorthZone -> cycleCan = cycle
            MexZone -> if (cycleMexBk != cycle) {
                cycleMexBk = cycle
                setString(R.string.key_prefs_cycle_mex, cycle.name)
            }
        }
    }

    /**
     * Keeps only the enum name, which initialize maps back with EnumUtils and falls back to
     * Can70hr7daysSouth when it is missing.
     */
    override var cycleCan: RCycle
        get() = cycleCanBk
        set(cycleCan) {
        if (this.cycleCanBk != cycleCan) {
            cycleCanBk = cycleCan
            setString(R.string.key_prefs_cycle_can, cycleCan.name)
        }
    }

    override val cycleMex: RCycle
        get() = cycleMexBk

    override var cycleUsa: RCycle
        get() = cycleUsaBk
        set(cycleUsa) {
        if (this.cycleUsaBk != cycleUsa) {
            cycleUsaBk = cycleUsa
            setString(R.string.key_prefs_cycle_usa, cycleUsa.name)
        }
    }

    override var driverSignature: String
        get() = driverSignatureBk
        set(driverSignature) {
        if (driverSignatureBk != driverSignature) {
            driverSignatureBk = driverSignature
            setString(R.string.key_prefs_driver_signature, driverSignature)
        }
    }

    override var emailLogsOnCertify: Boolean
        get() = emailLogsOnCertifyBk
        set(emailLogsOnCertify) {
        if (emailLogsOnCertifyBk != emailLogsOnCertify) {
            emailLogsOnCertifyBk = emailLogsOnCertify
            setBoolean(R.string.preference_email_log_after_certify_key, emailLogsOnCertify)
        }
    }

    /**
     * Only three decimal places survive the store. 41.87815 is written as 41878, because toLong
     * truncates toward zero, and initialize reads it back as 41.878. The equality check uses the
     * full double, so a value that differs only past the third decimal is still written.
     */
    override var exceptionLatitude: Double
        get() = exceptionLatitudeBk
        set(exceptionLatitude) {
        if (exceptionLatitudeBk == exceptionLatitude) return
        exceptionLatitudeBk = exceptionLatitude
        setLong(R.string.key_prefs_hos_exception_latitude, (exceptionLatitude * 1000).toLong())
    }

    /**
     * Uses the same thousandths encoding as latitude: -87.6298 is stored as -87629 and reloads as
     * -87.629.
     */
    override var exceptionLongitude: Double
        get() = exceptionLongitudeBk
        set(exceptionLongitude) {
        if (exceptionLongitudeBk == exceptionLongitude) return
        exceptionLongitudeBk = exceptionLongitude
        setLong(R.string.key_prefs_hos_exception_longitude, (exceptionLongitude * 1000).toLong())
    }

    /**
     * Uses putInt on the store directly; initialize reads this key with getInt and a default from
     * an integer resource.
     */
    override var gridViewEditIncrementMin: Int
        get() = gridViewEditIncrementMinBK
        set(gridViewEditIncrementMin) {
        if (gridViewEditIncrementMinBK != gridViewEditIncrementMin) {
            gridViewEditIncrementMinBK = gridViewEditIncrementMin
            val mapKey = res.getString(R.string.preference_gridview_edit_increment_min_key)
            prefsDataStore.putInt(mapKey, gridViewEditIncrementMin)
        }
    }

    override var homeTerminalCity: String
        get() = homeTerminalCityBk
        set(homeTerminalCity) {
        if (homeTerminalCityBk != homeTerminalCity) {
            homeTerminalCityBk = homeTerminalCity
            setString(R.string.key_prefs_home_terminal_city, homeTerminalCity)
        }
    }

    /**
     * trim removes only the outer spaces, so an empty middle part leaves a double space. For
     * example, street "1 Main", city "", state "TX" and zip "75001" give "1 Main  TX 75001".
     */
    override val homeTerminalFullAddress: String
        get() =
        "$homeTerminalStreet $homeTerminalCity $homeTerminalState $homeTerminalZip".trim()

    override var homeTerminalState: String
        get() = homeTerminalStateBk
        set(homeTerminalState) {
        if (homeTerminalStateBk != homeTerminalState) {
            homeTerminalStateBk = homeTerminalState
            setString(R.string.key_prefs_home_terminal_state, homeTerminalState)
        }
    }

    override var homeTerminalStreet: String
        get() = homeTerminalStreetBk
        set(homeTerminalStreet) {
        if (homeTerminalStreetBk != homeTerminalStreet) {
            homeTerminalStreetBk = homeTerminalStreet
            setString(R.string.key_prefs_home_terminal_street, homeTerminalStreet)
        }
    }

    override val homeTerminalTimeZone: RTimeZone
        get() = homeTerminalTimeZoneBk

    /**
     * Compares the stored RTimeZone with the new KotlinxTimeZone and persists the inner zone's
     * toString. Unless the driver is unidentified, it also sets the process-wide
     * RTimeZone.defaultTimeZoneId to the zone id, as initialize does on load. initialize parses
     * the saved text with RTimeZone.of and falls back to CST6CDT if parsing throws
     * IllegalArgumentException.
     */
    override fun setHomeTerminalTimeZone(homeTerminalTimeZone: KotlinxTimeZone) {
        if (homeTerminalTimeZoneBk != homeTerminalTimeZone) {
            homeTerminalTimeZoneBk = homeTerminalTimeZone
            val inner = homeTerminalTimeZone.inner
            setString(R.string.key_prefs_home_terminal_timezone, inner.toString())
            val tzId = inner.id
            if (!isUnidentifiedDriver) {
                RTimeZone.defaultTimeZoneId = tzId
            }
        }
    }

    override var homeTerminalZip: String
        get() = homeTerminalZipBk
        set(homeTerminalZip) {
        if (homeTerminalZipBk != homeTerminalZip) {
            homeTerminalZipBk = homeTerminalZip
            setString(R.string.key_prefs_home_terminal_zipcode, homeTerminalZip)
        }
    }

    /**
     * Always written, with no equality check. The set is serialized by
     * RHosExceptionExtensions.writeException and read back by parseException in initialize.
     */
    override var hosExceptions: Set<RHosException>
        get() = hosExceptionsBk
        set(hosExceptions) {
        hosExceptionsBk = hosExceptions
        setString(R.string.key_prefs_hos_exceptions, RHosExceptionExtensions.writeException(hosExceptions))
    }

    /**
     * Always written. initialize loads it with InspectorType.valueOf, so the stored text must be
     * an exact constant name.
     */
    override var inspectorType: InspectorType
        get() = inspectorTypeBk
        set(inspectorType) {
        inspectorTypeBk = inspectorType
        setString(R.string.preference_inspector_type_key, inspectorType.name)
    }

    override var keepScreenOn: Boolean
        get() = keepScreenOnBk
        set(keepScreenOn) {
        if (keepScreenOnBk != keepScreenOn) {
            keepScreenOnBk = keepScreenOn
            setBoolean(R.string.preference_keep_screen_on_key, keepScreenOn)
        }
    }

    override var lockScreenStyle: LockScreenStyle
        get() = lockScreenStyleBk
        set(lockScreenStyle) {
        if (lockScreenStyleBk != lockScreenStyle) {
            lockScreenStyleBk = lockScreenStyle
            setString(R.string.preference_lock_screen_style_key, lockScreenStyle.name)
        }
    }

    override var logUncaughtExceptions: Boolean
        get() = logUncaughtExceptionsBk
        set(logUncaughtExceptions) {
        if (logUncaughtExceptionsBk != logUncaughtExceptions) {
            logUncaughtExceptionsBk = logUncaughtExceptions
            setBoolean(R.string.preference_debug_log_uncaught_exceptions_key, logUncaughtExceptions)
        }
    }

    fun getLong(@StringRes mapKeyId: Int, defaultVal: Long): Long {
        val mapKey = res.getString(mapKeyId)
        return prefsDataStore.getLong(mapKey, defaultVal)
    }

    /**
     * Stores the enum name. initialize reads it through OdometerUnits.from and falls back to
     * MILES.
     */
    override var odometerUnits: OdometerUnits
        get() = odometerUnitsBk
        set(odometerUnits) {
        if (this.odometerUnitsBk != odometerUnits) {
            odometerUnitsBk = odometerUnits
            setString(R.string.preference_unit_of_distance_key, odometerUnits.name)
        }
    }

    /**
     * Writes the zone's strName and the matching country name together. initialize compares the
     * last-change dates of these two keys to decide whether to trust the stored zone or derive it
     * from the country.
     */
    override var operatingZone: ROperatingZone
        get() = operatingZoneBk
        set(operatingZone) {
        if (this.operatingZoneBk != operatingZone) {
            operatingZoneBk = operatingZone
            setString(R.string.key_prefs_operating_zone, operatingZone.strName)

            // Store the matching country in the prefs too.
            setString(R.string.key_prefs_country, operatingZone.toRCountry().name)
        }
    }

    override var pdfGenerationMode: PdfGenerationMode
        get() = pdfGenerationModeBk
        set(pdfGenerationMode) {
        if (pdfGenerationModeBk != pdfGenerationMode) {
            pdfGenerationModeBk = pdfGenerationMode
            setString(R.string.key_prefs_pdf_generation_mode, pdfGenerationMode.name)
        }
    }

    override var pdfReceiverEmail: String
        get() = pdfReceiverEmailBk
        set(pdfReceiverEmail) {
        if (pdfReceiverEmailBk != pdfReceiverEmail) {
            pdfReceiverEmailBk = pdfReceiverEmail
            setString(R.string.key_prefs_pdf_receiver_email, pdfReceiverEmail)
        }
    }

    override var pdfSenderEmail: String
        get() = pdfSenderEmailBk
        set(pdfSenderEmail) {
        if (pdfSenderEmailBk != pdfSenderEmail) {
            pdfSenderEmailBk = pdfSenderEmail
            setString(R.string.key_prefs_pdf_sender_email, pdfSenderEmail)
        }
    }

    override var pin: String
        get() {
        return pinBk
    }
        set(pin) {
        if (pinBk != pin) {
            pinBk = pin
            setString(R.string.key_prefs_driver_pin, pin)
        }
    }

    override var shipmentDocsManifest: String
        get() = shipmentDocsManifestBk
        set(shipmentDocsManifest) {
        if (shipmentDocsManifestBk != shipmentDocsManifest) {
            shipmentDocsManifestBk = shipmentDocsManifest
            setString(R.string.key_prefs_shipping_docs_manifest, shipmentDocsManifest)
        }
    }

    override var shippingDocsShipperCommodity: String
        get() = shippingDocsShipperCommodityBk
        set(shippingDocsShipperCommodity) {
        if (shippingDocsShipperCommodityBk != shippingDocsShipperCommodity) {
            shippingDocsShipperCommodityBk = shippingDocsShipperCommodity
            setString(
                R.string.key_prefs_shipping_docs_shipper_commodity,
                shippingDocsShipperCommodity
            )
        }
    }

    override var shouldPerformIntrastateCheck: Boolean
        get() = shouldPerformIntrastateCheckBk
        set(shouldPerformIntrastateCheck) {
        if (shouldPerformIntrastateCheckBk != shouldPerformIntrastateCheck) {
            shouldPerformIntrastateCheckBk = shouldPerformIntrastateCheck
            setBoolean(
                R.string.preference_should_perform_intrastate_check_key,
                shouldPerformIntrastateCheck
            )
        }
    }

    override var shouldSetBreakAlarm: Boolean
        get() = shouldSetBreakAlarmBk
        set(shouldSetBreakAlarm) {
        if (shouldSetBreakAlarmBk != shouldSetBreakAlarm) {
            shouldSetBreakAlarmBk = shouldSetBreakAlarm
            setBoolean(R.string.preferences_should_set_break_alarm_key, shouldSetBreakAlarm)
        }
    }

    override val showDebuggingFeatures: Boolean
        get() = showDebuggingFeaturesBk

    override val showDriverLogs: Boolean
        get() = showDriverLogsBk

    override val showPersonalConveyance: Boolean
        get() = showPersonalConveyanceBk

    override val showYardMoves: Boolean
        get() = showYardMovesBk

    override var startTimeOfDay: RLocalTime
        get() = startTimeOfDayBk
        set(startTimeOfDay) {
        if (startTimeOfDayBk != startTimeOfDay) {
            startTimeOfDayBk = startTimeOfDay
            setString(R.string.key_prefs_start_time_of_day, startTimeOfDay.toString())
        }
    }

    fun getString(@StringRes mapKeyId: Int, defaultVal: String?): String? {
        val mapKey = res.getString(mapKeyId)
        return prefsDataStore.getString(mapKey, defaultVal)
    }

    override var tollRoad: Boolean
        get() = tollRoadBk
        set(tollRoad) {
        if (tollRoadBk != tollRoad) {
            tollRoadBk = tollRoad
            setBoolean(R.string.key_prefs_toll_road, tollRoad)
        }
    }

    override val use34HourRestart: Boolean
        get() = use34HourRestartBk

    override val vbusDataSyncEnabled: Boolean
        get() = vbusDataSyncEnabledBk

    /**
     * Stored as a string rather than an int, because initialize reads it back with getString and
     * toInt.
     */
    override var vbusUpdateInterval: Int
        get() = vbusUpdateIntervalBk
        set(vbusUpdateInterval) {
        if (vbusUpdateIntervalBk != vbusUpdateInterval) {
            vbusUpdateIntervalBk = vbusUpdateInterval
            setString(R.string.preference_vbus_save_interval_key, vbusUpdateInterval.toString())
        }
    }

    override var vehicleAssetId: Long
        get() = vehicleAssetIdBk
        set(vehicleAssetId) {
        if (vehicleAssetIdBk != vehicleAssetId) {
            vehicleAssetIdBk = vehicleAssetId
            setLong(R.string.key_prefs_vehicle_asset_id, vehicleAssetId)
        }
    }

    /**
     * Returns true only when the stored flag is set and the effective cargo is property. In a
     * Canadian zone cargo always reads PROPERTY, so there only the flag matters. The setter
     * persists the raw flag, so the store can hold true while this getter returns false.
     */
    override var willPairOffSbPeriods: Boolean
        get() {
        return willPairOffSbPeriodsBk && cargo.isProperty()
    }
        set(willPairOffSbPeriods) {
        if (willPairOffSbPeriodsBk != willPairOffSbPeriods) {
            willPairOffSbPeriodsBk = willPairOffSbPeriods
            setBoolean(R.string.key_prefs_will_pair_off_sb_periods, willPairOffSbPeriods)
        }
    }

    override var workOrderDisplayAllUsers: Boolean
        get() = workOrderDisplayAllUsersBk
        set(workOrderDisplayAllUsers) {
        if (workOrderDisplayAllUsersBk != workOrderDisplayAllUsers) {
            workOrderDisplayAllUsersBk = workOrderDisplayAllUsers
            setBoolean(R.string.preference_workorder_display_all_users_key, workOrderDisplayAllUsers)
        }
    }

    override var workOrderDisplayClosed: Boolean
        get() = workOrderDisplayClosedBk
        set(workOrderDisplayClosed) {
        if (workOrderDisplayClosedBk != workOrderDisplayClosed) {
            workOrderDisplayClosedBk = workOrderDisplayClosed
            setBoolean(R.string.preference_workorder_display_closed_key, workOrderDisplayClosed)
        }
    }

    /**
     * Loads every backing field from the store and is called by the init block and by
     * reinitialize. Order matters: cycleCanBk must be set before the zone is derived, and
     * operatingZoneBk must be set before the break-duration default, which reads cycle, which
     * reads operatingZone. Loading also sets the process-wide default time zone and may write the
     * allow-cycle-change key.
     */
    fun initialize() {
        allowCargoChangeBk = getBoolean(R.string.key_prefs_allow_cargo_change, false)
        allowCarrierChangeBk = getBoolean(R.string.key_prefs_allow_carrier_change, false)
        // The account's speed threshold is the default when the store has no value.
        aobrdSpeedThresholdBk = prefsDataStore.getInt(
            res.getString(R.string.key_prefs_aobrd_speed_threshold),
            acctPropUtils.getAobrdSpeedThreshold()
        )

        // A null result means the key is absent, which leaves the current list in place: the empty
        // list on first load, or the previous list on reinitialize.
        val trailerIdsStr = getString(R.string.key_prefs_attached_trailer_ids, null)
        if (trailerIdsStr != null) {
            // Keeps only pieces made entirely of digits, so "12,,abc,34" gives [12, 34]. Negative
            // ids and pieces containing spaces are dropped. A digit run too large for Long makes
            // toLong throw NumberFormatException.
            val numberPattern = Pattern.compile("^[0-9]+$")
            val trailerIds = trailerIdsStr.split(",")
                .filter { str -> numberPattern.matcher(str).matches() }
                .map { str -> str.toLong() }
            attachedTrailerAssetIdsBk = trailerIds
        }

        // An absent key makes every RCycle available. Names that EnumUtils.getEnum does not map,
        // given its null default, are dropped by mapNotNull instead of failing the load.
        val availableCyclesStr = getString(R.string.key_prefs_available_cycles, null)
        availableCyclesBk = if (availableCyclesStr != null) {
            availableCyclesStr.split(",").mapNotNull {
                EnumUtils.getEnum(RCycle::class.java, it, null)
            }.toSet()
        } else {
            RCycle.entries.toSet()
        }

        // Parsed the same way as the cycles. An absent key uses the account's
        // exceptionsToShowForThisAccount instead of every enum entry.
        val availableExceptionsStr = getString(R.string.key_prefs_available_exceptions, null)
        availableExceptionsBk = if (availableExceptionsStr != null) {
            availableExceptionsStr.split(",").mapNotNull {
                EnumUtils.getEnum(RHosException::class.java, it, null)
            }.toSet()
        } else {
            acctPropUtils.exceptionsToShowForThisAccount
        }

        // A missing or unmapped cargo name becomes PROPERTY.
        cargoBk = EnumUtils.getEnum(RCargo::class.java, getString(R.string.key_prefs_cargo, null), RCargo.PROPERTY)
        cargoSecurementEnabledBK = getBoolean(R.string.key_prefs_enable_cargo_securement, true)
        carrierIdBk = getLong(R.string.key_prefs_carrier_id, 0)
        canSetAobrdSpeedThresholdBk =
            getBoolean(R.string.key_prefs_can_set_aobrd_speed_threshold, false)
        use5thLineForExceptionsBk =
            getBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, true)

        // The empty_string resource is the read default, and a null result still becomes "".
        cdlNumberBk =
            getString(R.string.key_prefs_cdl_number, res.getString(R.string.empty_string)) ?: ""

        val cdlStateStr =
            getString(R.string.key_prefs_cdl_issuing_state, res.getString(R.string.empty_string))
        // A missing or blank value gives a null state. An unmapped name also gives null through
        // the getEnum default.
        cdlIssuingStateBk = if (!cdlStateStr.isNullOrBlank()) {
            EnumUtils.getEnum(RStateCountry::class.java, cdlStateStr, null)
        } else null

        // The three per-country cycles load here with their own defaults. cycleCanBk must be ready
        // before the zone derivation below reads isCanNorth.
        cycleCanBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_can, null), RCycle.Can70hr7daysSouth)
        cycleMexBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_mex, null), RCycle.Mexico)
        cycleUsaBk = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_usa, null), RCycle.US70hr8days)

        // Derive the operating zone from the country. If the operating zone was changed more recently than
        // the country (or either change date is unknown), the stored operating zone is used instead.
        val countryStr = getString(R.string.key_prefs_country, RCountry.USA.name)
        // A blank country string, or one EnumUtils cannot map, falls back to USA.
        val country = if (!countryStr.isNullOrBlank()) {
            EnumUtils.getEnum(RCountry::class.java, countryStr, RCountry.USA)!!
        } else {
            RCountry.USA
        }

        // Country Canada with a cycle whose isCanNorth is true gives CanNorthZone, and Canada with
        // any other cycle gives CanSouthZone. Mexico gives MexZone. Everything else, including
        // USA, gives USAZone.
        var operatingZoneBk: ROperatingZone = if (country.isCanada() && cycleCanBk.isCanNorth) {
            CanNorthZone
        } else if (country.isCanada()) {
            CanSouthZone
        } else if (country == RCountry.Mexico) {
            MexZone
        } else {
            USAZone
        }

        val countryLastChange =
            prefsDataStore.getLastChangeDate(res.getString(R.string.key_prefs_country))
        val operatingZoneLastChange =
            prefsDataStore.getLastChangeDate(res.getString(R.string.key_prefs_operating_zone))
        // Example: if the country key last changed before the zone key, the stored zone string
        // wins. If the country changed later, the derived zone stands. The derived zone also
        // serves as the read default and as the result when toROperatingZone gives null.
        if (operatingZoneLastChange == null || countryLastChange == null ||
            operatingZoneLastChange > countryLastChange
        ) {
            operatingZoneBk = getString(
                R.string.key_prefs_operating_zone,
                operatingZoneBk.strName
            )?.toROperatingZone() ?: operatingZoneBk
        }

        // The local var shadows the field, so this. is required. The field must be assigned here,
        // before cycle is read below.
        this.operatingZoneBk = operatingZoneBk

        // The break duration is stored in milliseconds.
        val breakMillis = getLong(R.string.key_prefs_break_duration, RDriveLimits.getDriveLimits(cargoBk, cycle).breakLength.millis)
        // Splits the milliseconds into whole seconds and leftover milliseconds scaled to
        // nanoseconds: 1,800,000 ms gives (1800, 0) and 1,500 ms gives (1, 500,000,000). The
        // default comes from the drive limits for the raw cargoBk and the zone's current cycle; it
        // does not use the Canada-adjusted cargo getter.
        breakDurationBk = KotlinxDuration(breakMillis / 1000, breakMillis % 1000 * 1000000L)

        debugCommandAlkonBk = getBoolean(
            R.string.preference_debug_command_alkon_key,
            res.getBoolean(R.bool.preference_debug_command_alkon)
        )
        driverEditingEnabledBk = getBoolean(R.string.key_prefs_driver_editing_enabled, true)
        driverSignatureBk = getString(R.string.key_prefs_driver_signature, null) ?: ""
        editDrivingTimeEnabledBk = getBoolean(
            R.string.preference_enable_edit_driving_time_key,
            res.getBoolean(R.bool.preference_enable_edit_driving_time)
        )
        emailLogsOnCertifyBk = getBoolean(
            R.string.preference_email_log_after_certify_key,
            res.getBoolean(R.bool.preference_email_log_after_certify)
        )
        // Reverses the setters' thousandths encoding, so 41878 becomes 41.878; absent keys give
        // 0.0.
        exceptionLatitudeBk = getLong(R.string.key_prefs_hos_exception_latitude, 0) / 1000.0
        exceptionLongitudeBk = getLong(R.string.key_prefs_hos_exception_longitude, 0) / 1000.0
        exceptionRemarksBk = getString(R.string.key_prefs_hos_exception_remarks, null) ?: ""
        exemptDriverBk = getBoolean(R.string.key_prefs_exempt_driver, false)

        // The default comes from an integer resource, and the value is read with getInt on the
        // store directly, matching the setter's putInt.
        val gridViewEditIncrementMinDefault = res.getInteger(R.integer.preference_gridview_edit_increment_min).toInt()
        gridViewEditIncrementMinBK =
            prefsDataStore.getInt(res.getString(R.string.preference_gridview_edit_increment_min_key), gridViewEditIncrementMinDefault)

        // An absent key passes "None" to parseException, which decides what set that text yields.
        hosExceptionsBk = RHosExceptionExtensions.parseException(getString(R.string.key_prefs_hos_exceptions, "None")!!)
        homeTerminalCityBk = getString(R.string.key_prefs_home_terminal_city, null) ?: ""
        homeTerminalStateBk = getString(R.string.key_prefs_home_terminal_state, null) ?: ""
        homeTerminalStreetBk = getString(R.string.key_prefs_home_terminal_street, null) ?: ""
        homeTerminalZipBk = getString(R.string.key_prefs_home_terminal_zipcode, null) ?: ""

        // Missing or empty zone text falls back to CST6CDT. So does any text that RTimeZone.of
        // rejects with IllegalArgumentException. Other exception types propagate out of
        // initialize.
        var tzStr = getString(R.string.key_prefs_home_terminal_timezone, "CST6CDT")
        if (TextUtils.isEmpty(tzStr)) {
            tzStr = "CST6CDT"
        }
        val tz = try {
            RTimeZone.of(tzStr!!)
        } catch (e: IllegalArgumentException) {
            RTimeZone.of("CST6CDT")
        }
        homeTerminalTimeZoneBk = tz
        val tzId = tz.inner.id
        // As in setHomeTerminalTimeZone, the process-wide default zone id follows the home
        // terminal only for an identified driver.
        if (!isUnidentifiedDriver) {
            RTimeZone.defaultTimeZoneId = tzId
        }

        // An absent key gives DRIVER. Unlike the EnumUtils lookups here, valueOf throws
        // IllegalArgumentException for a stored name that is not an InspectorType constant.
        inspectorTypeBk = InspectorType.valueOf(
            getString(R.string.preference_inspector_type_key, null) ?: InspectorType.DRIVER.name
        )
        keepScreenOnBk = getBoolean(
            R.string.preference_keep_screen_on_key, res.getBoolean(R.bool.preference_keep_screen_on)
        )
        lastSelectedTrailerFromServerIdBk =
            getLong(R.string.key_prefs_trailer_form_server_id, -1)
        lastSelectedVehicleFormServerIdB =
            getLong(R.string.key_prefs_vehicle_form_server_id, -1)
        // The read default comes from a string resource, and CLOCKS is used when the resulting
        // text does not map to a LockScreenStyle.
        lockScreenStyleBk = EnumUtils.getEnum(
            LockScreenStyle::class.java,
            getString(
                R.string.preference_lock_screen_style_key,
                res.getString(R.string.preference_lock_screen_style)
            ),
            LockScreenStyle.CLOCKS
        )
        logUncaughtExceptionsBk = getBoolean(
            R.string.preference_debug_log_uncaught_exceptions_key,
            res.getBoolean(R.bool.preference_debug_log_uncaught_exceptions)
        )
        lockScreenDisabledBk = getBoolean(
            R.string.preference_disable_lock_screen_key,
            res.getBoolean(R.bool.preference_disable_lock_screen)
        )
        // The resource string is the read default, and MILES is the fallback that
        // OdometerUnits.from receives.
        odometerUnitsBk = OdometerUnits.from(
            getString(
                R.string.preference_unit_of_distance_key,
                res.getString(R.string.preference_unit_of_distance)
            ), OdometerUnits.MILES
        )
        offRoadBk = getBoolean(R.string.key_prefs_off_road, false)
        // OPTIMIZED is both the read default and the fallback for an unmapped name.
        pdfGenerationModeBk = EnumUtils.getEnum(
            PdfGenerationMode::class.java,
            getString(R.string.key_prefs_pdf_generation_mode, PdfGenerationMode.OPTIMIZED.name),
            PdfGenerationMode.OPTIMIZED
        )
        pdfReceiverEmailBk = getString(
            R.string.key_prefs_pdf_receiver_email,
            res.getString(R.string.empty_string)
        ) ?: ""
        pdfSenderEmailBk = getString(
            R.string.key_prefs_pdf_sender_email,
            res.getString(R.string.empty_string)
        ) ?: ""
        pinBk = getString(R.string.key_prefs_driver_pin, null) ?: ""
        shouldSetBreakAlarmBk = getBoolean(R.string.preferences_should_set_break_alarm_key, false)
        shipmentDocsManifestBk = getString(R.string.key_prefs_shipping_docs_manifest, null) ?: ""
        shippingDocsShipperCommodityBk =
            getString(R.string.key_prefs_shipping_docs_shipper_commodity, null) ?: ""
        showCommandAlkonActivityBk = getBoolean(
            R.string.preference_show_command_alkon_key,
            res.getBoolean(R.bool.preference_show_command_alkon_activity)
        )
        showDebuggingFeaturesBk = getBoolean(
            R.string.preference_show_debugging_features_key,
            res.getBoolean(R.bool.preference_show_debugging_features)
        )
        showDriverLogsBk = getBoolean(
            R.string.preference_show_driverlogs_key,
            res.getBoolean(R.bool.preference_show_driverlogs_activity)
        )
        showAllEventsBk = getBoolean(
            R.string.preference_show_all_events_key, res.getBoolean(R.bool.preference_show_all_events)
        )
        showAllTimeDataBK = getBoolean(
            R.string.preference_display_time_with_seconds_key,
            res.getBoolean(R.bool.preference_display_time_with_seconds)
        )
        showJobSiteActivityBk = getBoolean(
            R.string.preference_show_jobsite_key,
            res.getBoolean(R.bool.preference_show_jobsite_activity)
        )
        showPersonalConveyanceBk = getBoolean(
            R.string.preference_show_personal_conveyance_key,
            res.getBoolean(R.bool.preference_show_personal_conveyance)
        )
        shouldPerformIntrastateCheckBk = getBoolean(
            R.string.preference_should_perform_intrastate_check_key,
            res.getBoolean(R.bool.preference_should_perform_intrastate_check)
        )
        showWorkOrderActivityBk = getBoolean(
            R.string.preference_show_workorder_key,
            res.getBoolean(R.bool.preference_show_workorder_activity)
        )
        showYardMovesBk = getBoolean(
            R.string.preference_show_yard_moves_key, res.getBoolean(R.bool.preference_show_yard_moves)
        )
        // The default comes from the account property, not from a bool resource as for the
        // neighbouring flags.
        showManageEquipmentBk = getBoolean(
            R.string.preference_manage_equipment_key, acctPropUtils.allowDriverManageEquipment
        )
        stayAwakeBk =
            getBoolean(R.string.preference_stay_awake_key, res.getBoolean(R.bool.preference_stay_awake))
        // Parses the text written by the startTimeOfDay setter. An absent key parses MIDNIGHT's
        // own toString output, so the round trip depends only on RLocalTime's format.
        startTimeOfDayBk = RLocalTime.parse(
            getString(R.string.key_prefs_start_time_of_day, RLocalTime.MIDNIGHT.toString())!!
        )

        tollRoadBk = getBoolean(R.string.key_prefs_toll_road, false)

        trailerAssetIdBk = getLong(R.string.key_prefs_trailer_asset_id, -1)

        use34HourRestartBk = getBoolean(R.string.preference_use_34hour_restart_key,
            res.getBoolean(R.bool.preference_use_34hour_restart))

        // Stored as a string, and a missing value uses the resource string. Only a null result
        // falls back to 300. Non-numeric text makes toInt throw NumberFormatException.
        vbusUpdateIntervalBk =
            getString(R.string.preference_vbus_save_interval_key, res.getString(R.string.preference_vbus_save_interval))?.toInt() ?: 300
        vbusDataSyncEnabledBk = getBoolean(R.string.preference_vbus_data_sync_enabled_key,
            res.getBoolean(R.bool.preference_vbus_data_sync_enabled))
        // The default is the account's connection timeout expressed in milliseconds.
        vbusConnectionTimeoutBk =
            getLong(R.string.preference_vbus_reconnection_timeout_key, acctPropUtils.getVbusConnectionTimeout().millis)

        vehicleAssetIdBk = getLong(R.string.key_prefs_vehicle_asset_id, -1)
        willPairOffSbPeriodsBk = getBoolean(R.string.key_prefs_will_pair_off_sb_periods, false)

        workOrderDisplayAllDaysBk = getBoolean(R.string.preference_workorder_display_all_days_key,
            res.getBoolean(R.bool.preference_workorder_display_all_days))
        workOrderDisplayAllUsersBk = getBoolean(R.string.preference_workorder_display_all_users_key,
            res.getBoolean(R.bool.preference_workorder_display_all_users))
        workOrderDisplayClosedBk = getBoolean(R.string.preference_workorder_display_closed_key,
            res.getBoolean(R.bool.preference_workorder_display_closed_workorders))
        yardMovesBk = getBoolean(R.string.key_prefs_yard_moves, false)

        // An absent key reads true. The field is updated, and the same value written back to the
        // key, only when the result differs from allowCycleChangeBk. On first load that happens
        // only when the stored value is false.
        val allowCycleChangePref = getBoolean(R.string.key_prefs_allow_cycle_change, true)
        if (allowCycleChangePref != allowCycleChangeBk) {
            allowCycleChangeBk = allowCycleChangePref
            setBoolean(R.string.key_prefs_allow_cycle_change, allowCycleChangePref)
        }
    }

    override var isCargoSecurementEnabled: Boolean
        get() {
        return cargoSecurementEnabledBK
    }
        set(isEnabled) {
        if (cargoSecurementEnabledBK == isEnabled) {
            return
        }

        cargoSecurementEnabledBK = isEnabled
        setBoolean(R.string.key_prefs_enable_cargo_securement, isEnabled)
    }

    override var isDebugCommandAlkon: Boolean
        get() {
        return debugCommandAlkonBk
    }
        set(isDebugCommandAlkon) {
        if (debugCommandAlkonBk == isDebugCommandAlkon) {
            return
        }

        debugCommandAlkonBk = isDebugCommandAlkon
        setBoolean(R.string.preference_debug_command_alkon_key, isDebugCommandAlkon)
    }

    override var isDisplayTimeWithSeconds: Boolean
        get() {
        return showAllTimeDataBK
    }
        set(isDisplayTimeWithSeconds) {
        if (showAllTimeDataBK == isDisplayTimeWithSeconds) {
            return
        }

        showAllTimeDataBK = isDisplayTimeWithSeconds
        setBoolean(R.string.preference_display_time_with_seconds_key, isDisplayTimeWithSeconds)
    }

    override val isDriverEditingEnabled: Boolean
        get() {
        return driverEditingEnabledBk
    }

    override var isEditDrivingTimeEnabled: Boolean
        get() {
        return editDrivingTimeEnabledBk
    }
        set(isEditDrivingTimeEnabled) {
        if (editDrivingTimeEnabledBk == isEditDrivingTimeEnabled) {
            return
        }

        editDrivingTimeEnabledBk = isEditDrivingTimeEnabled
        setBoolean(R.string.preference_enable_edit_driving_time_key, isEditDrivingTimeEnabled)
    }

    override val isExemptDriver: Boolean
        get() {
        return exemptDriverBk
    }

    override var isLockScreenDisabled: Boolean
        get() {
        return lockScreenDisabledBk
    }
        set(isLockScreenDisabled) {
        if (lockScreenDisabledBk == isLockScreenDisabled) {
            return
        }

        lockScreenDisabledBk = isLockScreenDisabled
        setBoolean(R.string.preference_disable_lock_screen_key, isLockScreenDisabled)
    }

    override var isOffRoad: Boolean
        get() {
        return offRoadBk
    }
        set(offRoad) {
        if (offRoadBk == offRoad) {
            return
        }

        offRoadBk = offRoad
        setBoolean(R.string.key_prefs_off_road, offRoad)
    }

    override var isShowAllEvents: Boolean
        get() {
        return showAllEventsBk
    }
        set(isShowAllEvents) {
        if (showAllEventsBk == isShowAllEvents) {
            return
        }

        showAllEventsBk = isShowAllEvents
        setBoolean(R.string.preference_show_all_events_key, isShowAllEvents)
    }

    override val isStayAwake: Boolean
        get() {
        return stayAwakeBk
    }

    override var isUse5thLineForException: Boolean
        get() {
        return use5thLineForExceptionsBk
    }
        set(isSet) {
        if (use5thLineForExceptionsBk == isSet) {
            return
        }

        use5thLineForExceptionsBk = isSet
        setBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, isSet)
    }

    /**
     * Delegates to the store; this class keeps no listener list of its own.
     */
    override fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.registerUserPreferenceChangeListener(userPrefChangeListener)
    }

    /**
     * Reloads every backing field and then notifies the store. userServerId is not reloaded.
     */
    override fun reinitialize() {
        initialize()
        prefsDataStore.onUserPreferenceReinitialized()
    }

    /**
     * The write counterpart of getBoolean: resolves the key string from the resource id and stores
     * the value under it.
     */
    fun setBoolean(@StringRes mapKeyId: Int, value: Boolean) {
        val mapKey = res.getString(mapKeyId)
        prefsDataStore.putBoolean(mapKey, value)
    }

    /**
     * Persists the duration as a millisecond long, the unit initialize splits back into seconds
     * and nanoseconds. Any sub-millisecond part is dropped from the stored value.
     */
    override fun setBreakDuration(breakDuration: KotlinxDuration) {
        if (breakDurationBk != breakDuration) {
            breakDurationBk = breakDuration
            setLong(R.string.key_prefs_break_duration, breakDuration.millis)
        }
    }

    fun setLong(@StringRes mapKeyId: Int, value: Long) {
        val mapKey = res.getString(mapKeyId)
        prefsDataStore.putLong(mapKey, value)
    }

    fun setString(@StringRes mapKeyId: Int, value: String?) {
        val mapKey = res.getString(mapKeyId)
        prefsDataStore.putString(mapKey, value)
    }

    /**
     * One-way: sets the flag and writes true at most once per instance, and nothing here clears
     * it. initialize never reads this key, so a new instance writes it again on its first call.
     */
    override fun setServerPasswordChange() {
        if (!serverPasswordChangeBk) {
            serverPasswordChangeBk = true
            setBoolean(R.string.preference_server_password_changed_key, true)
        }
    }

    /**
     * Writes only the store. vbusConnectionTimeoutBk keeps its value until initialize next runs.
     */
    override fun setVbusConnectionTimeout(value: Long) {
        setLong(R.string.preference_vbus_reconnection_timeout_key, value)
    }

    /**
     * Delegates removal to the store, which owns the listeners registered above.
     */
    override fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.unregisterUserPreferenceChangeListener(userPrefChangeListener)
    }
}
