/*
 * Shows one row per asset with a type label, its name, a spinner of inspection forms and an
 * inspect or review button, using one of two shared form adapters chosen by the asset's type. Each
 * bind preselects the asset's assigned form or else its remembered form, and it locks the spinner
 * when a form is assigned. Touches on the spinner go to the listener's fragment, which either asks
 * for confirmation before a chosen form is replaced or opens form selection directly. Selections
 * write to the shared lastSelectedDvirFormIds map, and the next bind reads that map, so a choice
 * survives row recycling.
 */
package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.drivertraq.dialogs.FormSelectionListener
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Asset list adapter whose map of asset id to form id is owned by the caller and is updated in
 * place as the user picks forms.
 */
class AssetDvirSelectionAdapter(
    private val context: Context,
    assets: ArrayList<Asset>,
    private val lastSelectedDvirFormIds: HashMap<Long, Long>,
    private val trailerFormAdapter: DvirFormArrayAdapter,
    private val vehicleFormAdapter: DvirFormArrayAdapter,
    private val userPref: IUserPreferenceUtil
) : ArrayAdapter<Asset>(context, 0, assets) {

    /**
     * Must be set before rows are touched: while it is null, spinner touches are swallowed and the
     * button does nothing.
     */
    var listener: SelectDvirFormFragmentListener? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val v = view ?: inflater.inflate(R.layout.layout_inspection_asset_row, parent, false)

        // A recycled row already carries its Holder in the tag, and only a newly inflated row has
        // its views looked up.
        val holder: Holder = v.tag as? Holder ?: Holder().apply {
            equipmentNameTv = v.findViewById(R.id.equipmentNameTv)
            equipmentTypeTv = v.findViewById(R.id.equipmentTypeTv)
            dvirFormSpinner = v.findViewById(R.id.dvirFormSpinner)
            inspectAssetBtn = v.findViewById(R.id.inspectAssetBtn)
        }

        holder.apply {
            v.tag = this
        }

        val asset = getItem(position)!!

        // Any type other than Vehicle gets the trailer label.
        val equipmentType = context.resources.getString(if (asset.assetType == AssetType.Vehicle) {
            R.string.dd_vehicle_colon
        } else {
            R.string.dd_trailer_colon
        })

        holder.equipmentTypeTv.text = equipmentType
        holder.equipmentNameTv.text = asset.name

        // Assets of other types get no spinner adapter or spinner listeners in this bind.
        when (asset.assetType) {
            AssetType.Trailer -> populateDvirFormSpinner(holder, trailerFormAdapter, asset)
            AssetType.Vehicle -> populateDvirFormSpinner(holder, vehicleFormAdapter, asset)
            else -> {
            }
        }

        holder.inspectAssetBtn.text = if (userPref.inspectorType == InspectorType.MECHANIC) {
            context.getText(R.string.review)
        } else {
            context.getText(R.string.inspect)
        }

        // Position 0 is treated as the "no form" entry, so the button starts enabled only when a
        // real form is already selected.
        holder.inspectAssetBtn.isEnabled = holder.dvirFormSpinner.selectedItemPosition > 0

        holder.inspectAssetBtn.setOnClickListener {
            // The cast relies on the spinner holding DvirForm items, which both form adapters
            // supply.
            listener?.onInspectAssetBtnClicked(asset, holder.dvirFormSpinner.selectedItem as DvirForm)
        }

        return v
    }

    private fun populateDvirFormSpinner(holder: Holder, adapter: DvirFormArrayAdapter, asset: Asset) {
        val dvirFormSpinner = holder.dvirFormSpinner
        dvirFormSpinner.adapter = adapter
        val dvirForms = adapter.dvirForms

        // An assigned form wins over a remembered one. For example, with formIds containing 7 and
        // adapter ids [-1, 5, 7], index 2 is chosen and the spinner is locked.
        val assignedDvirForm = dvirForms.firstOrNull { asset.formIds.contains(it.id) }
        // The remembered id counts only if that form is still in this adapter's list. Otherwise
        // the selection falls back to index 0.
        val lastDvirForm = lastSelectedDvirFormIds[asset.id]?.let { id -> dvirForms.firstOrNull { it.id == id } }

        val selectedIndex = when {
            assignedDvirForm != null -> dvirForms.indexOf(assignedDvirForm)
            lastDvirForm != null -> dvirForms.indexOf(lastDvirForm)
            else -> 0
        }

        // The spinner stays editable only when there are forms and none is assigned to the asset.
        dvirFormSpinner.isEnabled = dvirForms.isNotEmpty() && assignedDvirForm == null
        dvirFormSpinner.setSelection(selectedIndex)

        // Returning true consumes every touch, so the spinner's own dropdown never opens and the
        // fragment decides what is shown.
        dvirFormSpinner.setOnTouchListener { _, event ->
            listener?.let { listener ->
                val assetType = asset.assetType
                val fragment = listener.fragment

                // Only the finger-up event acts. Down and move events are consumed without effect.
                if (event.action == MotionEvent.ACTION_UP) {
                    val selectedDvirForm = dvirFormSpinner.selectedItem as DvirForm

                    // An id of -1 marks the placeholder entry, so no form is chosen yet and no
                    // confirmation is needed.
                    if (selectedDvirForm.id != -1L) {
                        // Replacing a form that is already selected needs confirmation first
                        val warningDialog = ConfirmationDialog.newInstance(
                            fragment.appContext.getString(R.string.warning_change_dvir_form_title),
                            fragment.appContext.getString(R.string.warning_change_dvir_form_message),
                            fragment.appContext.getString(R.string.yes),
                            fragment.appContext.getString(R.string.no)
                        )

                        warningDialog.listener = FormSelectionListener(fragment, dvirFormSpinner, assetType)
                        warningDialog.show(fragment.parentFragmentManager, "newFormSelection")
                    } else {
                        fragment.displayFormSelectionOnSpinnerTouch(dvirFormSpinner, assetType)
                        return@setOnTouchListener true
                    }
                }
            }

            true
        }

        // Set again on each bind so the callback refers to this row's current asset and holder.
        dvirFormSpinner.onItemSelectedListener = DvirPointViewListener(this, holder, asset)
    }

    /**
     * Keeps a row's inspect button enabled only while a real form is chosen, and remembers the
     * choice for the asset.
     */
    private class DvirPointViewListener(
        private val adapter: AssetDvirSelectionAdapter,
        private val holder: Holder,
        private val asset: Asset
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Index 0 disables the button and leaves the remembered id unchanged. Only a real form
            // overwrites the entry.
            holder.inspectAssetBtn.isEnabled = position > 0
            val dvirForm = holder.dvirFormSpinner.selectedItem as DvirForm
            if (position > 0) adapter.lastSelectedDvirFormIds[asset.id] = dvirForm.id
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            holder.inspectAssetBtn.isEnabled = false
        }
    }

    /**
     * Caches one row's views in the row's tag so getView looks them up only once per inflated row.
     */
    class Holder {
        lateinit var equipmentTypeTv: TextView
        lateinit var equipmentNameTv: TextView
        lateinit var dvirFormSpinner: Spinner
        lateinit var inspectAssetBtn: Button
    }
}
