/*
 * Shows two off-duty deferral times: yesterday's deferred time and the off-duty time left until
 * reset, each formatted into its own message view. newInstance stores both durations as
 * milliseconds in the arguments. onCreateDialog inflates the layout, checks that the required
 * views exist, binds it, rebuilds RDuration values and formats them with or without seconds
 * according to the user preference. _binding is only valid from onCreateDialog until onDestroyView
 * clears it. recordCanOffDutyDeferDay2 does not depend on the dialog views and hands event
 * creation to the event factory.
 */
package com.solnonia.drivertraq.dialogs

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralWarningMessageBinding
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.hosrules.time.RDuration
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.DateTimeUtil

class CanOffDutyDeferralWarningDialog : VtDialogFragment() {

    /**
     * Non-null only between bind in onCreateDialog and onDestroyView; the !! uses below depend on
     * bind having just set it.
     */
    var _binding: DialogOffdutyDeferralWarningMessageBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_offduty_deferral_warning_message, null, false)

        // Bind the layout views, failing on the first one that is missing
        val todayMessageTV = ViewBindings.findChildViewById<TextView>(view, R.id.canOffDutyDeferralMessageToday)
            ?: throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(R.id.canOffDutyDeferralMessageToday))
        val yesterdayMessageTV = ViewBindings.findChildViewById<TextView>(view, R.id.canOffDutyDeferralMessageYesterday)
            ?: throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(R.id.canOffDutyDeferralMessageYesterday))
        // This view is checked only for presence, so a layout without the title still fails here.
        ViewBindings.findChildViewById<TextView>(view, R.id.canOffDutyDeferralTitle)
            ?: throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(R.id.canOffDutyDeferralTitle))
        val okBtn = ViewBindings.findChildViewById<MaterialButton>(view, R.id.okBtn)
            ?: throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(R.id.okBtn))
        // Reached only after all four lookups succeed.
        _binding = DialogOffdutyDeferralWarningMessageBinding.bind(view)

        // getLong gives 0 for a missing key, which produces zero-length durations rather than an
        // error.
        val yesterdayOffDutyDeferralTimeInMs = requireArguments().getLong("ARG_YEST_TIME")
        val remainingOffDutyUntilResetInMs = requireArguments().getLong("ARG_REMAIN_TIME")

        val yesterdayOffDutyDuration = RDuration(yesterdayOffDutyDeferralTimeInMs)
        val todayOffDutyDuration = RDuration(remainingOffDutyUntilResetInMs)
        // One preference controls both formatted times, so the two messages always show seconds
        // the same way.
        val displayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds
        val yesterdayTimeFormatted = DateTimeUtil.formatHhMmSsWithSuffix(
            yesterdayOffDutyDuration,
            displayTimeWithSeconds
        )
        val todayTimeFormatted = DateTimeUtil.formatHhMmSsWithSuffix(
            todayOffDutyDuration,
            displayTimeWithSeconds
        )

        // Each resource string serves as the format, and the formatted time is its single
        // argument.
        val yesterdayMessage = String.format(
            appContext.getString(R.string.off_duty_deferral_hours_yesterday_message),
            yesterdayTimeFormatted
        )
        val todayMessage = String.format(
            appContext.getString(R.string.off_duty_deferral_hours_today_message),
            todayTimeFormatted
        )
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)

        _binding!!.canOffDutyDeferralMessageYesterday.text = yesterdayMessage
        _binding!!.canOffDutyDeferralMessageToday.text = todayMessage

        builder.setView(_binding!!.root)
        // The OK button in the layout dismisses the fragment; the AlertDialog gets no buttons of
        // its own.
        _binding!!.okBtn.setOnClickListener { dismiss() }

        return builder.create()
    }

    /**
     * Records today's day-2 off-duty deferral at [eventTime], carrying the time deferred by the
     * last deferral entry.
     */
    suspend fun recordCanOffDutyDeferDay2(vbusData: VbusData, eventTime: RDateTime, canOffDutyTimeDeferred: RDuration) {
        // Passes the fragment's userSession with the given values and reads nothing from the
        // binding or the arguments.
        appComponent.eventFactory.createCanOffDutyDeferDay2Event(userSession, vbusData, eventTime, canOffDutyTimeDeferred)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding on to the destroyed view
        // hierarchy.
        _binding = null
    }

    companion object {
        /** Yesterday's deferred time goes first, the off-duty time left until reset second. */
        fun newInstance(offDutyLimits: Pair<RDuration, RDuration>) = CanOffDutyDeferralWarningDialog().apply {
            arguments = Bundle().apply {
                // Durations are stored as plain longs, and onCreateDialog rebuilds RDuration from
                // them.
                putLong("ARG_YEST_TIME", offDutyLimits.first.millis)
                putLong("ARG_REMAIN_TIME", offDutyLimits.second.millis)
            }
        }
    }
}
