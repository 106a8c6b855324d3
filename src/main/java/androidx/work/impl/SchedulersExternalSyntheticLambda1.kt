/*
 * Runs one of five unrelated tasks. The four constructor fields are untyped slots, and classId
 * decides how run casts them. Case 0 cancels one work id on every scheduler and then reschedules
 * eligible database work. Case 1 hands a transport event to its backend under the store's guard
 * and reports the outcome to a callback. Case 2 writes a Crashlytics session's user data, key data
 * and rollouts state. Case 3 shows a dialog or falls back to a notification, and any other id
 * decodes a vehicle-bus broadcast intent into the reader's data builder. Callers must fill the
 * slots in the order each case casts them, or run throws ClassCastException.
 */
package androidx.work.impl

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import androidx.appcompat.widget.TooltipPopup
import androidx.fragment.app.FragmentActivity
import androidx.transition.FragmentTransitionSupportExternalSyntheticLambda0
import androidx.work.Configuration
import androidx.work.impl.model.WorkGenerationalId
import com.valdelin.mdt.cmfapi.CmfAppMsg
import com.valdelin.mdt.cmfapi.CmfLmuEvent
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.cct.CctTransportBackend
import com.google.android.datatransport.runtime.AutoValue_EventInternal
import com.google.android.datatransport.runtime.AutoValue_TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.firebase.crashlytics.internal.metadata.MetaDataStore
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.UiUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.ValdeLinCmfDataReader
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.collections.RDateTime
import kotlin.io.getInstance
import kotlin.text.Charsets
import okio.AsyncTimeout
import timber.log.Timber

/**
 * Runnable shared by several call sites; [classId] selects which task [run] performs.
 */
