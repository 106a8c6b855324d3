/*
 * Runs a fixed series of checks when created, using account properties, user and device
 * preferences, the selected vehicle and the cached driver dailies. For each check that passes, it
 * queues a prompt: the PC/YM authorization alert, the PC and yard-move warnings, exempt-driver
 * confirmation, the Canadian off-duty deferral warning, pending edit suggestions, missing-location
 * events and uncertified logs. Fragment dialogs attach to this activity's fragment manager, while
 * warning screens start as separate activities. The activity finishes and sets its result the
 * first time its own window has focus.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.innerTimezone
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.limits.RDriveLimits.Companion.getDriveLimits
import kotlinx.datetime.Clock
import com.solnonia.hosrules.model.isDay2

/**
 *  Think of this Activity as an invisible fragment to host the various dialogs we need to show over the dashboard.
 *  Once all the dialogs are closed and we go back to the dashboard, this activity is destroyed.
 */
class HosEldDialogsIntegrationActivity : VtAppCompatActivity() {

    /**
     * Both lateinit fields are set at the top of onCreate, before any check reads them.
     */
    private lateinit var acctPropUtils: AccountPropertyUtil
    private lateinit var enabledVtFeatures: Set<VtFeature>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Feature set used by the HOS-enabled and pending-edits checks further down.
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        acctPropUtils = appComponent.accountPropertyUtil

