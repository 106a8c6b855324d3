/*
 * Routes several unrelated click actions through one View.OnClickListener, picking the action by
 * classId and casting the three captured values to the types that action needs. Branch 0 adds a
 * manifest/commodity row to a ShippingDocsDialog, and branch 1 expands or collapses a driver log
 * row. Branch 2 builds and confirms DVIR forms for an asset, branch 3 opens navigation to a job
 * site, and any other id asks for a new DVIR area name. Each branch uses plain `as` casts, so the
 * caller must pass values in the order and types that branch expects, or the click throws
 * ClassCastException.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import android.view.animation.Transformation
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driverlogs.DriverLogAdapter
import com.solnonia.drivertraq.dvir.AssetDvirSelectionAdapter
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hvat.workorder.WorkOrderFragment
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * Shared click listener; [classId] selects which click action runs and what
 * the three captured values are.
 */
class ShippingDocsClickListener(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                // Add one more manifest / shipper-commodity input row
                val dialog = first as ShippingDocsDialog
                val manifestLayout = second as LinearLayout
                val shippingLayout = third as LinearLayout
                val manifestEditText = EditText(dialog.context)
                manifestEditText.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                manifestEditText.gravity = Gravity.CENTER_VERTICAL
                // Both new fields are appended in the same step, so the dialog's two lists stay
                // parallel; ShippingDocsDialog pairs manifest i with commodity i when it saves.
                dialog.manifestEditTextList.add(manifestEditText)
                manifestLayout.addView(manifestEditText)
                val shipperEditText = EditText(dialog.context)
                shipperEditText.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                shipperEditText.gravity = Gravity.CENTER_VERTICAL
                dialog.shipperCommodityEditTextList.add(shipperEditText)
                shippingLayout.addView(shipperEditText)
            }

            1 -> {
                // Toggle the expanded state of a driver log row
                val holder = first as DriverLogAdapter.ExpandableLogViewHolder
                val adapter = second as DriverLogAdapter
                val itemView = third as View
                val expandableContentView = holder.expandableContentView
                val driverLogVM = holder.driverLogVM
                val isExpanded = driverLogVM.isExpanded
                // The flag is flipped before updateExpandableContent so the holder reads the new
                // state; `isExpanded` below still holds the old one.
                driverLogVM.isExpanded = !isExpanded
                holder.updateExpandableContent()
                val handler = Handler()
                // The old value was false, so the row is expanding.
                if (!isExpanded) {
                    // A previous collapse leaves a fixed pixel height in layoutParams, so
                    // expanding resets the height to WRAP_CONTENT before showing the view again.
                    expandableContentView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    expandableContentView.visibility = View.VISIBLE
                    // Once laid out, the list scrolls so the expanded row is in view.
                    handler.postDelayed({
                        // A recycled or detached row has no RecyclerView parent or no adapter
                        // position, and then no scroll happens.
                        val recyclerView = itemView.parent as? RecyclerView
                        val position = recyclerView?.getChildAdapterPosition(itemView) ?: RecyclerView.NO_POSITION
                        if (position != RecyclerView.NO_POSITION) recyclerView?.smoothScrollToPosition(position)
                    }, 2L)
                } else {
                    // The height is captured once, and each frame shrinks linearly from it: with
                    // 200 px at interpolatedTime 0.25 the height becomes 200 - 50 = 150.
                    val initialHeight = expandableContentView.height
                    val animation: Animation = object : Animation() {
                        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                            val content = holder.expandableContentView
                            // On the final frame the view is hidden instead of set to zero height,
                            // which is why the expand path resets layoutParams.
                            if (interpolatedTime == 1f) {
                                content.visibility = View.GONE
                            } else {
                                content.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                                content.requestLayout()
                            }
                        }

                        // Returning true tells the animation framework that this animation changes
                        // the view's layout size.
                        override fun willChangeBounds(): Boolean = true
                    }
                    animation.duration = adapter.ANIMATION_DURATION.toLong()
                    animation.interpolator = LinearInterpolator()
                    expandableContentView.startAnimation(animation)
                }
            }

            2 -> {
                // Start a DVIR for the selected asset and form
                val adapter = first as AssetDvirSelectionAdapter
                val asset = second as Asset
                val holder = third as AssetDvirSelectionAdapter.Holder
                val listener = adapter.listener
                if (listener != null) {
                    val form = holder.dvirFormSpinner.selectedItem as DvirForm
                    val fragment = listener.fragment
                    // The placeholder "no vehicle" asset is matched by name, ignoring case, and
                    // shows an error instead of starting an inspection.
                    if (EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(asset.name, ignoreCase = true)) {
                        val errorMessage = fragment.appContext.getString(R.string.error_select_vehicle_first)
                        ErrorDialog.newInstance(errorMessage)
                            .show(fragment.parentFragmentManager, null)
                    } else {
                        val enabledFeatures = fragment.userUtils.getEnabledFeatures(fragment.userServerId)
                        val isHosDriver = enabledFeatures.isHosEnabled(fragment.devicePrefs) &&
                            fragment.userSession.isDriver
                        // A certified daily must be uncertified first, so the dialog is shown with
                        // the log date as its ISO string and no DVIR is built on this click.
                        if (isHosDriver && fragment.daily.certified) {
                            val logDate = fragment.daily.logDate
                            val bundle = Bundle()
                            bundle.putString("date", (logDate as KotlinxLocalDate).inner.toString())
                            bundle.putBundle("extras", null)
                            val dialog = ConfirmUncertifyDialog()
                            dialog.arguments = bundle
                            dialog.show(fragment.parentFragmentManager, "ConfirmUncertifyDialog")
                            return
                        }
                        // In inspect-all mode the clicked asset and spinner form are ignored, and
                        // forms come from the last selected form per equipment id.
                        val dvirForms = if (fragment.acctPropUtils.dvirInspectAllEquipment) {
                            val selections = ArrayList<Pair<Asset, DvirForm>>()
                            for ((equipmentId, formId) in fragment.lastSelectedDvirFormIds) {
                                val attachedIds = ArrayList<Long>()
                                val selectedVehicle = fragment.selectedVehicle
                                if (selectedVehicle != null) {
                                    attachedIds.add(selectedVehicle.id)
                                }
                                attachedIds.addAll(fragment.daily.trailersAttached.map { it.id })
                                // Only equipment still attached counts, meaning the selected
                                // vehicle or one of the daily's trailers; other saved selections
                                // are skipped.
                                if (!attachedIds.contains(equipmentId)) {
                                    continue
                                }
                                val equipment = fragment.equipmentUtil.getEquipmentById(equipmentId)
                                val dvirForm = fragment.appComponent.dvirFormDao.get(formId)
                                // Entries whose equipment or form no longer resolve are dropped
                                // without notice.
                                if (equipment != null && dvirForm != null) {
                                    // Vehicle goes first, trailers after
                                    if (equipment.assetType == AssetType.Vehicle) {
                                        // Inserting at index 0 moves the vehicle to the front: map
                                        // order T1, V, T2 yields [V, T1, T2].
                                        selections.add(0, Pair(equipment, dvirForm))
                                    } else {
                                        selections.add(Pair(equipment, dvirForm))
                                    }
                                }
                            }
                            fragment.generateDvirFormsForSelectedTemplates(selections)
                        } else {
                            // Outside inspect-all mode only the clicked asset with the form picked
                            // in its spinner is generated.
                            fragment.generateDvirFormsForSelectedTemplates(mutableListOf(Pair(asset, form)))
                        }
                        // Confirmation runs on the main dispatcher in applicationScope, and
                        // isHosDriver is passed along with the generated forms.
                        fragment.applicationScope.launch(fragment.dispatcherProvider.main) {
                            fragment.confirmBuiltDvir(dvirForms, isHosDriver)
                        }
                    }
                }
            }

            3 -> {
                // Navigate to the work order's job site
                val adapter = first as WorkOrderFragment.WorkOrderAdapter
                val order = second as WorkOrder
                val site = third as JobSite
                // The order is marked viewed before any navigation app is looked up, so this
                // happens even when none is found.
                adapter.updateWorkOrderViewed(order)
                // The app first tries the navigation URI with the encoded address, then a maps URL
                // built from latitude and longitude, and shows a toast only if neither resolves to
                // an activity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(site.fullAddress)))
                val context = adapter.context
                if (intent.resolveActivity(context.packageManager) == null) {
                    val url = String.format("http://maps.google.com/maps?daddr=%s,%s", site.latitude, site.longitude)
                    val mapsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (mapsIntent.resolveActivity(context.packageManager) == null) {
                        Toast.makeText(context, "No navigation applications found.", Toast.LENGTH_SHORT).show()
                    } else {
                        context.startActivity(mapsIntent)
                    }
                } else {
                    context.startActivity(intent)
                }
            }

            else -> {
                // Ask for the name of a new DVIR area
                val area = first as DvirArea
                val form = second as DvirForm
                val fragment = third as ManageDvirFragment
                val extras = Bundle()
                // The area's form id travels in the extras, while the dialog title uses the
                // captured form's name.
                extras.putLong("dvirFormId", area.dvirFormId)
                fragment.launchTextInputDialog("Add DVIR Area to " + form.name, "Enter name here", "", 2, extras)
            }
        }
    }
}
