/*
 * Binds a list of Asset records to rows that show name, type, license plate and VIN, plus edit and
 * delete buttons whose visibility depends on permissions checked once at construction. getView
 * reuses recycled rows through a Holder kept in the view tag, fills the fields, then wires the
 * buttons. Through the listener fragment's presenter view, the buttons open either an
 * AddOrEditEquipmentDialog or a ConfirmationDialog on the parent fragment manager. A tag lookup in
 * that manager keeps a second copy of either dialog from opening. Row backgrounds alternate by
 * position parity.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * The count, item and id overrides read the equipments property rather than the ArrayAdapter
 * superclass's storage, so they follow whichever list is assigned to it.
 */
class EquipmentBaseAdapter(val appContext: Context, userId: Long, userUtils: UserUtils, var equipments: ArrayList<Asset>)
	: ArrayAdapter<Any>(appContext, R.layout.equipment_list_row, equipments) {

	private val inflater: LayoutInflater = LayoutInflater.from(appContext)
	/**
	 * When this is null, both button clicks do nothing, because their bodies run inside
	 * listener?.apply.
	 */
	var listener: EquipmentFragment? = null
	/**
	 * The four permission flags are read only here, so later permission changes reach the buttons
	 * only through a new adapter.
	 */
	private val canEditVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_VEHICLE)
	private val canEditTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_TRAILER)
	private val canDeleteVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_VEHICLE)
	private val canDeleteTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_TRAILER)

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		lateinit var equipmentNameTv: TextView
		lateinit var equipmentTypeTv: TextView
		lateinit var licensePlateTv: TextView
		lateinit var vinTv: TextView
		lateinit var editBtn: Button
		lateinit var deleteButton: Button
	}

	override fun getCount() = equipments.size

	override fun getItem(position: Int) = equipments[position]

	override fun getItemId(position: Int) = equipments[position].id

	override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
		var holder: Holder

		val equipment = equipments[i]
		val retView = convertView ?: inflater.inflate(R.layout.equipment_list_row, viewGroup, false)

		val tag = retView.tag
		// A null tag means a freshly inflated view, because every bind stores the holder in the
		// tag below.
		if (tag == null) {
			holder = Holder()
			holder.equipmentNameTv = retView.findViewById(R.id.equipmentNameTv)
			holder.equipmentTypeTv = retView.findViewById(R.id.equipmentTypeTv)
			holder.licensePlateTv = retView.findViewById(R.id.licensePlateTv)
			holder.vinTv = retView.findViewById(R.id.vinTv)
			holder.editBtn = retView.findViewById(R.id.editEquipmentBtn)
			holder.deleteButton = retView.findViewById(R.id.deleteEquipmentBtn)
		} else {
			holder = tag as Holder
		}

		val updatedHolder: Holder = holder
		val deleteButton = updatedHolder.deleteButton
		val editBtn = updatedHolder.editBtn
		retView.tag = updatedHolder
		updatedHolder.equipmentNameTv.text = equipment.name
		updatedHolder.licensePlateTv.text = equipment.licensePlate
		// Drops a single leading dash for display, e.g. "-1AB2" shows as "1AB2"; "--1AB2" still
		// shows one dash.
		val vin = if (equipment.vin.startsWith("-")) equipment.vin.substring(1) else equipment.vin
		updatedHolder.vinTv.text = vin
		// Any asset type other than Trailer gets the vehicle label.
		val eqType = if (equipment.assetType == AssetType.Trailer) R.string.dd_trailer else R.string.dd_vehicle_hint
		updatedHolder.equipmentTypeTv.text = appContext.getString(eqType)

		// Types other than Trailer and Vehicle never get an edit button. The click listener is set
		// again on every bind, so a recycled row acts on its current equipment.
		if ((equipment.assetType == AssetType.Trailer && canEditTrailer) || (equipment.assetType == AssetType.Vehicle && canEditVehicle)) {
			editBtn.visibility = View.VISIBLE
			editBtn.setOnClickListener(object : VtOnClickListener {
				override fun onVtButtonClick(v: View) {
					listener?.apply {
						// Throws ClassCastException if the presenter's view is not an
						// EquipmentFragment.
						val equipmentView = equipmentPresenter.equipmentView as EquipmentFragment
						val dialogTag = "AddOrEditEquipmentDialog"
						if (equipmentView.parentFragmentManager.findFragmentByTag(dialogTag) == null) {
							val changeType = AddOrEditEquipmentDialog.ChangeType.MODIFY_EXITING_EQUIPMENT
							val args = Bundle()
							args.putSerializable("changeType", changeType)
							// Only the id is passed to the edit dialog, not the Asset itself.
							args.putLong("equipmentId", equipment.id)
							val dialog = AddOrEditEquipmentDialog()
							dialog.arguments = args
							dialog.retainInstance = true
							dialog.show(equipmentView.parentFragmentManager, dialogTag)
						}
					}
				}
			})
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
			editBtn.visibility = View.INVISIBLE
		}

		if ((equipment.assetType == AssetType.Trailer && canDeleteTrailer) || (equipment.assetType == AssetType.Vehicle && canDeleteVehicle)) {
			deleteButton.visibility = View.VISIBLE
			deleteButton.setOnClickListener(object : VtOnClickListener {
				override fun onVtButtonClick(v: View) {
					listener?.apply {
						val equipmentView = equipmentPresenter.equipmentView as EquipmentFragment
						val dialogTag = "ConfirmDeleteEquipmentDialog"
						if (equipmentView.parentFragmentManager.findFragmentByTag(dialogTag) == null) {
							val extras = Bundle()
							// The extras bundle carries the whole Asset, unlike the edit path,
							// which passes only its id.
							extras.putSerializable(equipmentView.ARG_EQUIPMENT, equipment)

							val title = equipmentView.getString(R.string.confirm_delete_equipment_title)
							val format = equipmentView.getString(R.string.confirm_delete_equipment_message_format)
							// For example, a format of "Delete %s?" with the name "T1" gives
							// "Delete T1?".
							val message = String.format(format, equipment.name)
							val positiveButtonText = equipmentView.resources.getString(R.string.delete)
							val negativeButtonText = equipmentView.resources.getString(android.R.string.cancel)
							val args = Bundle()
							args.putString("title", title)
							args.putString("message", message)
							args.putString("positiveButtonText", positiveButtonText)
							args.putString("negativeButtonText", negativeButtonText)
							args.putString("neutralButtonText", null)
							args.putBundle("extras", extras)
							val dialog = ConfirmationDialog()
							dialog.arguments = args
							dialog.retainInstance = true
							// The dialog targets the equipment fragment with request code 0, so
							// the fragment is the one the dialog can report its result to.
							dialog.setTargetFragment(equipmentView, 0)
							dialog.show(equipmentView.parentFragmentManager, dialogTag)
						}
					}
				}
			})
		} else {
			deleteButton.visibility = View.INVISIBLE
		}

		// Positions 0, 2, 4 get the even drawable and 1, 3, 5 get the odd one.
		if(i % 2 == 0)
			retView.setBackgroundResource(R.drawable.list_view_even_row)
		else
			retView.setBackgroundResource(R.drawable.list_view_odd_row)

		return retView
	}
}