        // Tell the user whether personal conveyance and yard moves use is authorized
        val pcIsEligibleToUse = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
        // Each feature counts as eligible only when both the account property and the user
        // preference allow it. The alert appears if either one is eligible.
        val ymIsEligibleToUse = acctPropUtils.showYardMoves && userPrefs.showYardMoves
        if (pcIsEligibleToUse || ymIsEligibleToUse) {
            val notificationContent = getString(R.string.pcym_authorize_use_notification_content)
            val authorization = AlertDialog.Builder(this).apply {
                setPositiveButton(getString(R.string.ok)) { _, _ -> }
                setCancelable(false)
                setTitle(getString(R.string.warning))
                // The format receives two values, personal conveyance first and yard moves second.
                // For example, with PC allowed and YM off in user prefs, the text reads
                // authorized, then not authorized.
                setMessage(String.format(
                    notificationContent,
                    *arrayOf(
                        if (pcIsEligibleToUse) getString(R.string.authorized) else getString(R.string.not_authorized),
                        if (ymIsEligibleToUse) getString(R.string.authorized) else getString(R.string.not_authorized)
                    )
                ))
            }
            authorization.create().show()
        }

        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val vehicle = appState.selectedVehicle
        // The connection gate passes in debug mode, outside Canada, for a vehicle not in ELD mode
        // (including no selected vehicle, since null differs from ELD), or with a connected bus.
        // So a Canadian ELD vehicle only gets the warning once connected. The warning is also
        // skipped once today's PC limit timestamp is set.
        if ((devicePrefs.isDebugModeInternal() || !userPrefs.country.isCanada() || vehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD || connectionStatus.isConnected) &&
            userSession.driverDailyCache.getDaily(RDateTime.now()).canPCLimitReachedTs == null &&
            isPersonalConveyance &&
            devicePrefs.showPersonalConveyanceWarningDialog(userSession)
        ) {
            startActivity(
                Intent(this, PersonalConveyanceWarningActivityDialog::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }

        val ymConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        // Uses the same connection gate as the PC warning, but has no limit-reached condition.
        if ((devicePrefs.isDebugModeInternal() || !userPrefs.country.isCanada() || vehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD || ymConnectionStatus.isConnected) &&
            isYardMoves &&
            devicePrefs.showYardMovesWarningDialog(userSession)
        ) {
            startActivity(
                Intent(this, YardMovesWarningActivityDialog::class.java)
                    .setAction("com.solnonia.intent.action.HOS_END_YARD_MOVES")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        if (userPrefs.isExemptDriver && userPrefs.showDriverLogs) {
            ConfirmExemptDriverDialog().show(supportFragmentManager, "ExemptDriverPrompt")
        }

        // Keyed on the operating zone, whereas the PC and YM gates above use the user's country.
        if (userPrefs.operatingZone.isCanada()) {
            val now = RDateTime.now()
            val today = rHosAlg.toStartOfDayDateTime(now)
            val todayDaily = userSession.driverDailyCache.getDaily(today)

            // Applies only when today is marked as day 2 of an off-duty deferral and the Canadian
            // algorithm allows the day-1 deferral to continue.
            if (todayDaily.canOffDutyDeferDay.isDay2() && (rHosAlg as RHosAlgCan).canContinueDay1Deferral(today)) {

                // Summarizes from the start of today's daily to now. Drive limits come from the
                // cargo and today's Canadian cycle. The pair gives the remaining off-duty time for
                // yesterday and today, passed to the dialog in milliseconds.
                val summary = rHosAlg.calcHosSum(todayDaily.toStartOfDay(), RDateTime.now())
                val factor = getDriveLimits(userPrefs.cargo, todayDaily.getCycle(RCountry.Canada))
                val (yestRem, todRem) = rHosAlg.getCanPairOffDutyLimits(now, summary, factor)

                val dialog = CanOffDutyDeferralWarningDialog()
                val args = Bundle()
                args.putLong("ARG_YEST_TIME", yestRem.millis)
                args.putLong("ARG_REMAIN_TIME", todRem.millis)

                dialog.arguments = args
                dialog.isCancelable = false
                dialog.show(supportFragmentManager, "CanOffDutyDeferralWarningDialog")
            }
        }

        val driverHistoryDao: DriverHistoryDao = appComponent.driverHistoryDao
        val hasPendingRequests = PendingEditsUtil.hasPendingRequests(
            appState,
            devicePrefs,
            driverHistoryDao,
            enabledVtFeatures,
            userSession
        )
        // All five conditions must hold, so unidentified or non-driver sessions never see the
        // suggestions dialog.
        if (enabledVtFeatures.isHosEnabled(devicePrefs)
            && userSession.isDriver
            && hasPendingRequests
            && userPrefs.showDriverLogs
            && !userSession.isUnidentifiedDriver
        ) {
            ViewHistorySuggestionsDialog().show(
                supportFragmentManager, "ViewHistorySuggestionsDialog"
            )
        }

        val userCache = userSession.driverDailyCache
        val dailyLog = userCache.getDaily(RDateTime.now())
        val cycleDays = getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.inner
        // The window runs from the start of today minus cycleDays through the end of today. For
        // example, 7 cycle days span eight calendar days.
        val startLocalDateTime = dailyLog.toStartOfDay().minusDays(cycleDays)
        val endLocalDateTime = dailyLog.toEndOfDay()
        // If an endpoint has no instant, the current time is used instead.
        val startTs = startLocalDateTime.innerInstant ?: Clock.System.now()
        val endTs = endLocalDateTime.innerInstant ?: Clock.System.now()
        val startZone = KotlinxTimeZone(startLocalDateTime.innerTimezone)
        val missing = rHosAlg.getMissingLocationHistories()
        // Only duty-status events among the missing-location histories are considered.
        val logEvents = missing.filter { it.eventType.isDutyStatusType }
        if (logEvents.isNotEmpty()) {
            for (event in logEvents) {
                // Assumes each event time is a KotlinxDateTime with an instant. Both window bounds
                // are inclusive.
                val eventTs = (event.eventTime as KotlinxDateTime).innerInstant!!
                if (eventTs >= startTs && eventTs <= endTs) {
                    val intent = Intent(appContext, EventMissingLocationActivity::class.java).apply {
                        putExtra(
                            "ARG_CYCLE_DAYS",
                            cycleDays
                        )
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Launched from the application context at the first event inside the window.
                    // The break means one screen at most, and it receives the cycle length rather
                    // than the event.
                    appContext.startActivity(intent)
                    break
                }
            }
        }

        // Checks the foreground session, while the other checks use userSession.
        if (!appState.foregroundSession.isUnidentifiedDriver) {
            val curLocalDate = rHosAlg.toRLocalDate(RDateTime.now())
            val canPrevDaysBeCertified =
                DriverDailyUtil.isPreviousDaysCertified(userSession, curLocalDate, false)

            // Prompts when the previous days are not all certified.
            if (!canPrevDaysBeCertified) {
                UncertifiedLogsDialog.newInstance(false).show(
                    supportFragmentManager,
                    "UncertifiedLogsDialog"
                )
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Returns the caller's REQUEST_CODE extra as the result code. A missing extra gives
            // -1, which equals Activity.RESULT_OK.
            setResult(intent.getIntExtra("REQUEST_CODE", -1))
            finish()
        }
    }
}
