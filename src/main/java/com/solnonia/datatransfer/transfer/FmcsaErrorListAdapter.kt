/*
 * Expandable-list adapter for validation errors. Each error is one group row showing a coloured
 * type badge, the type name, the message with its line and column span, and a plus or minus icon
 * for the expanded state. Each group has exactly one child, which shows the error's detail as
 * spanned text. Rows reuse the convertView when one is given, and ids are plain positions with
 * stable ids turned off.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.vtlib.util.extensions.toSpanned

class FmcsaErrorListAdapter(val context: Context?, val fmcsaErrorList: List<FmcsaResponseModel.Error>) :
    BaseExpandableListAdapter() {

    /**
     * Layout used for group rows. Child rows inflate their own details layout.
     */
    val resource = R.layout.fmcsa_data_transfer_error_list_row

    /**
     * Index 0 is for Error, 1 for Warning, and 2 for Information and any unrecognised type.
     */
    val statusColor = intArrayOf(
        R.color.time_remaining_material_red,
        R.color.time_remaining_material_amber,
        R.color.gray44
    )

    override fun getGroup(groupPosition: Int) = fmcsaErrorList[groupPosition]

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return 1  // always only one child (the details)
    }

    /**
     * May return null when the error has no detail.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return fmcsaErrorList[groupPosition].detail
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return fmcsaErrorList.size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val view = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.fmcsa_data_transfer_error_details,
            parent,
            false
        )

        // The holder is read from the view's tag if present, otherwise it is built from the view.
        val holder = (view.tag as? ChildHolder) ?: ChildHolder(view)

        // only text view supported. Add support for anything else as needed.
        if (view is TextView) {
            val error = fmcsaErrorList[groupPosition]

            // A null detail leaves the text view empty.
            holder.errorDetailsTv.text = error.detail?.toSpanned()
        }

        return view
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val context = context

        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false)
        }

        var holder = view!!.tag as? Holder
        if (holder == null) {
            holder = Holder(view)
        }

        val expandIcon = holder.expandIndicatorIcon
        if (isExpanded) {
            expandIcon.setImageResource(R.drawable.stateful_minus_icon)
        } else {
            expandIcon.setImageResource(R.drawable.stateful_plus_icon)
        }

        val error = fmcsaErrorList[groupPosition]

        // set type of error
        val status = when (error.errorType) {
            FmcsaResponseModel.FmcsaValidationStatus.Information -> 3
            FmcsaResponseModel.FmcsaValidationStatus.Warning -> 2
            FmcsaResponseModel.FmcsaValidationStatus.Error -> 1
            else -> -1
        }

        holder.errorTypeCv.setCardBackgroundColor(
            context!!.getColor(
                when (status) {
                    1 -> statusColor[0]
                    2 -> statusColor[1]
                    3 -> statusColor[2]
                    else -> statusColor[2]
                }
            )
        )
        // A null error type leaves the label empty.
        holder.errorTypeTv.text = error.errorType?.name

        // set error message
        var msg = error.message.toString()
        // Builds text such as "Missing field, Line: 4, Columns: 10-15" from the error's line and
        // start and end columns.
        msg += ", Line: " + error.line + ", Columns: " + error.start + "-" + error.end

        holder.errorMessageTv.text = msg

        return view
    }

    class Holder(view: View) {
        val expandIndicatorIcon = view.findViewById(R.id.expandIndicatorIcon) as ImageView
        val errorTypeCv = view.findViewById(R.id.errorTypeCv) as CardView
        val errorTypeTv = view.findViewById(R.id.errorTypeTv) as TextView
        val errorMessageTv = view.findViewById(R.id.errorMessageTv) as TextView
    }

    class ChildHolder(view: View) {
        val errorDetailsTv = view.findViewById(R.id.errorDetailsTv) as TextView
    }
}
