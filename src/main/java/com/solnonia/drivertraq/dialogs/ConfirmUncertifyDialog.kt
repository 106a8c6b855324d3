/*
 * Confirms uncertifying the daily log for the date passed to newInstance and, on Yes, uncertifies
 * it and then shows a MessageDialog with the success text. When that date is before the driver's
 * current log date, the message becomes a past-day warning, and every certified daily from that
 * date up to the current log date is uncertified. In addition, onStart raises a
 * missing-vehicle-bus warning for Canadian operating zones.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import com.solnonia.hosrules.model.isCanada

class ConfirmUncertifyDialog : VtDialogFragment() {

    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var date: KotlinxLocalDate
    lateinit var driverDailyUtil: DriverDailyUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that devicePrefs is already set when later
        // lifecycle steps read it.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        driverDailyUtil = appComponent.driverDailyUtil
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The "date" argument is required and is the string written by newInstance; without it the
        // !! throws.
        date = RLocalDate.parse(requireArguments().getString("date")!!)
        val args = arguments ?: Bundle()
        val extras = args.getBundle("extras") ?: Bundle()
        // Both texts fall back to the string resources when the extras, or their keys, are absent.
        var message = extras.getString(
            "message",
            getString(R.string.uncertify_log_message_default)
        )
        val successMessage = extras.getString(
            "message_success",
            getString(R.string.uncertify_log_success_message)
        )
        val daily = userSession.driverDailyCache.getDaily(date)

        if (!daily.isCurrentDay()) {
            val dailyStartTime = daily.startTimeOfDay as KotlinxLocalTime
            val dailyLogDate = daily.logDate as KotlinxLocalDate
            // This is the current log date shifted by the daily's start time. With a 06:00 start
            // and a clock at 03:00 on the 10th, subtracting six hours gives 21:00 on the 9th, so
            // the current log date is the 9th.
            val logDateForDailyStartTime = RDateTime.now().minusMillis(dailyStartTime.millisOfDay).toRLocalDate()

            // Provide additional warning if they're uncertifying a log that already occurred
            if (dailyLogDate.isBefore(logDateForDailyStartTime)) {
                val dateString = DateTimeUtil.formatMonthDayYear(daily.logDate, devicePrefs.getAppLanguage().locale)
                // The past-day text is given the formatted date as both of its format arguments.
                message = java.lang.String.format(
                    getString(R.string.uncertify_log_message_default_past_day),
                    dateString,
                    dateString
                )
            }
        }

        // The message is parsed as HTML, so markup in the resource or in a caller's extras is
        // rendered.
        return AlertDialog.Builder(requireActivity())
            .setTitle(appContext.getString(R.string.uncertify_daily_log))
            .setMessage(Html.fromHtml(message))
            .setPositiveButton(appContext.getString(R.string.uncertify_now)) { _, _ ->

                // If the user is uncertifying a daily that already occurred, uncertify all the ones that did, too
                if (!daily.isCurrentDay() &&
                    (daily.logDate as KotlinxLocalDate).isBefore(
                        RDateTime.now().minusMillis((daily.startTimeOfDay as KotlinxLocalTime).millisOfDay).toRLocalDate()
                    )
                ) {
                    // Walks forward one day at a time from the chosen daily, uncertifying the
                    // certified ones. It stops at the first daily whose log date is after the
                    // current log date, which is recomputed on each pass with that daily's own
                    // start time. Starting on the 7th with a current log date of the 9th, it
                    // visits the 7th, 8th and 9th and stops at the 10th.
                    var d = daily
                    while(1==1) {
                        if (!(d.logDate as KotlinxLocalDate).isAfter(
                                RDateTime.now().minusMillis((d.startTimeOfDay as KotlinxLocalTime).millisOfDay).toRLocalDate()
                            )
                        ) {
                            if (d.certified) {
                                driverDailyUtil.uncertifyDaily(d, userSession)
                            }
                            // Each next daily is fetched from the cache by date, so the loop ends
                            // only once a fetched daily lies beyond the current log date.
                            d = userSession.driverDailyCache.getDaily((d.logDate as KotlinxLocalDate).plusDays(1))
                        }
                        else {
                            break
                        }
                    }
                }
                else {
                    // A current-day daily, or one not yet past, is handled on its own, and only if
                    // it is certified.
                    if (daily.certified) {
                        driverDailyUtil.uncertifyDaily(daily, userSession)
                    }
                }

                val okButtonText = appContext.getString(R.string.ok)
                val bundle = Bundle()
                // The success text is used as the title, with no message body.
                bundle.putString("ARG_TITLE", successMessage)
                bundle.putString("ARG_MESSAGE", null)
                bundle.putString("ARG_BUTTON_TEXT", okButtonText)
                bundle.putBundle("ARG_EXTRAS", Bundle())
                val successDialog = MessageDialog()
                successDialog.arguments = bundle
                successDialog.retainInstance = true
                successDialog.show(parentFragmentManager, "MessageDialog")
            }
            .create()
    }

    /**
     * Checked on every start; a live connection, a non-Canadian operating zone or isRestarted
     * being true each suppress the warning.
     */
    override fun onStart() {
        super.onStart()

        // Warn in Canada when there's no vehicle bus connection.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected.not() &&
            userPrefs.operatingZone.isCanada() &&
            isRestarted.not()
        ) {
            appComponent.activityInitializerFactory.create().sendMissingVbusConnectionDialog(
                parentFragmentManager,
                appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                false
            )
        }
    }

    companion object {
        /** [extras] may hold "message" and "message_success" to replace the default texts. */
        @JvmStatic
        fun newInstance(date: RLocalDate, extras: Bundle? = null): ConfirmUncertifyDialog = ConfirmUncertifyDialog().apply {
            // The date is stored in its string form and parsed back in onCreateDialog. A null
            // extras is stored as given and replaced there by an empty Bundle.
            arguments = Bundle().apply {
                putString("date", date.toString())
                putBundle("extras", extras)
            }
        }
    }
}
