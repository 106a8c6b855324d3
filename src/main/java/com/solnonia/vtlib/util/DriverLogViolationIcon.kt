/*
 * Draws a driver's hours-of-service violations as a grid of small circles inside a given
 * LinearLayout. setup builds two lists from the violation map: an icon for each violation, and a
 * localized tooltip that holds that icon and the violation's time. It then swaps the wrapper's
 * children for one grid fed by ViolationGridAdapter. Each cell shows its icon as text and keeps
 * its tooltip as the content description.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.util.getIcon
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hos.util.template
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType

class DriverLogViolationIcon() {

    /**
     * The same instance is used by every circle the adapter creates, so all tooltips from one
     * DriverLogViolationIcon go through it.
     */
    private val toastTip = ToolTipText()

    fun setup(
        cycle: RCycle,
        llViolationsWrapper: LinearLayout,
        violations: Map<RDriverViolation, RCycle>
    ) {
        val context = llViolationsWrapper.context

        // This list, the tooltip list and the keys given to the adapter all come from one pass
        // over the same map, so index i in each of them is the same violation.
        val violationCircleImage =
            violations.entries.map { it.key.drivingRuleType.getIcon(it.key.limit) }
        val violationCircleLabel = violations.entries
            .map { (violation, violationCycle) ->
                val drivingRuleType = violation.drivingRuleType

                // The template depends on the cycle stored with each violation, not on the cycle
                // argument of setup.
                val tooltipStringRes = if (violationCycle.isCanNorth) {
                    // Selected by the position of the rule type in RDrivingRuleType
                    when (drivingRuleType.ordinal) {
                        // Inserting or reordering constants in RDrivingRuleType shifts these
                        // ordinals and changes which template is picked without any compile error.
                        7 -> R.string.can39_1_shift_drive_tooltip_template
                        8 -> R.string.can39_1_shift_duty_tooltip_template
                        9, 10 -> R.string.can39_2_shift_elapsed_tooltip_template
                        19 -> R.string.can50_man_24hours_offduty_tooltip_template
                        20 -> R.string.can51_cycle_duty_tooltip_template
                        else -> drivingRuleType.template.tooltipResId
                    }
                } else {
                    when {
                        // The British Columbia text is used only for this one rule type. Any other
                        // rule under BritishColumbia falls through to the later branches.
                        drivingRuleType == RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS &&
                                violationCycle == RCycle.BritishColumbia -> R.string.bc_logging_24hours_offduty_tooltip_template

                        drivingRuleType == RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.can16_deferral_daily_offduty_tooltip_template

                        else -> drivingRuleType.template.tooltipResId
                    }
                }

                val circleImage = drivingRuleType.getIcon(violation.limit)
                val formattedDateTime = DateTimeUtil.formatHhMm(violation.timestamp, true)
                // The template gets the icon as its first argument and the hh:mm timestamp as its
                // second.
                return@map String.format(
                    context.getString(tooltipStringRes), circleImage,
                    formattedDateTime
                )
            }

        // Clearing first means a repeated setup call replaces the old grid instead of stacking a
        // second one.
        llViolationsWrapper.removeAllViews()

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val adapter = ViolationGridAdapter(
            context,
            violations.keys.toList(),
            violationCircleImage,
            violationCircleLabel
        )

        val gridview = ViolationsGridView(context)
        gridview.layoutParams = lp
        gridview.adapter = adapter
        // With AUTO_FIT and a column width of one circle, each row holds as many circles as fit
        // and the rest wrap to the next row.
        gridview.numColumns = GridView.AUTO_FIT
        gridview.stretchMode = GridView.NO_STRETCH
        gridview.columnWidth = context.resources.getDimensionPixelSize(R.dimen.ViolationsCircleSize)

        gridview.isClickable = false
        gridview.isFocusable = false
        gridview.isEnabled = false

        llViolationsWrapper.addView(gridview)
    }

    /**
     * The list bound to violationCircleLabel is the icon list from setup, used as each circle's
     * text. violationToolTipTexts holds the formatted tooltips.
     */
    inner class ViolationGridAdapter(
        private val context: Context,
        private val violations: List<RDriverViolation>,
        private val violationCircleLabel: List<String>,
        private val violationToolTipTexts: List<String>,
    ) : BaseAdapter() {

        override fun getCount(): Int = violations.size

        override fun getItem(position: Int): Any = violations[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val res = context.resources

            // Each call builds fresh views, and convertView is never reused.
            val circleView = TextView(context)
            val container = LinearLayout(context)
            val violation = violations[position]
            val circleSize = res.getDimensionPixelSize(R.dimen.ViolationsCircleSize)

            val label = violationCircleLabel[position]
            circleView.text = label
            circleView.contentDescription = violationToolTipTexts[position]

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            circleView.gravity = Gravity.CENTER
            lp.setMargins(5, 0, 0, 5)
            circleView.layoutParams = lp
            circleView.setTextAppearance(R.style.ViolationCircle)

            val drvType = violation.drivingRuleType.name
            // The drawable is chosen by the constant's name. For example,
            // CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS starts with CA and gets the ca circle, while
            // names starting with neither prefix get the usa circle.
            if (drvType.startsWith("CA") || drvType.startsWith("ALBERTA")) {
                circleView.setBackgroundResource(R.drawable.violation_circle_ca)
            } else {
                circleView.setBackgroundResource(R.drawable.violation_circle_usa)
            }

            circleView.width = circleSize
            circleView.height = circleSize
            container.layoutParams = AbsListView.LayoutParams(circleSize, circleSize)

            val toolTipText = circleView.contentDescription
            circleView.contentDescription = toolTipText

            circleView.setOnClickListener { ToolTipText.showToolTip(toastTip, it) }

            container.layoutParams = AbsListView.LayoutParams(circleSize, circleSize)
            container.addView(circleView)
            return container
        }
    }
}
