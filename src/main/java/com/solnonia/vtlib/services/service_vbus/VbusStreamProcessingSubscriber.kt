/*
 * Filters and handles vehicle-bus data for one stage of a processing pipeline. The class is both
 * an RxJava predicate and a consumer, and it keeps all of its state on the shared
 * VbusStreamProcessing: the GPS wait flag, motion state, previous country, timer subscriptions and
 * the last processed VIN. test holds items back until a GPS fix exists from the configured source.
 * accept picks one job by classId: ending the GPS wait, checking the VIN, running motion,
 * auto-driving, yard-move, intermediate-event and DVIR logic, or restarting the data-staleness
 * timer and closing engine sync malfunctions. Several instances with different classIds therefore
 * work together only through that shared object.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.util.lastActiveHosInter
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VehicleMovingEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.maxOf
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.solnonia.vtlib.events.stream.emitFinishLockScreenEvent

import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * classId selects the branch of accept: 1, 2 and 3 each have their own branch, and every other
 * value takes the data-freshness branch.
 */
class VbusStreamProcessingSubscriber(
    private val streamProcessing: VbusStreamProcessing,
    private val classId: Int
) : Predicate<VbusData>, Consumer<Any> {
    override fun test(vbusData: VbusData): Boolean {
        // Once the wait flag is false, every item passes and no coordinates are checked again
        // until something sets the flag back to true.
        if (!streamProcessing.waitForGpsFix) return true

        // Vbus GPS counts as missing only when both coordinates are null, so one null coordinate
        // still counts as present.
        val vbusGpsMissing = vbusData.longitude == null && vbusData.latitude == null
        // The mobile position counts as missing only when both coordinates equal 1000.0.
        val mobileGpsMissing =
            streamProcessing.appState.eldPos.latitude == 1000.0 && streamProcessing.appState.eldPos.longitude == 1000.0

        // The wait continues only while the configured source still lacks a position. For example,
        // with vbus coordinates and no mobile fix, EITHER_DEVICE stops waiting and MOBILE_DEVICE
        // keeps waiting.
        streamProcessing.waitForGpsFix = if (streamProcessing.waitForGpsFix) {
            when (streamProcessing.gpsSource) {
                GpsSource.EITHER_DEVICE -> vbusGpsMissing && mobileGpsMissing
                GpsSource.MOBILE_DEVICE -> mobileGpsMissing
                GpsSource.VBUS_DEVICE -> vbusGpsMissing
            }
        } else {
            false
        }

        // The early return above means GPS_ACQUIRED is published only by the call that clears the
        // flag, once per wait period.
        if (!streamProcessing.waitForGpsFix) {
            streamProcessing.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
        }

        Timber.tag(streamProcessing.TAG)
            .d("vbusDataSubscription waitForGpsFix: ${streamProcessing.waitForGpsFix}")

        // The item that brings the fix already passes, because the result is read after the flag
        // is updated.
        return !streamProcessing.waitForGpsFix
    }

    override fun accept(item: Any) {
        // Branch 1 ignores the item, so it can be of any type. The other branches cast it to
        // VbusData, and a different type throws ClassCastException.
        when (classId) {
            2 -> { // VIN validation logic
                processVin((item as VbusData).vin)
            }
            3 -> { // Auto Driving Logic and DVIR work
                val vbusData = item as VbusData
                with(streamProcessing) {
                    Timber.tag(TAG).d("vbusDataSubscription processRpm speedKph: ${vbusData.speedKph}")

                    // Speeds above 165 kph are dropped before any state changes, so they never
                    // reach the debounce, the country check or the recent-speed lists.
                    if (vbusData.speedKph > 165.0) {
                        return
                    }

                    // Get current country.
                    val currentCountry = if (userSession.isUnidentifiedDriver) {
                        devicePrefs.currentCountry
                    } else {
                        userPrefs.country
                    }

                    // If the country has changed, stop the not-logged-in warning and cancel its notification
                    if (prevCountry != currentCountry && isNotLoggedInWarningExecuted) {
                        stopUnidentifiedDriverWarn()
                        NotificationManagerCompat.from(appContext).cancel(15415)
                    }

                    // Save country state for the next check.
                    prevCountry = currentCountry

                    // Record recent speed values.
                    recentSpeedValues.add(vbusData.speedKph)
                    // These lists are only logged when an auto-driving event is created.
                    recentSpeedTimestamps.add(vbusData.speedKphTimestamp)

                    vehicleSpeedDebounce.processValue(vbusData.speedKph)

                    // The moving case is tested first, so if both the non-zero and zero counts
                    // reach debounceCount, the vehicle is treated as moving.
                    when {
                        vehicleSpeedDebounce.currentNotZeroCount >= vehicleSpeedDebounce.debounceCount -> {
                            // In Canada the unidentified-driver warning starts as soon as motion
                            // is confirmed. Elsewhere it starts only in the over-threshold block
                            // below.
                            if (currentCountry.isCanada()) {
                                startUnidentifiedDriverWarn()
                            }
                            isMoving = true
                            Intent("KILL_CONFIRM_ON_DUTY_DIALOG").apply {
                                putExtra("NO_VBUS_DATA_RECEIVED", false)
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(this)
                            }
                            // Disposing here cancels a pending on-duty switch if the vehicle moves
                            // again within the minute.
                            unidentifiedDriverSwitchToOnDutySubscription?.dispose()
                        }
                        vehicleSpeedDebounce.currentZeroCount >= vehicleSpeedDebounce.debounceCount -> {
                            // This relies on the isMoving value from earlier calls, which is why
                            // isMoving is only cleared after this check.
                            if (userSession.isUnidentifiedDriver && isUserAutoDriving && isMoving) {
                                val subscription = unidentifiedDriverSwitchToOnDutySubscription
                                // A pending timer is not replaced, so repeated zero-speed items
                                // cannot push the switch time back.
                                if ((subscription == null || subscription.isDisposed) && userSession.isUnidentifiedDriver) {
                                    // The stop time is captured now, so the switch uses the moment
                                    // of stopping rather than the moment the timer fires.
                                    val stopTime = RDateTime.now()
                                    // Switch the unidentified driver to on duty after one minute stopped.
                                    unidentifiedDriverSwitchToOnDutySubscription =
                                        Observable.timer(1L, TimeUnit.MINUTES).subscribe {
                                            autoSwitchUnidentifiedDriverToOnDuty(stopTime)
                                        }
                                }
                            }

                            isMoving = false
                            stopUnidentifiedDriverWarn()
                        }
                    }

                    // Reaching the over-speed count is not enough on its own; power must also be
                    // on.
                    if (vehicleSpeedDebounce.currentOverCount >= vehicleSpeedDebounce.debounceCount && isPowerOn) {
                        if (!currentCountry.isCanada()) {
                            startUnidentifiedDriverWarn()
                        }

                        // Canada uses a fixed 32 kph limit. Other countries need terminal
                        // yard-move transition enabled and a speed above the account threshold.
                        val isYardMoveSpeed = if (userPrefs.country == RCountry.Canada) {
                            vbusData.speedKph > 32.0
                        } else {
                            acctPropUtil.terminalYmTransitionEnabled && vbusData.speedKph > acctPropUtil.yardMovesSpeedThresholdKph
                        }

                        if (isYardMoves && isYardMoveSpeed) {
                            // runBlocking keeps the consumer thread here until the yard-move
                            // handling finishes, so the checks that follow run after it.
                            runBlocking {
                                handleYardMovesSpeedExceeded(vbusData)
                            }
                        }

                        val eventTime = RDateTime.now()
                        // An auto-driving event is created only for a driver who is not already
                        // auto-driving, not in yard moves or personal conveyance, and has none of
                        // the listed exemptions.
                        if (userSession.isDriver && !isUserAutoDriving && !isYardMoves && getDutyForTimestamp().eventType != PersonalConveyance
                            && !isNotCmvException && !isAgriculturalOperation && !isStateOfEmergencyException && !isOntarioVolunteerFireFighterException
                        ) {
                            runBlocking {
                                createAutoDrivingEvent(vbusData, eventTime)
                            }

                            Timber.tag(TAG).i(
                                    "Auto Driving Event, recent speed values: %s",
                                    recentSpeedValues.toString()
                                )
                            Timber.tag(TAG).i(
                                    "Auto Driving Event, recent timestamps: %s",
                                    recentSpeedTimestamps.toString()
                                )
                            // The duty id passed here is null when vbusLastHistoryDuty is null.
                            saveVbusData(vbusData, vbusLastHistoryDuty?.id)
                        }

                        // Create intermediate events for the tracked user sessions.
                        val interHelper = vbusProcessingInterHelper
                        val wrappers = interHelper.userSessionTimestampWrapperList
                        // A wrapper that meets this condition is skipped; the remaining wrappers
                        // are still checked for intermediate events.
                        for (wrapper in wrappers) {
                            val session = wrapper.userSession
                            val isAgricultural = session.userPrefs.hosExceptions.contains(RHosException.Agricultural)
                            // Sessions are skipped in three cases: non-ELD regulation mode, an
                            // agricultural exemption, or personal conveyance in a Canadian
                            // operating zone.
                            if (interHelper.vbusVehicle.regulationMode.isNotELD() || isAgricultural
                                || ((wrapper.dutyStatus as? IDriverHistory)?.isPersonalConveyance == true && session.userPrefs.operatingZone.isCanada())
                            ) {
                                continue
                            }

                            // The latest duty time is taken across all wrappers, so a recent duty
                            // change in any tracked session delays intermediate events for every
                            // session.
                            val latestDutyTime = wrappers.maxOfOrNull { it.dutyStatus.eventTime } ?: RDateTime.EPOCH
                            val dutyTime = maxOf(
                                latestDutyTime,
                                (session.rHosAlg.currentDutyStatusEvent as DriverHistory).eventTime
                            )
                            val lastActiveHosInter = session.rHosAlg.lastActiveHosInter
                            // The reference time is the latest of the duty time, this wrapper's
                            // last intermediate time and the last active intermediate event. EPOCH
                            // stands in where no value exists.
                            val lastInterTime = maxOf(
                                dutyTime,
                                maxOf(wrapper.interTime, lastActiveHosInter?.eventTime ?: RDateTime.EPOCH)
                            )

                            val interTime = RDateTime.now()
                            // The comparison is strict. With a frequency of one hour and a
                            // reference time of 10:00, a check at 11:01 creates an event and sets
                            // interTime to 11:01, so the next event must come after 12:01.
                            if (KotlinxDuration(lastInterTime, interTime) > interHelper.devicePrefs.intermediateEventFrequency) {
                                val lastVbusData = interHelper.vbusChangedEvents.value.vbusData
                                // interTime is set before the asynchronous launch, so the next
                                // item cannot create a duplicate while the IO work is still
                                // running.
                                wrapper.interTime = interTime
                                interHelper.applicationScope.launch(interHelper.dispatcherProvider.io) {
                                    interHelper.eventFactory.createAutoIntermediateEvent(wrapper.userSession, lastVbusData, interTime)
                                }
                            }
                        }
                    }

                    // Finish the lock screen once the vehicle moves during yard moves.
                    if (isYardMoves && vbusData.speedKph > 8.0) {
                        // This is launched without waiting, unlike the blocking yard-move handling
                        // above.
                        applicationScope.launch { vtLocalBroadcastEvents.emitFinishLockScreenEvent() }
                    }

                    val appComponent = VtApplication.getInstance().appComponent
                    // Enabled features are looked up again on every item that gets this far.
                    val dvirEnabled = appComponent.userUtils.getEnabledFeatures(userSession.userPrefs.userServerId)
                        .isDvirEnabled(devicePrefs)

                    // The pre-trip DVIR check runs only for an identified driver who is moving
                    // with DVIR enabled, the reminder remark is on, and the driver is not in yard
                    // moves or personal conveyance.
                    if (!userSession.isUnidentifiedDriver && userSession.isDriver && dvirEnabled && isMoving && acctPropUtil.dvirPreTripReminderRemark && !isYardMoves
                        && getDutyForTimestamp().eventType != PersonalConveyance
                    ) {
                        val rHosAlg = userSession.rHosAlg
                        val dvirUtil = appComponent.dvirUtil
                        vbusProcessingDvirHelper.checkPreTripDvirPerformed(
                            userSession,
                            RDateTime.now(),
                            rHosAlg,
                            vbusData,
                            dvirUtil
                        )
                    }

                    // A movement event is emitted for every item that was not dropped, even when
                    // isMoving did not change.
                    vehicleEvents._vehicleMovementEvents.value = VehicleMovingEvent(isMoving)
                }
            }
            1 -> {
                // This ends the GPS wait whatever the item is, so test starts letting data
                // through.
                streamProcessing.waitForGpsFix = false
            }
            else -> {
                val vbusData = item as VbusData
                with(streamProcessing) {
                    // Nothing is done while the processor is disposing, which includes not
                    // restarting the timer below.
                    if (isDisposing) {
                        return
                    }

                    startEngineSyncTimeoutSubscription(vbusData)

                    // Restart the timer that invalidates vbus data when no new data arrives.
                    invalidateVbusDataSubscription?.dispose()
                    invalidateVbusDataSubscription = null
                    // The timer is disposed and recreated on each item, so invalidateVbusData runs
                    // only after 60 seconds in which no item reaches this branch.
                    invalidateVbusDataSubscription = Observable.timer(60L, TimeUnit.SECONDS)
                        .doOnNext { invalidateVbusData() }
                        .subscribe()

                    // Close an open engine sync malfunction.
                    val now = RDateTime.now()
                    val lastSyncEngine = eldMalfunctionDao.getLastByEventType(vehicleAssetId, "SyncEngine")
                    // Only the most recent SyncEngine malfunction is checked. If it has no end
                    // time yet, it is closed at the current time and marked DIRTY.
                    if (lastSyncEngine != null && lastSyncEngine.endTimestamp == null) {
                        val builder = EldMalfunction.Builder(lastSyncEngine)
                        builder.restState(RestState.DIRTY)
                        builder.endTimestamp(now)
                        eldMalfunctionDao.update(EldMalfunction(builder))
                    }

                    // The flag is cleared right after the launch, so items arriving while the save
                    // runs do not save the event again.
                    if (activeEngineSync) {
                        applicationScope.launch {
                            saveEngineSyncEvent(vbusData)
                        }
                        activeEngineSync = false
                    }
                }
            }
        }

    }

    private fun processVin(srtVin: String?) {
        with(streamProcessing) {
            // A null VIN returns before lastProcessedVin is updated. The VIN is uppercased with
            // the default locale.
            val vin = srtVin?.uppercase(Locale.getDefault()) ?: return

            // Invalid VINs are not recorded, so they are checked again on every item. A repeated
            // valid VIN returns without showing any dialog.
            if (vin == lastProcessedVin || !VinUtil.isValidVin(vin)) {
                return
            }

            // A leading "-" on the stored VIN is removed before comparing, so "-ab12" becomes
            // "AB12".
            val vbusVehicleVin = if (vbusVehicle.vin.startsWith("-")) {
                vbusVehicle.vin.substring(1).uppercase(Locale.getDefault())
            } else {
                vbusVehicle.vin.uppercase(Locale.getDefault())
            }

            // A matching VIN, or the unidentified driver session, shows no dialog. The daily
            // vehicle VIN is synced only when the stored VIN had the dash and matches.
            if (vin == vbusVehicleVin || userSession == appState.unidentifiedDriverSession) {
                if (vbusVehicle.vin.startsWith("-") && vin == vbusVehicleVin) {
                    appState.equipmentUtil.syncDailyVehicleVin(appState.foregroundSession, vbusVehicleVin)
                }
            } else {
                val equipment = equipmentUtil.getEquipmentByVinNumber(vin, userSession, applicationScope)
                // A VIN that belongs to different equipment stops the vbus service. The duplicate
                // dialog appears only if a foreground session exists.
                if (equipment != null && equipment.id != vbusVehicle.vehicleId) {
                    VbusService.stopVbusService()

                    if (VtApplication.getInstance().appComponent.applicationState.optionalForegroundSession != null) {
                        val errorMsg = appContext.getString(R.string.error_vbus_vin_already_exist_msg)
                        val msg = String.format(errorMsg, vin, equipment.name)

                        Timber.tag(TAG).d("AbstractVbusProcessing.showVinDuplicateDialog $msg")
                        Intent(appContext, VbusErrorDialogActivity::class.java).apply {
                            putExtra("TITLE_RES_ID", R.string.error_vbus_vin_already_exist_title)
                            putExtra("MESSAGE", msg)
                            putExtra("ARG_ALLOW_SWITCH_VEHICLE", false)
                            putExtra("ARG_SHOW_RETRY_BUTTON", false)
                            putExtra("ARG_VEHICLE_ID_TO_SWITCH", equipment.id)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            appContext.startActivity(this)
                        }
                    }
                } else {
                    // This branch also covers equipment whose id equals the current vehicle's id,
                    // which triggers the mismatch warning instead of the duplicate dialog.
                    val errorMsg = appContext.getString(R.string.warning_vin_mismatch)
                    val msg = String.format(errorMsg, vin, vbusVehicleVin)

                    Timber.tag(TAG).i(msg)
                    Timber.tag(TAG).d("AbstractVbusProcessing.showVinMismatchWarningDialog $msg")
                    Intent(appContext, VinMismatchDialogActivity::class.java).apply {
                        putExtra("ARG_VIN_NUMBER", vin)
                        putExtra("ARG_VEHICLE_VIN_NUMBER", vbusVehicleVin)
                        putExtra("ARG_ALLOW_SWITCH_VEHICLE", false)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        appContext.startActivity(this)
                    }
                }
            }

            // The VIN is recorded after every branch, so the same VIN does not open the same
            // dialog again.
            lastProcessedVin = vin
        }
    }
}
