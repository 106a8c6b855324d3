/*
 * Lists the co-driver sessions in ManageCoDriversDialog, one row per UserSession. Each row shows
 * the full name looked up from the session's server id, along with switch, view and logout
 * buttons. The dialog supplies the account settings and resources that decide which buttons are
 * enabled or shown. Each button gets a listener that carries the row position and an action code
 * back to the dialog.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.UserSession

/**
 * The rows are read straight from text by index, both for the count and in getView.
 */
class CoDriverListAdapter(
    private val dialog: ManageCoDriversDialog,
    context: Context,
    internal val text: ArrayList<UserSession>
) : ArrayAdapter<UserSession>(context, R.layout.co_driver_list_layout, text) {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent)
    }

    override fun getCount(): Int {
        // The count comes from text rather than from ArrayAdapter's own storage, so the number of
        // rows follows that list.
        return text.count()
    }

    override fun setDropDownViewResource(resource: Int) {
        super.setDropDownViewResource(resource)
    }

    override fun getView(
        position: Int,
        itemView: View?,
        parent: ViewGroup
    ): View {
        var view = itemView
        if (view == null) {
            view = inflater.inflate(R.layout.co_driver_list_layout, parent, false)
        }
        // A recycled row keeps its Holder in its tag, which skips the four findViewById lookups. A
        // newly inflated row has no tag, so it gets a new Holder, which is saved to the tag
        // further down.
        var holder = view.tag as Holder?
        if (holder == null) {
            holder = Holder()
            holder.coDriverNameTV = view.findViewById(R.id.coDriverListNameTV)
            holder.switchCoDriverBtn = view.findViewById(R.id.switchCoDriver)
            holder.viewCoDriverBtn = view.findViewById(R.id.viewCoDriver)
            holder.logoutCoDriverBtn = view.findViewById(R.id.logoutCoDriver)
        }
        val logoutCoDriverBtn = holder.logoutCoDriverBtn
        val viewCoDriverBtn = holder.viewCoDriverBtn
        val switchCoDriverBtn = holder.switchCoDriverBtn
        view.tag = holder
        val userRepo = dialog.appComponent.userUtils;
        holder.coDriverNameTV.text = userRepo.getFullName(
            (text[position].userPrefs.userServerId)
        )
        // When the account does not support team driving, the switch button is disabled on every
        // row.
        switchCoDriverBtn.isEnabled = dialog.acctPropUtils.isTeamDrivingSupported
        // Example: the foreground session's row hides both view and logout, leaving only switch. A
        // background session shows view, and shows logout unless hide_codriver_logout is true.
        viewCoDriverBtn.visibility = if (text[position].isForeground) View.GONE else View.VISIBLE
        logoutCoDriverBtn.visibility =
            if (text[position].isForeground || dialog.resources.getBoolean(R.bool.hide_codriver_logout)) View.GONE else View.VISIBLE
        // The last argument selects the action: 0 switch, 1 view, 2 logout
        switchCoDriverBtn.setOnClickListener(CoDriverListAdapterClickListener(dialog, this, position, 0))
        // The listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        viewCoDriverBtn.setOnClickListener(CoDriverListAdapterClickListener(dialog, this, position, 1))
        logoutCoDriverBtn.setOnClickListener(CoDriverListAdapterClickListener(dialog, this, position, 2))
        return view
    }

    /**
     * Holds one row's views. Its lateinit fields are filled in getView right after it is created,
     * before any of them is read.
     */
    class Holder {
        lateinit var coDriverNameTV: TextView

        lateinit var switchCoDriverBtn: MaterialButton
        lateinit var viewCoDriverBtn: MaterialButton
        lateinit var logoutCoDriverBtn: MaterialButton
    }

}
