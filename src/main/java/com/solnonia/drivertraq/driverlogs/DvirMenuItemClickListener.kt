/*
 * Handles the view, e-mail and remove items of a DVIR row's popup menu through the owning
 * DriverLogAdapter's activity, DvirUtil and session. Returning true marks the item handled.
 * Unknown ids return false so the popup's default handling can go on.
 */
package com.solnonia.drivertraq.driverlogs

import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu
import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Dvir

/** The overflow menu of one DVIR row in a driver log card: view, e-mail or remove it. */
internal class DvirMenuItemClickListener(
    private val adapter: DriverLogAdapter,
    private val dvir: Dvir
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the DVIR read-only, passing only its id.
            R.id.view -> adapter.activity.startActivity(
                Intent(adapter.activity, PerformDvirActivity::class.java)
                    .putExtra("dvirId", dvir.id)
                    .putExtra("isViewMode", true)
            )
            R.id.email -> adapter.dvirUtil.sendEmail(dvir, adapter.userSession, SendEmailActivityDialog.SendType.Certification)
            R.id.remove -> {
                adapter.dvirUtil.deleteDvir(dvir.id, adapter.userSession)
                // Redraws the cards after the delete.
                adapter.notifyDataSetChanged()
            }
            else -> return false
        }
        return true
    }
}
