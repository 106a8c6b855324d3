/*
 * Describes the per-user settings store. It covers identity, hours-of-service choices such as
 * country, cycle, cargo, exceptions and operating zone, vehicle bus timing, home terminal address,
 * PDF and email output, and display toggles. Members declared val can only be read through this
 * interface, while var members can also be written. Listeners are added and removed through the
 * register and unregister pair.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.impl.LockScreenStyle

interface IUserPreferenceUtil {
    val userServerId: Long
    val showDebuggingFeatures: Boolean
    var isDebugCommandAlkon: Boolean
    val country: RCountry
    var operatingZone: ROperatingZone
    val use34HourRestart: Boolean
    var startTimeOfDay: RLocalTime
    var isShowAllEvents: Boolean
    var willPairOffSbPeriods: Boolean
    var shouldSetBreakAlarm: Boolean
    var isEditDrivingTimeEnabled: Boolean
    var isDisplayTimeWithSeconds: Boolean
    var isOffRoad: Boolean
    var isLockScreenDisabled: Boolean
    var lockScreenStyle: LockScreenStyle
    val isStayAwake: Boolean
    val isDriverEditingEnabled: Boolean
    var isUse5thLineForException: Boolean
    val showDriverLogs: Boolean
    val showPersonalConveyance: Boolean
    val showYardMoves: Boolean
    /**
     * The setter takes a KotlinxTimeZone, but the getter below returns an RTimeZone, so the
     * written and read values have different types.
     */
    fun setHomeTerminalTimeZone(timeZone: KotlinxTimeZone)
    val homeTerminalTimeZone: RTimeZone
    /**
     * Same split as the time zone: a KotlinxDuration goes in and an RDuration comes out.
     */
    fun setBreakDuration(duration: KotlinxDuration)
    val breakDuration: RDuration
    val isExemptDriver: Boolean
    val allowCycleChange: Boolean
    val availableCycles: Set<RCycle>
    /**
     * Next to the general cycle there are per-country cycles. Only the Canadian and US ones can be
     * written here; cycleMex is read-only.
     */
    var cycle: RCycle
    var cycleCan: RCycle
    var cycleUsa: RCycle
    val cycleMex: RCycle
    var carrierId: Long
    val allowCarrierChange: Boolean
    var vehicleAssetId: Long
    val allowCargoChange: Boolean
    var cargo: RCargo
    var isCargoSecurementEnabled: Boolean
    var shippingDocsShipperCommodity: String
    var shipmentDocsManifest: String

    var gridViewEditIncrementMin: Int
    var attachedTrailerIds: List<Long>
    /**
     * The timeout is write-only through this interface, because no matching getter is declared.
     */
    fun setVbusConnectionTimeout(connectionTimeout: Long)
    var vbusUpdateInterval: Int
    val vbusDataSyncEnabled: Boolean
    var emailLogsOnCertify: Boolean
    var logUncaughtExceptions: Boolean
    var shouldPerformIntrastateCheck: Boolean
    val availableExceptions: Set<RHosException>
    /**
     * availableExceptions is read-only, while the active set here is writable. Both are Sets, so
     * duplicates collapse.
     */
    var hosExceptions: Set<RHosException>
    var homeTerminalStreet: String
    var homeTerminalCity: String
    var homeTerminalState: String
    var homeTerminalZip: String
    val homeTerminalFullAddress: String
    val cdlNumber: String
    /**
     * Nullable, unlike cdlNumber, so callers must handle a missing issuing state.
     */
    val cdlIssuingState: RStateCountry?
    var inspectorType: InspectorType
    var pdfReceiverEmail: String
    var pdfSenderEmail: String
    var pin: String
    var driverSignature: String
    var odometerUnits: OdometerUnits
    var pdfGenerationMode: PdfGenerationMode
    fun reinitialize()
    fun registerUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener)
    fun unregisterUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener)
    fun setServerPasswordChange()
    var exceptionLatitude: Double
    var exceptionLongitude: Double
    var keepScreenOn: Boolean
    var tollRoad: Boolean
    var workOrderDisplayClosed: Boolean
    var workOrderDisplayAllUsers: Boolean
    /**
     * Read-only capability flag alongside the writable threshold below. The interface itself does
     * not tie the two together.
     */
    val canSetAobrdSpeedThreshold: Boolean
    var aobrdSpeedThreshold: Int
}
