/*
 * Edits shipping document rows for the current driver daily, each row being a manifest number plus
 * a shipper/commodity entry, held as two index-parallel EditText lists. onAttach loads the daily
 * and builds a DataChangeHelper, which is registered in onResume and unregistered in onPause;
 * onDataChanged swaps in the newer daily and refreshes the prefilled fields. OK drops rows with
 * both fields empty, and fires a shipping-doc remark event only if the comma-joined text differs
 * from the daily's stored values. Both OK and Cancel report the rows through dialogClosedListener
 * using getIntentExtras before dismissing. onAttach must run before onCreateDialog, because the
 * button handlers read `daily`.
 */
package com.solnonia.drivertraq.dialogs

import dagger.android.support.AndroidSupportInjection
import androidx.core.os.bundleOf
import androidx.appcompat.app.AlertDialog
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.launch

class ShippingDocsDialog : VtDialogFragment(), DataChangeHelper.DataChangedListener {

    /**
     * Replaced by onDataChanged when a newer copy of the daily is stored.
     */
    lateinit var daily: DriverDaily
    /**
     * Index i in this list and in shipperCommodityEditTextList together form one row; index 0 is
     * the pair from the layout.
     */
    lateinit var manifestEditTextList: ArrayList<EditText>
    lateinit var shipperCommodityEditTextList: ArrayList<EditText>
    lateinit var manifestNumberET: EditText
    lateinit var shipperCommodityET: EditText

    lateinit var driverDailyUtil: DriverDailyUtil
    lateinit var driverDailyDao: DriverDailyDao
    lateinit var driverDailyDataChangeHelper: DataChangeHelper
    @Inject lateinit var eventFactory: EventFactory

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        val driverDailyCache: IDriverDailyCache = userSession.driverDailyCache
        // Uses the daily for the current time, so the dialog edits today's log.
        daily = driverDailyCache.getDaily(RDateTime.now())
        driverDailyUtil = appComponent.driverDailyUtil
        appComponent.syncHelper
        driverDailyDao = appComponent.driverDailyDao
        driverDailyDataChangeHelper = DataChangeHelper(driverDailyDao, daily, this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(
            R.layout.dialog_driver_option_shipping_docs,
            null
        )
        view.findViewById<View>(R.id.shippingDocsOkBtn).setOnClickListener {
            // Drop rows the user left empty before saving
            val emptyRows = manifestEditTextList.indices.filter {
                manifestEditTextList[it].text.isNullOrEmpty() &&
                    shipperCommodityEditTextList.getOrNull(it)?.text.isNullOrEmpty()
            }
            val emptyManifests = emptyRows.map { manifestEditTextList[it] }
            val emptyCommodities = emptyRows.mapNotNull { shipperCommodityEditTextList.getOrNull(it) }
            // removeIf needs API 24, so older devices use removeAll, and both paths remove the
            // same EditText instances.
            if (Build.VERSION.SDK_INT >= 24) {
                manifestEditTextList.removeIf { it in emptyManifests }
                shipperCommodityEditTextList.removeIf { it in emptyCommodities }
            } else {
                manifestEditTextList.removeAll(emptyManifests)
                shipperCommodityEditTextList.removeAll(emptyCommodities)
            }

            val vbusDataList = vbusChangedEvents.value.vbusData

            // Rows are joined with commas, e.g. "M1,M2"; if both strings match the daily's stored
            // values, no event is created, but the result and listener calls still run.
            val manifest = manifestEditTextList.joinToString(",") { it.text.toString() }
            val shipperCommodity = shipperCommodityEditTextList.joinToString(",") { it.text.toString() }

            if (daily.shippingDocsManifest != manifest ||
                daily.shippingDocsShipperCommodity != shipperCommodity
            ) {
                val shippingDocsList = ArrayList<ShippingDoc>()
                var i = 0
                val iterator = manifestEditTextList.iterator()
                while (iterator.hasNext()) {
                    val editText = iterator.next()
                    shippingDocsList.add(
                        ShippingDoc(
                            editText.text.toString(),
                            if (i <= shipperCommodityEditTextList.size - 1 && shipperCommodityEditTextList[i].text.toString().isNotEmpty()) shipperCommodityEditTextList[i].text.toString() else "N/A"
                        )
                    )
                    i++
                }
                // The work runs on applicationScope, so it can keep going after dismiss(). The
                // remark event stores the docs on the daily and the preferences.
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(
                        userSession, vbusDataList, RDateTime.now(), daily, driverDailyUtil, shippingDocsList
                    )
                }
            }

            // Reports RESULT_OK to the target fragment with no data, whether or not anything
            // changed.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)

            dialogClosedListener?.onFinish(this, getIntentExtras(manifest, shipperCommodity))

            dismiss()
        }
        view.findViewById<View>(R.id.shippingDocsCancelBtn).setOnClickListener {
            // Cancel reports the raw text, without dropping empty rows or creating an event.
            val manifest = manifestEditTextList.joinToString(",") { it.text.toString() }
            val shipperCommodity = shipperCommodityEditTextList.joinToString(",") { it.text.toString() }
            dialogClosedListener?.onFinish(this, getIntentExtras(manifest, shipperCommodity))
            dismiss()
        }

