/*
 * Drives the dialogs that attach an ELD vehicle-bus device to the selected vehicle and then start
 * the vehicle-bus service. A caller assigns fragmentManager, calls setSelectedVehicle and
 * optionally sets dialogChainActivity, then opens showVbusAutoConnectDialog or
 * showSelectVbusDeviceTypeDialog. From there, manualConnectToVbusDevice routes by device type to a
 * scan dialog, a simulator confirmation or a direct connection.
 * cacheManualConnectionParametersAndStartService settles any device conflict with the vehicle, and
 * startVbusService may ask for an odometer first. The single instance holds the vehicle and target
 * device fields between these steps, so each step reads what the previous one wrote.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog
import timber.log.Timber

/**
 * Helper class used in performing the steps necessary to connect to an ELD device.
 *
 * The chain of dialogs:
 * 1. Check if vehicle is deleted/deactivated
 * 2. Check if user wants to proceed with a simulated connection
 * 3. Confirmation dialog to proceed with manual connection
 * 4. Scan for the selected device type and resolve a vehicle/device mismatch
 * 5. Allow user to input manual odometer value for the asset.
 */
class VbusConnectionDialogChain {

    /**
     * The lazy instance is created once per process and thread-safely, so every field below but
     * the session, read on each use, is shared across all uses of the chain and keeps its values
     * between runs.
     */
    companion object {
        /**
         * Lets Java callers reach the lazy singleton through a static getInstance() getter.
         */
        @JvmStatic
        val instance: VbusConnectionDialogChain by lazy {
            VbusConnectionDialogChain()
        }
    }

    /**
     * Resolved once in init from the application component, like the two helpers below.
     */
    private val appComp: ApplicationComponent
    private val appUtils: AppUtils
    private val equipmentUtil: EquipmentUtil
    /** Read on each use: the service starts and stops for the foreground session of the time. */
    private val userSession: UserSession?
        get() = appComp.applicationState.foregroundSession
    /**
     * Written only by setSelectedVehicle; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedVehicle: Asset
    /**
     * These three target fields are filled from the vehicle's stored device by setSelectedVehicle,
     * then overwritten by cacheManualConnectionParametersAndStartService.
     */
    lateinit var targetVbusDevice: VbusDevice
    lateinit var targetVbusMacAddress: String
    lateinit var targetVbusDeviceName: String
    /**
     * Must be assigned by the caller before any dialog is shown, because every show and
     * transaction uses it.
     */
    lateinit var fragmentManager: FragmentManager
    /**
     * Finished when the chain completes or the vehicle turns out to be invalid; when it is null,
     * nothing is finished.
     */
    var dialogChainActivity: ExportedActivity? = null

    init {
        appComp = VtApplication.getInstance().appComponent
        appUtils = appComp.appUtils
        equipmentUtil = appComp.equipmentUtil
    }

    /**
     * Re-reads the equipment by id instead of trusting the cached Asset, because the vehicle may
     * have been removed while a dialog was open. It returns true only if the vehicle exists, is
     * not deactivated and is not deleted; callers run their next step only on true.
     */
    fun isValidVehicle(dialog: DialogFragment): Boolean {
        val equipment = equipmentUtil.getEquipmentById(selectedVehicle.id)
        if (equipment != null && equipment.deactivatedAt == null && equipment.deletedAt == null) {
            return true
        }
        // Finish the dialog chain activity if the selected vehicle is missing, deactivated or deleted
        dialog.dismiss()
        dialogChainActivity?.finish()
        return false
    }

