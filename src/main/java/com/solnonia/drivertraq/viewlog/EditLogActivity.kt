/*
 * Hosts an EditLogFragment and turns the launching intent's extras into its arguments. Missing
 * extras fall back to the insert-history action, today's date in the default zone, and history id
 * -1. The fragment is added only when the content container is empty, so a recreated activity
 * keeps its restored fragment.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtActivity
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime

class EditLogActivity : VtActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_edit_log)

        //Use defaults if not passed in
        val actionType = EnumUtils.getEnum(
                EditLogFragment.ActionType::class.java,
                intent.getStringExtra("EXTRA_ACTION_TYPE"),
                EditLogFragment.ActionType.INSERT_HISTORY
        )
        // Without a date extra, today's date in RTimeZone.default is formatted and parsed again,
        // so both cases go through RLocalDate.parse.
        val viewDate = RLocalDate.parse(intent.getStringExtra("EXTRA_VIEW_DATE")
                ?: Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date.toString())
        // The fragment receives -1 when no history id was passed.
        val historyId = intent.getLongExtra("EXTRA_HISTORY_ID", -1)

        val fm = supportFragmentManager
        if (fm.findFragmentById(android.R.id.content) == null) {
            val fragment = EditLogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_ACTION_TYPE", actionType!!.toString())
                    putString("ARG_VIEW_DATE", viewDate.inner.toString())
                    putLong("ARG_HISTORY_ID", historyId)
                }
            }
            fm.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    override fun showVbusConnectionBar() {
        // Do nothing
    }
}
