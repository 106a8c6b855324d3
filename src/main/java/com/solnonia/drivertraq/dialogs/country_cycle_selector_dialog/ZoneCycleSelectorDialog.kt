/*
 * Lets the driver pick a country and an hours-of-service cycle, turns that pair into an operating
 * zone and, after a confirmation dialog, hands it to the presenter to save. onCreateDialog
 * inflates the layout, fills one spinner per country from userPrefs.availableCycles, hides the
 * country buttons the presenter reports as disabled, preselects the stored cycles and registers
 * itself as the presenter's view. onStart then wires Save and Cancel, and Save reads the checked
 * country together with that country's spinner. zoneCycleSelectorPresenter has to be set by
 * injectComponent before onCreateDialog reads it, or the lateinit access throws.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanada
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory
import dagger.internal.DoubleCheck

class ZoneCycleSelectorDialog : VtDialogFragment() {

    /**
     * Shared with the Cancel handler, which reaches this dialog again through the presenter's
     * zoneCycleSelectorView.
     */
    lateinit var zoneCycleSelectorPresenter: ZoneCycleSelectorPresenter

    lateinit var countryRadioGroup: RadioGroup
    lateinit var spinnerUsaCycleType: Spinner
    lateinit var spinnerCanCycleType: Spinner
    lateinit var spinnerMexCycleType: Spinner
    lateinit var saveBtn: MaterialButton
    lateinit var cancelBtn: MaterialButton
    /**
     * Copied into ArrayLists that back the spinners, so a spinner's selectedItemPosition indexes
     * straight into the matching list when Save is clicked.
     */
    lateinit var hosUsaCycleValues: ArrayList<RCycle>
    lateinit var hosCanCycleValues: ArrayList<RCycle>
    lateinit var hosMexCycleValues: ArrayList<RCycle>

    override fun injectComponent(component: ApplicationComponent) {
        // The cast throws ClassCastException for any other ApplicationComponent implementation,
        // and the final cast throws if the factory yields something other than
        // ZoneCycleSelectorPresenter.
        val applicationComponentImpl =
            (component as DaggerApplicationComponent.ApplicationComponentImpl).applicationComponentImpl
        // Switching factory; id 8 provides the presenter
        zoneCycleSelectorPresenter = DoubleCheck.provider(
            DataModule_ProvideAssetSyncFactory(
                applicationComponentImpl.providesAccountPropertyUtilProvider,
                applicationComponentImpl.providesApplicationStateProvider,
                applicationComponentImpl.provideApplicationCoroutineScopeProvider,
                applicationComponentImpl.providesDriverDailyUtilProvider,
                applicationComponentImpl.provideEventFactoryProvider,
                applicationComponentImpl.providesSyncHelperProvider,
                applicationComponentImpl.providesVbusEventsFactoryProvider,
                applicationComponentImpl.providesVtDevicePreferencesProvider,
                8
            )
        ).get() as ZoneCycleSelectorPresenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogHeader = dialogActivityLayoutInflater.inflate(R.layout.dialog_country_cycle_selector, null)

        countryRadioGroup = dialogHeader.findViewById(R.id.countryRadioGroup)
        spinnerUsaCycleType = dialogHeader.findViewById(R.id.spinnerUsaCycleType)
        spinnerCanCycleType = dialogHeader.findViewById(R.id.spinnerCanCycleType)
        spinnerMexCycleType = dialogHeader.findViewById(R.id.spinnerMexCycleType)
        cancelBtn = dialogHeader.findViewById(R.id.cancelBtn)
        saveBtn = dialogHeader.findViewById(R.id.saveBtn)

        val availableCycles = userPrefs.availableCycles
        hosUsaCycleValues =
            ArrayList(availableCycles.getUsaCycles())
        hosCanCycleValues =
            ArrayList(availableCycles.getCanCycles())
        hosMexCycleValues =
            ArrayList(availableCycles.getMexCycles())

        val presenter = zoneCycleSelectorPresenter
        val presenterPrefs = presenter.userPrefs
        // Assigned before processCountryChanged runs, so anything that call does through
        // zoneCycleSelectorView reaches this dialog.
        presenter.zoneCycleSelectorView = this

        // Hide the countries that are not enabled
        if (!presenter.usEnabled) {
            countryRadioGroup.findViewById<View>(R.id.countryUsaRb).visibility = View.GONE
        }
        if (!presenter.canEnabled) {
            countryRadioGroup.findViewById<View>(R.id.countryCanRb).visibility = View.GONE
        }
        if (!presenter.mexEnabled) {
            countryRadioGroup.findViewById<View>(R.id.countryMexRb).visibility = View.GONE
        }
        // The initial country comes from the presenter's stored preferences, not from the radio
        // group.
        presenter.processCountryChanged(presenterPrefs.country)

        val cycleUsa = presenterPrefs.cycleUsa
        val cycleCan = presenterPrefs.cycleCan
        val cycleMex = presenterPrefs.cycleMex

        val usaAdapter = EditReasonArrayAdapter(requireContext(), hosUsaCycleValues, userSession)
        usaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerUsaCycleType.adapter = usaAdapter
        // indexOf matches by equals; a stored cycle missing from the available list gives -1, and
        // the spinner keeps its default first item.
        val usaIndex = hosUsaCycleValues.indexOf(cycleUsa)
        if (usaIndex != -1) {
            spinnerUsaCycleType.setSelection(usaIndex)
        }

        val canAdapter = EditReasonArrayAdapter(requireContext(), hosCanCycleValues, userSession)
        spinnerCanCycleType.adapter = canAdapter
        val canIndex = hosCanCycleValues.indexOf(cycleCan)
        if (canIndex != -1) {
            spinnerCanCycleType.setSelection(canIndex)
        }

        val mexAdapter = EditReasonArrayAdapter(requireContext(), hosMexCycleValues, userSession)
        mexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMexCycleType.adapter = mexAdapter
        val mexIndex = hosMexCycleValues.indexOf(cycleMex)
        if (mexIndex != -1) {
            spinnerMexCycleType.setSelection(mexIndex)
        }

        userPrefs.country
        // Every change of the checked button goes back to the presenter; any id other than the
        // Canada or Mexico button maps to USA.
        countryRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val checkedCountry = when (checkedId) {
                R.id.countryCanRb -> RCountry.Canada
                R.id.countryMexRb -> RCountry.Mexico
                else -> RCountry.USA
            }
            zoneCycleSelectorPresenter.processCountryChanged(checkedCountry)
        }

        // The builder gets no buttons of its own; Save and Cancel are the layout's buttons, wired
        // in onStart.
        return AlertDialog.Builder(requireContext()).setView(dialogHeader).create()
    }

    override fun onStart() {
        super.onStart()
        // With no dialog the handlers are never attached.
        val alertDialog = dialog as AlertDialog? ?: return

        val gson = Gson()
        saveBtn.setOnClickListener {
            // With no button checked the id is -1, which falls through to USA.
            val checkedId = countryRadioGroup.checkedRadioButtonId
            val pickedCountry = when (checkedId) {
                R.id.countryCanRb -> {
                    RCountry.Canada
                }

                R.id.countryMexRb -> {
                    RCountry.Mexico
                }

                else -> {
                    RCountry.USA
                }
            }

            // Only the spinner of the picked country counts; the other two selections are ignored.
            // An empty cycle list gives a position of -1, and indexing with it throws.
            val pickedCycle = when (pickedCountry) {
                RCountry.USA -> {
                    hosUsaCycleValues[spinnerUsaCycleType.selectedItemPosition]
                }

                RCountry.Canada -> {
                    hosCanCycleValues[spinnerCanCycleType.selectedItemPosition]
                }

                RCountry.Mexico -> {
                    hosMexCycleValues[spinnerMexCycleType.selectedItemPosition]
                }
            }

            // Example: Canada with a cycle whose isCanNorth is true gives CanNorthZone, Canada
            // with any other cycle gives CanSouthZone, Mexico gives MexZone, and everything else
            // gives USAZone.
            val newZone: ROperatingZone = if (pickedCountry.isCanada() && pickedCycle.isCanNorth) {
                CanNorthZone
            } else if (pickedCountry.isCanada()) {
                CanSouthZone
            } else if (pickedCountry == RCountry.Mexico) {
                MexZone
            } else {
                USAZone
            }

            // When both the zone and the cycle equal the session's current values, only a message
            // is shown and nothing is saved.
            if (userSession.userPrefs.operatingZone == newZone && userSession.userPrefs.cycle == pickedCycle) {
                val arg = Bundle()
                arg.putInt(
                    "ARG_TITLE_RES_ID",
                    R.string.operating_zone_cycle_unchanged_title
                )
                arg.putInt(
                    "ARG_MESSAGE_RES_ID",
                    R.string.operating_zone_cycle_unchanged_title
                )
                arg.putInt("ARG_BUTTON_TEXT_RES_ID", 0)
                arg.putBundle("ARG_EXTRAS", Bundle())
                with(MessageDialog()) {
                    arguments = arg
                    retainInstance = true
                    // The selector stays open behind the message, so the driver can pick again.
                    show(this@ZoneCycleSelectorDialog.parentFragmentManager, "javaClass")
                }
            } else {
                val arg = Bundle()
                // The confirmation dialog receives the picked country and cycle under the same
                // keys that are later sent in the result bundle.
                arg.putSerializable("ARG_NEW_COUNTRY", pickedCountry)
                arg.putSerializable("ARG_NEW_CYCLE", pickedCycle)
                with(LimitOperatingZoneDialog()) {
                    arguments = arg
                    listener = object : LimitOperatingZoneDialog.LimitOperatingZoneListener {
                        // Declining leaves the selector open with its current choices.
                        override fun onNegativeClick(dialog: LimitOperatingZoneDialog) = Unit
                        override fun onPositiveClick(dialog: LimitOperatingZoneDialog) {
                            val result = Bundle()
                            result.putSerializable("ARG_NEW_COUNTRY", pickedCountry)
                            result.putSerializable("ARG_NEW_CYCLE", pickedCycle)
                            // The order matters: the selection is saved and the rules are
                            // recalculated first, then the listener gets the country and cycle,
                            // and only then is the selector dismissed without a state-loss check.
                            zoneCycleSelectorPresenter.saveSelectionsAndRecalcRules(newZone, pickedCycle)
                            this@ZoneCycleSelectorDialog.dialogClosedListener?.onFinish(this@ZoneCycleSelectorDialog, result)
                            this@ZoneCycleSelectorDialog.dismissAllowingStateLoss()
                        }
                    }
                    // FragmentManager throws IllegalStateException when a fragment is shown after
                    // its state is saved, so in that case the click does nothing.
                    if (!this@ZoneCycleSelectorDialog.parentFragmentManager.isStateSaved) {
                        show(this@ZoneCycleSelectorDialog.parentFragmentManager, "javaClass")
                    }
                }
            }
        }

        cancelBtn.setOnClickListener {
            // The view is the one assigned in onCreateDialog, so this is normally this dialog. The
            // listener gets a null result, which is how callers can tell a cancel apart from a
            // save.
            val zoneCycleSelectorView = zoneCycleSelectorPresenter.zoneCycleSelectorView
            zoneCycleSelectorView.dialogClosedListener?.onFinish(zoneCycleSelectorView, null)
            zoneCycleSelectorView.dialog?.cancel()
        }
    }
}