public class SchedulersExternalSyntheticLambda1(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val classId: Int
) : Runnable {

    /**
     * Reorders its arguments so rolloutsState lands in first and the popup in second, and fixes
     * classId at 2, matching the casts in case 2 of run.
     */
    constructor(popup: TooltipPopup, sessionId: String, keyData: Map<*, *>, rolloutsState: List<*>) :
        this(rolloutsState, popup, sessionId, keyData, 2)

    /**
     * Any classId other than 0 through 3 falls through to the intent-decoding branch, so a wrong
     * id silently runs that code and fails on its casts.
     */
    override fun run() {
        when (classId) {
            0 -> {
                val schedulers = first as List<Scheduler>
                val id = second as WorkGenerationalId
                val configuration = third as Configuration
                val database = fourth as WorkDatabase
                // Cancelling on every scheduler before rescheduling lets the same work id be
                // handed out again by the schedule call that follows.
                for (scheduler in schedulers) {
                    scheduler.cancel(id.workSpecId)
                }
                Schedulers.schedule(configuration, database, schedulers)
            }
            1 -> {
                val scheduler = first as DefaultScheduler
                val context = second as AutoValue_TransportContext
                val backendName = context.backendName
                val callback = third as TransportScheduleCallback
                val event = fourth as AutoValue_EventInternal
                val logger = DefaultScheduler.LOGGER
                try {
                    // A name with no registered backend yields null, and that is reported to the
                    // callback as an IllegalArgumentException.
                    val backend = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated: AutoValue_EventInternal = (backend as CctTransportBackend).decorate(event)
                        val guard: SynchronizationGuard = scheduler.guard
                        // The critical section persists the decorated event while the guard is
                        // held. The callback gets null only after runCriticalSection returns
                        // without throwing.
                        val criticalSection = FragmentTransitionSupportExternalSyntheticLambda0(scheduler,
                            context, decorated, 3)
                        (guard as SQLiteEventStore).runCriticalSection(criticalSection)
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }
            2 -> {
                val popup = second as TooltipPopup
                val sessionId = third as String
                val keyData = fourth as Map<String, String>
                val rolloutsState = first as List<Nothing>
                val metaDataStore = popup.mContext as MetaDataStore
                val userData = popup.mTmpAppPos as AtomicMarkableReference<*>
                // User data is written only when the AtomicMarkableReference currently holds a
                // non-null string. The mark bit is not read.
                if (userData.reference as String? != null) {
                    metaDataStore.writeUserData(sessionId, userData.reference as String)
                }
                // Key data and rollouts state are written only when non-empty, so an empty map or
                // list leaves the existing session files untouched.
                if (!keyData.isEmpty()) {
                    metaDataStore.writeKeyData(keyData, sessionId, false)
                }
                if (!rolloutsState.isEmpty()) {
                    val sessionFile = metaDataStore.fileStore.getSessionFile(sessionId, "rollouts-state")
                    if (rolloutsState.isEmpty()) {
                        MetaDataStore.safeDeleteCorruptFile(sessionFile,
                            "Rollout state is empty for session: " + sessionId)
                    } else {
                        var writer: BufferedWriter? = null
                        try {
                            val json = MetaDataStore.rolloutsStateToJson(rolloutsState)
                            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(sessionFile),
                                MetaDataStore.UTF_8))
                            writer.write(json)
                            writer.flush()
                        } catch (e: Exception) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                            MetaDataStore.safeDeleteCorruptFile(sessionFile)
                        } finally {
                            CommonUtils.closeOrLog(writer, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
            3 -> {
                val activity = first as FragmentActivity
                val context = second as Context
                val title = third as String
                val message = fourth as String
                // A finishing or destroyed activity cannot host the dialog, so the same title and
                // message go out as a notification instead.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    val fragManager = activity.getSupportFragmentManager()
                    if (fragManager.isStateSaved()) {
                        // The dialog cannot be committed after the state is saved, so notify instead.
                        UiUtils.Companion.postNotification(context, title, message)
                    } else {
                        AsyncTimeout.Companion.`newInstance$default`(title, message, null, 12)
                            .show(fragManager, title)
                    }
                } else {
                    UiUtils.Companion.postNotification(context, title, message)
                }
            }
            else -> {
                val intent = first as Intent
                val reader = second as ValdeLinCmfDataReader
                val vehicle = third as VbusVehicle
                val context = fourth as Context
                val parcelableExtra = intent.getParcelableExtra<Parcelable>("com.valdelin.mdt.cmf.extra.DATA_NAME")
                if (parcelableExtra is CmfLmuEvent) {
                    val cmfVariableMap = reader.cmfVariableMap as Map<*, *>
                    val offset = reader.offset
                    // The event's updateTime is multiplied by 1000 before the time value is built,
                    // and that one value stamps both the record and the coordinates.
                    val time: KotlinxDateTime = RDateTime(parcelableExtra.updateTime * 1000)
                    reader.vbusDataBuilder.setTimestamp(time)
                    // Bad coordinates are only logged. The builder keeps whatever latitude and
                    // longitude it held before, and decoding goes on.
                    try {
                        reader.vbusDataBuilder.setLongitude(ValdeLinCmfDataReader.parseLatOrLon(parcelableExtra.longitude))
                        reader.vbusDataBuilder.setLatitude(ValdeLinCmfDataReader.parseLatOrLon(parcelableExtra.latitude))
                        reader.vbusDataBuilder.setLatlonTimestamp(time)
                    } catch (e: VtInvalidVbusDataException) {
                        Timber.Forest.tag(reader.TAG)
                        Timber.Forest.e("Invalid vbus coordinates")
                    }
                    val accums = parcelableExtra.accums
                    // The count is capped by the array size and shifted by the reader's offset.
                    // For example, accumCount 15, 13 accums and offset 2 give 11 indices that read
                    // accums[2] through accums[12]. If offset exceeds the capped count, the range
                    // is empty and no value is set.
                    val count = minOf(parcelableExtra.accumCount, accums.size) - offset
                    for (index in 0 until count) {
                        // Mapped variables take precedence over the fixed accumulator slots.
                        when {
                            // A null or absent map entry never equals index, so the unmapped fixed
                            // slots below apply. Raw speed 2778 gives 2778 × 3600 / 100000 =
                            // 100.008.
                            index == cmfVariableMap["SPEED"] as Int? ->
                                reader.vbusDataBuilder.setSpeedKph(accums[index + offset] * 3600.0 / 100000.0)
                            // Raw 15000 gives an engine RPM of 1500.0.
                            index == cmfVariableMap["RPM"] as Int? ->
                                reader.vbusDataBuilder.setEngineRpm(accums[index + offset] / 10.0)
                            // Masking with 0xffffffff reads the Int as unsigned, so raw -1 becomes
                            // 4294967295 and then 4294967.295 after dividing by 1000.
                            index == cmfVariableMap["ODO"] as Int? ->
                                reader.vbusDataBuilder.setOdometerKm((accums[index + offset].toLong() and 0xffffffffL) / 1000.0)
                            // The same unsigned read applies here. Raw 200 gives 10.0 engine
                            // hours.
                            index == cmfVariableMap["ENGHRS"] as Int? ->
                                reader.vbusDataBuilder.setEngineHours((accums[index + offset].toLong() and 0xffffffffL) / 20.0)
                            // The division is done in double and then truncated, so raw 5050 gives
                            // a fuel level of 50.
                            index == 4 ->
                                reader.vbusDataBuilder.setFuelLevel((accums[index + offset] / 100.0).toInt())
                            index == 6 -> {
                                // Raw 126 gives gear 1, which also sets the parking brake to 1.
                                // Every other gear value clears it to 0.
                                val gear = accums[index + offset] - 125
                                reader.vbusDataBuilder.setTransCurrentGear(gear)
                                if (gear == 1) {
                                    reader.vbusDataBuilder.setParkingBrake(1)
                                } else {
                                    reader.vbusDataBuilder.setParkingBrake(0)
                                }
                            }
                            // Raw 1440 gives a coolant temperature of 90.0.
                            index == 7 ->
                                reader.vbusDataBuilder.setEngineCoolantTempCelsius(accums[index + offset] / 16.0)
                            index == 8 ->
                                reader.vbusDataBuilder.setFuelEconomy(accums[index + offset] / 1000.0)
                            index == 9 ->
                                reader.vbusDataBuilder.setBatteryVoltage(accums[index + offset] / 1000.0)
                            index == 11 ->
                                reader.vbusDataBuilder.setTripOdometerKm(accums[index + offset] / 1000.0)
                            index == 12 ->
                                reader.vbusDataBuilder.setTripFuelUsed(accums[index + offset] / 1000.0)
                        }
                    }
                    // The processed builder replaces the reader's builder, so later intents
                    // continue from its result.
                    reader.vbusDataBuilder = reader.processVbusDataBuilder(reader.vbusDataBuilder)
                } else if (parcelableExtra is CmfAppMsg) {
                    val data = parcelableExtra.data
                    val text = String(data, Charsets.UTF_8)
                    val vbusDataBuilder: VbusData.Builder = reader.vbusDataBuilder
                    if (text.contains("VIN:", false)) {
                        // The VIN starts just after the four characters of the marker and ends at
                        // the next NUL character. If no NUL follows, indexOf returns -1, end is
                        // less than start, and the VIN is left unchanged.
                        val start = text.indexOf("VIN:", 0, false) + 4
                        val end = text.indexOf("\u0000", start, false)
                        if (end >= start) {
                            val vin = text.substring(start, end)
                            vbusDataBuilder.setVin(vin)
                        }
                    }
                    reader.vbusDataBuilder = vbusDataBuilder
                } else if (intent.getAction() == "com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG"
                    && vehicle.vbusDevice == VbusDevice.CALAMPVSERIES) {
                    val builder = StringBuilder()
                    val byteArrayExtra = intent.getByteArrayExtra("com.valdelin.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG")
                        ?: throw InvalidPropertyException(ErrorCode.InvalidProperty,
                            "Missing required intent extra")
                    // copyOfRange(2, 7) reads bytes 2 through 6, so any extra shorter than 7 bytes
                    // is rejected before the copy.
                    if (byteArrayExtra.size < 7) {
                        throw InvalidPropertyException(ErrorCode.InvalidProperty,
                            "Invalid required intent extra")
                    }
                    val bytes = byteArrayExtra.copyOfRange(2, 7)
                    for (b in bytes) {
                        // Each byte, negative ones included, becomes exactly two uppercase hex
                        // digits, so the five bytes form a 10-character string.
                        builder.append(String.format("%02X", b))
                    }
                    // The hex text is parsed as a decimal number, so a string containing any digit
                    // A to F yields null, and a null esn never equals eldEsn.
                    val esn = builder.toString().toLongOrNull()
                    // The activation check runs only when the account flag is on. With the flag
                    // off, the message is decoded but nothing else happens.
                    if ((getInstance().appComponent as ApplicationComponentImpl)
                            .accountPropertyUtil.valdelinActivationEnabled) {
                        val eldEsn = vehicle.eldEsn
                        if (eldEsn != null && eldEsn == esn) {
                            // A matching ESN means the device is accepted, and returning here only
                            // ends this run call without reporting an error.
                            return
                        }
                        val message = context.getString(R.string.vbus_device_not_activated_message)
                        VbusService.Companion.processSubscriptionError(context, message, true, false)
                    }
                }
            }
        }
    }
}