        // The lists are created here, so using them before onCreateDialog fails on an
        // uninitialized lateinit.
        shipperCommodityEditTextList = ArrayList()
        manifestEditTextList = ArrayList()

        val manifestLL = view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shippingLL = view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        val addBtn = view.findViewById<MaterialButton>(R.id.addShipperNum)

        manifestNumberET = view.findViewById<EditText>(R.id.manifestNumberET)
        shipperCommodityET = view.findViewById<EditText>(R.id.shipperCommodityET)

        shipperCommodityEditTextList.add(shipperCommodityET)
        manifestEditTextList.add(manifestNumberET)

        addBtn.setOnClickListener(ShippingDocsClickListener(this, manifestLL, shippingLL, 0))

        val title = view.findViewById<TextView>(R.id.shipdocsOptionalTitle)
        title.text = arguments?.getString("ARG_OPTION_TITLE")
        // Prefills only the first row, and from userPrefs rather than from the daily.
        displayCurrentInfo()

        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setView(view)
        return alertDialogBuilder.create()
    }

    fun getIntentExtras(manifest: String, shipperCommodity: String): Bundle {
        val bundle = Bundle()
        bundle.putString("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)

        // Splitting on commas, trimming and dropping trailing blanks turns "A, B,," into ["A",
        // "B"], while an inner blank stays, so "A,,B" gives ["A", "", "B"].
        val documentNumbers = manifest.split(",".toRegex())
            .map { it.trim() }
            .dropLastWhile { it.isEmpty() }
        bundle.putStringArray(
            "HOS_EXTRA_SM_DOCUMENT_NUMBERS",
            documentNumbers.toTypedArray()
        )

        val commodities = shipperCommodity.split(",".toRegex())
            .map { it.trim() }
            .dropLastWhile { it.isEmpty() }
        bundle.putStringArray(
            "HOS_EXTRA_SM_COMMODITY",
            commodities.toTypedArray()
        )
        return bundle
    }

    fun displayCurrentInfo() {
        manifestNumberET.setText(userPrefs.shipmentDocsManifest)
        shipperCommodityET.setText(userPrefs.shippingDocsShipperCommodity)
    }

    override fun onDataChanged(id: Long) {
        // An id with no stored daily throws instead of keeping the old copy.
        val driverDailyCache = driverDailyDao.get(id)
            ?: throw RuntimeException(TAG + " daily")
        daily = driverDailyCache
        val bundle = bundleOf(
            "ARG_TITLE" to "Driver Daily Updated",
            "ARG_MESSAGE" to
            "A more recent version of this driver daily has been downloaded. The display will now update."
        )
        bundle.putString("ARG_BUTTON_TEXT", "OK")
        bundle.putBundle("ARG_EXTRAS", Bundle())
        val dialog = MessageDialog()
        dialog.arguments = bundle
        // retainInstance keeps the notice across configuration changes.
        dialog.retainInstance = true
        dialog.show(parentFragmentManager, null as String?)
        // Refreshes only the first row from userPrefs, so added rows keep their text.
        displayCurrentInfo()
    }

    override fun onPause() {
        super.onPause()
        driverDailyDataChangeHelper.unregisterObserver()
    }

    override fun onResume() {
        super.onResume()
        driverDailyDataChangeHelper.registerObserver()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?): ShippingDocsDialog = ShippingDocsDialog().apply {
            arguments = Bundle().apply { putString("ARG_OPTION_TITLE", title) }
        }
    }
}