    /**
     * Has three outcomes. A vehicle with no device takes the new one and the service starts. The
     * same device type and address starts the service without a write. Anything else opens a
     * mismatch dialog. For example, a vehicle stored as GEOTAB with an empty address, called with
     * GEOTAB and null, matches because null becomes the empty string.
     */
    fun cacheManualConnectionParametersAndStartService(
        vbusDevice: VbusDevice,
        deviceMac: String?,
        deviceName: String?
    ) {
        targetVbusDevice = vbusDevice
        targetVbusMacAddress = deviceMac ?: ""
        targetVbusDeviceName = deviceName ?: ""
        val asset = selectedVehicle
        // The mismatch dialog's strings come from this context, so they follow the locale in the
        // device preferences rather than the caller's context.
        val appContext = LocaleHelper.setLocale(appComp.applicationContext, appComp.devicePrefs)
            ?: throw RuntimeException("appContext is null")
        if (asset.eldDevice == VbusDevice.NONE) {
            asset.eldDevice = targetVbusDevice
            asset.eldDeviceName = targetVbusDeviceName
            asset.eldMacAddress = targetVbusMacAddress
            // Persists the new device on the vehicle before the service starts; the connect-anyway
            // handler below repeats these same steps.
            equipmentUtil.updateEquipment(asset)
            appComp.applicationState.applySelectedVehicle(null)
            startVbusService(asset, true)
        } else if (asset.eldDevice == targetVbusDevice && asset.eldMacAddress == targetVbusMacAddress) {
            startVbusService(asset, true)
        } else {

            Timber.e("connecting to " + targetVbusDevice.label + " " + targetVbusDeviceName + " " + targetVbusMacAddress + ", previous device: " + asset.eldDevice + " " + asset.eldMacAddress)


            // Looks for another asset already paired with the target address. It only looks when
            // an address exists, so device types connected without a scan never name a truck.
            var device: Asset? = null
            if (!TextUtils.isEmpty(targetVbusMacAddress)) {
                val assetDao = appComp.assetDao
                device = assetDao.getAssetForMac(targetVbusMacAddress)
                if (device != null) {
                    assetDao.loadRelations(device)
                }
            }

            val targetTruckLabel = targetVbusDevice.label
            // An owning asset named T12 yields "(T12)"; when no owner is found, the second message
            // argument is blank.
            val targetTruckName = device?.let { "(${it.name})" } ?: ""

            val title = appContext.getString(R.string.vehicle_mismatch)
            val message = String.format(
                appContext.getString(R.string.vehicle_mismatch_message),
                targetTruckLabel,
                targetTruckName
            )

            val positiveButtonText = appContext.getString(R.string.switch_vehicle)
            val negativeButtonText = appContext.getString(R.string.cancel)
            val neutralButtonText = appContext.getString(R.string.connect_anyway)

            // The neutral button text goes in a nested "extras" bundle, while title, message and
            // the other two button texts sit at the top level.
            val extras = Bundle()
            extras.putString("title", title)
            extras.putString("message", message)
            extras.putString("positiveButtonText", positiveButtonText)
            extras.putString("negativeButtonText", negativeButtonText)
            extras.putBundle(
                "extras", bundleOf(
                    "neutralButtonText" to neutralButtonText
                )
            )

            val dialog = ConfirmationDialog().apply {
                arguments = extras
                // The listener is not stored in the arguments, so the fragment is retained to keep
                // that listener object across configuration changes.
                retainInstance = true
                listener = object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        // Restores the targets to the vehicle's stored device, then opens the
                        // switch dialog with the owning asset's id, or -1 when no owner was found.
                        setSelectedVehicle(asset)
                        val targetTruckDialogFragment =
                            SwitchEquipmentDialog.newInstance(
                                false,
                                null,
                                true,
                                SwitchEquipmentDialog.ActionType.SWITCH,
                                device?.id ?: -1L
                            )
                        targetTruckDialogFragment.show(
                            this@VbusConnectionDialogChain.fragmentManager,
                            "switchTruckDialogFragment"
                        )
                    }

                    // Cancel only discards the cached targets; the vehicle keeps its old device
                    // and no service is started.
                    override fun onNegativeClick(dialog: DialogFragment) {
                        setSelectedVehicle(asset)
                    }

                    // Connect anyway overwrites the vehicle's device with the target and persists
                    // it, exactly as the branch for a vehicle with no device does.
                    override fun onNeutralClick(dialog: DialogFragment) {
                        asset.eldDevice = targetVbusDevice
                        asset.eldDeviceName = targetVbusDeviceName
                        asset.eldMacAddress = targetVbusMacAddress
                        equipmentUtil.updateEquipment(asset)
                        appComp.applicationState.applySelectedVehicle(null)
                        startVbusService(asset, true)
                    }
                }
            }
            dialog.show(fragmentManager, "VehicleMismatchDialog")
        }
    }

    /**
     * Stops any running service first, even for device types that fall into the empty else branch.
     * isSingleDeviceAvailable picks the back target of the scan dialogs: with only one type, the
     * type list would just call this method again, so back returns to the auto-connect dialog
     * instead.
     */
    fun manualConnectToVbusDevice(
        context: Context,
        vbusDevice: VbusDevice,
        isSingleDeviceAvailable: Boolean
    ) {
        appUtils.stopVbusService(userSession, false)
        when (vbusDevice) {
            VbusDevice.GPSI_5000,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.CALAMPLMU3640,
            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_OBDII,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.XIRGO,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACK_AK500_J1939,
            VbusDevice.ATRACK_AK500_OBDII,
            VbusDevice.ATLAS,
            VbusDevice.SOLLARIA,
            VbusDevice.CYPRESS_CTM_ONE_M,
            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25,
            VbusDevice.MGNOBD,
            VbusDevice.MGNOBDBA,
            VbusDevice.GENX6,
            VbusDevice.PRIRATIA,
            VbusDevice.EVVIVAN -> {
                // The argument key is used as written with a double underscore; the Bluetooth scan
                // dialog below uses a different key for the same value.
                val dialog = VbusBleDeviceScanDialog().apply {
                    val bundle = Bundle()
                    bundle.putSerializable("ARG_VBUS__DEVICE", vbusDevice)
                    arguments = bundle
                    listener = object : VbusBleDeviceScanDialog.VbusManualSetupDialogListener {
                        override fun onBackClick(dialog: DialogFragment) {
                            if (isSingleDeviceAvailable) {
                                showVbusAutoConnectDialog(context)
                            } else {
                                showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                            }
                        }
                    }
                }
                dialog.show(fragmentManager, "BleDeviceScanDialog")
            }

            // These types connect without a scan, so the address and name become empty strings.
            VbusDevice.ELD_2000D, VbusDevice.GEOTAB, VbusDevice.TRACKIT,
            VbusDevice.CALAMPVSERIES, VbusDevice.DIGIWVA,
            VbusDevice.CALAMPSERIAL, VbusDevice.CALAMPCMFMDT, VbusDevice.LYTX_SV2,
            VbusDevice.SUNTECHST20 -> {
                cacheManualConnectionParametersAndStartService(vbusDevice, null, null)
            }

            VbusDevice.ELM325_J1708,
            VbusDevice.ATBS_INTERPRETER,
            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.CALAMPLMU4230BT,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM327_OBD2 -> {
                // Seeds the scan with the current target address, which setSelectedVehicle took
                // from the vehicle's stored pairing.
                val dialog = VbusBluetoothDeviceScanDialog().apply {
                    val bundle = Bundle()
                    bundle.putString(
                        "ARG_MAC_ADDRESS",
                        targetVbusMacAddress
                    )
                    bundle.putSerializable(
                        "ARG_VBUS_DEVICE",
                        vbusDevice
                    )
                    arguments = bundle
                    retainInstance = true
                    listener =
                        object : VbusBluetoothDeviceScanDialog.Listener {
                            override fun onBackClick(dialog: VtDialogFragment) {
                                if (isSingleDeviceAvailable) {
                                    showVbusAutoConnectDialog(context)
                                } else {
                                    showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                                }
                            }
                        }
                }
                dialog.show(fragmentManager, "VbusBluetoothDeviceScanDialog")
            }

            // The simulator needs an explicit yes. Both buttons first confirm the vehicle is still
            // valid: yes connects, no goes back to the device type list, and neutral does nothing.
            VbusDevice.SIMULATOR -> {
                val title = context.getString(R.string.simulator_warning)
                val message =
                    context.getString(R.string.simulator_warning_message)

                val positiveButton = context.getString(R.string.yes)
                val negativeButton = context.getString(R.string.no)

                val dialog =
                    ConfirmationDialog.newInstance(
                        title,
                        message,
                        positiveButton,
                        negativeButton
                    ).apply {
                        listener = object : ConfirmationDialog.ConfirmationDialogListener {
                            override fun onPositiveClick(dialog: DialogFragment) {
                                if (isValidVehicle(dialog))
                                    cacheManualConnectionParametersAndStartService(vbusDevice, null, null)
                            }

                            override fun onNegativeClick(dialog: DialogFragment) {
                                if (isValidVehicle(dialog))
                                    showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                            }

                            override fun onNeutralClick(dialog: DialogFragment) {
                            }
                        }
                    }

                dialog.show(fragmentManager, "SimulatorConfirmationDialog")
            }
            else -> {}
        }
    }

    /**
     * Must run before any method that reads selectedVehicle. It also resets the three target
     * fields to the vehicle's stored values, which is how the mismatch handlers drop a rejected
     * target.
     */
    fun setSelectedVehicle(asset: Asset) {
        selectedVehicle = asset
        targetVbusDevice = asset.eldDevice
        targetVbusMacAddress = asset.eldMacAddress
        targetVbusDeviceName = asset.eldDeviceName
    }

    /**
     * When the account supports exactly one device type, the list is skipped and that type is
     * connected directly with isSingleDeviceAvailable set to true. The parameter shadows the
     * field, and only its id is used here. The dialog cannot be cancelled, so the user must make a
     * choice or leave through the dialog's own buttons.
     */
    fun showSelectVbusDeviceTypeDialog(context: Context, selectedVehicle: Asset) {
        if (appComp.accountPropertyUtil.supportedVbusDeviceList.size == 1) {
            manualConnectToVbusDevice(
                context,
                appComp.accountPropertyUtil.supportedVbusDeviceList[0],
                true
            )
            return
        }
        val vehicleId = selectedVehicle.id
        val dialog = VbusSelectDeviceTypeDialog().apply {
            val bundle = Bundle()
            bundle.putLong("ARG_SELECTED_VEHICLE", vehicleId)
            arguments = bundle
            isCancelable = false
            retainInstance = true
            vbusManualSetupDialogListener =
                VbusSelectDeviceTypeDialog.ManualSetupListener(this@VbusConnectionDialogChain, context)
        }
        dialog.show(fragmentManager, "VbusSelectDeviceTypeDialog")
    }

    /**
     * The positive button starts the service with the device already stored on the vehicle, or
     * offers a manual connection when none is stored. The manual button goes to the device type
     * list.
     */
    fun showVbusAutoConnectDialog(context: Context) {
        val vehicle = selectedVehicle
        val dialog = VbusConnectDialog().apply {
            val bundle = Bundle()
            bundle.putLong("SELECTED_VEHICLE_ID", vehicle.id)
            retainInstance = true
            arguments = bundle
            listener = object : VbusConnectDialog.VbusConnectDialogListener {
                override fun onVbusConnectDialogPositiveClick(dialog: VbusConnectDialog) {
                    if (isValidVehicle(dialog)) {
                        // Reads the field at click time rather than the vehicle captured above, so
                        // a later setSelectedVehicle call takes effect.
                        val currentVehicle = selectedVehicle
                        if (currentVehicle.eldDevice != VbusDevice.NONE) {
                            startVbusService(currentVehicle, true)
                        } else {
                            val title = context.getString(R.string.cg_dialog_title)
                            val message =
                                context.getString(R.string.cg_dialog_msg)

                            val posButtonText = context.getString(R.string.manual_connection)
                            val negButtonText = context.getString(R.string.cancel)

                            val confirmationDialog: ConfirmationDialog =
                                ConfirmationDialog.newInstance(
                                    title,
                                    message,
                                    posButtonText,
                                    negButtonText
                                ).apply {
                                    listener = object :
                                        ConfirmationDialog.ConfirmationDialogListener {
                                        override fun onPositiveClick(dialog: DialogFragment) {
                                            showSelectVbusDeviceTypeDialog(context, currentVehicle)
                                        }

                                        override fun onNegativeClick(dialog: DialogFragment) {
                                        }

                                        override fun onNeutralClick(dialog: DialogFragment) {
                                        }
                                    }
                                }

                            confirmationDialog.show(
                                this@VbusConnectionDialogChain.fragmentManager,
                                "ManualConnection"
                            )
                        }
                    }
                }

                override fun onVbusConnectManualClick(dialog: VbusConnectDialog) {
                    if (isValidVehicle(dialog))
                        showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                }
            }
        }
        // The dialog was just created, so the tag lookup is what prevents a second connect dialog
        // when one is already attached. The other checks and the isCommitted flag guard this
        // instance against being added twice.
        val addedFragment = fragmentManager.findFragmentByTag("VbusConnectDialog")
        if (!dialog.isAdded && addedFragment == null &&
            (dialog.dialog?.isShowing != true)
            && !dialog.isCommitted) {

            // A manual add with commitAllowingStateLoss is used instead of show(), whose commit()
            // throws if the activity state is already saved. The cost is that the add may be lost
            // on restore.
            val ft = fragmentManager.beginTransaction()
            ft.add(dialog, "VbusConnectDialog").commitAllowingStateLoss()
            dialog.isCommitted = true
        }
    }

    /**
     * The parameter shadows the field, and only the parameter is used. The Asset is put into the
     * bundle with putSerializable, so Asset must be Serializable. showVbusProgressDialog must be
     * non-null, because it is unwrapped with !! in both branches.
     */
    fun startVbusService(selectedVehicle: Asset, showVbusProgressDialog: Boolean?) {
        val vehicle = selectedVehicle
        if (selectedVehicle.useGpsOdometer) {
            // For vehicles using the GPS odometer, the service starts only after the odometer
            // dialog's positive click. The dialog cannot be cancelled, so the chain waits there.
            val dialog = VbusOdometerInputDialog()
            val bundle = Bundle()
            bundle.putSerializable("ARG_SELECTED_VEHICLE", selectedVehicle)
            dialog.arguments = bundle
            dialog.retainInstance = true
            dialog.isCancelable = false
            dialog.listener = object : VbusOdometerInputDialog.VbusOdometerInputDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // The activity is finished right after the service start call, ending the
                    // chain.
                    appUtils.startVbusService(vehicle, true, showVbusProgressDialog!!, true, userSession)
                    dialogChainActivity?.finish()
                }
            }
            dialog.show(fragmentManager, "odometerInputDialog")
        } else {
            // Without the GPS odometer, the service starts at once and the chain activity is
            // finished.
            appUtils.startVbusService(
                vehicle,
                true,
                showVbusProgressDialog!!,
                true,
                userSession
            )
            dialogChainActivity?.finish()
        }
    }
}
