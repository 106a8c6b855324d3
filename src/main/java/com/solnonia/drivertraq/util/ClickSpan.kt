package com.solnonia.drivertraq.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.tom_roush.fontbox.cff.CFFParser
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos.util.getInfo
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.util.ListPopupWindowUtil

/**
 * A null listener makes clicks do nothing.
 */
class ClickSpan(val listener: CFFParser?) : ClickableSpan() {
    val withUnderline = true

    override fun onClick(view: View) {
        if (listener != null) {
            // classId decides what stringIndex is cast to: 22 a TimeRemainingClocksDialog, 24 a
            // LockScreenWarningActivity, anything else a HosDashboardFragment. debugFontName must
            // be a DriverDaily whose exceptions are all RHosException, or a ClassCastException is
            // thrown.
            when(listener.classId) {
                22 -> {
                    val dialog = listener.stringIndex as TimeRemainingClocksDialog
                    ListPopupWindowUtil().getPlainListPopUpWindow(
                        dialog.requireActivity(),
                        ((listener.debugFontName as DriverDaily)
                            .exceptions.map { (it as RHosException).getInfo(dialog.appContext).summary }.toList()),
                        (dialog.binding.warningException)
                    ).show()
                }
                24 -> {
                    val activity = listener.stringIndex as LockScreenWarningActivity
                    ListPopupWindowUtil().getPlainListPopUpWindow(
                        activity,
                        ((listener.debugFontName as DriverDaily)
                            .exceptions.map { (it as RHosException).getInfo(activity.appContext).summary }.toList()),
                            activity.exceptionLog)
                        .show()
                }
                else -> {
                    val fragment = listener.stringIndex as HosDashboardFragment
                    // activity!! throws when the fragment is not attached.
                    ListPopupWindowUtil().getPlainListPopUpWindow(
                        fragment.activity!!,
                        ((listener.debugFontName as DriverDaily)
                            .exceptions.map { (it as RHosException).getInfo(fragment.appContext).summary }.toList()),
                        fragment.warningException)
                        .show()
                }
            }
        }
    }

    /**
     * Always underlined, since withUnderline is fixed at true.
     */
    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.isUnderlineText = withUnderline
    }
}
