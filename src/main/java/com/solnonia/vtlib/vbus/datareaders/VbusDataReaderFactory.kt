/*
 * Picks and constructs the concrete data reader for the configured vehicle's device type, giving
 * it the factory's constructor dependencies and its lateinit settings. Callers must assign
 * vbusVehicle, workerHandler, managerName and errorHandler before calling any create method, or
 * the matching branch fails with UninitializedPropertyAccessException when it reads them. Every
 * reader built by one factory instance gets the same two PublishSubject objects, so a subscriber
 * on either subject sees emissions from all readers this factory has built. An unsupported device
 * type is logged through Timber and rejected with IllegalArgumentException instead of returning
 * null.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler

import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager

import io.reactivex.rxjava3.subjects.PublishSubject

import timber.log.Timber

/**
 * Builds the data reader for the device type of vbusVehicle, with one create method per transport
 * (Evvivan BLE, generic BLE, Bluetooth Classic, serial, Wi-Fi). Each method accepts only the device
 * types listed in its own when branch and throws for any other, so callers must pick the method
 * that matches the device's transport.
 */
class VbusDataReaderFactory(
    val appContext: Context,
    val devicePreferences: VtDevicePreferences,
    val userSession: UserSession,
    val vbusEvents: VbusEvents
) {

    /**
     * Created once per factory and handed to every reader. A PublishSubject replays nothing, so
     * subscribers must attach before a reader emits or they miss those items.
     */
    val cachedDataPublishSubject = PublishSubject.create<VbusData>()
    /**
     * Shares the lifetime and no-replay rules of cachedDataPublishSubject; each reader receives
     * this one instance, not a copy.
     */
    val publishSubject = PublishSubject.create<VbusData>()

    /**
     * Read first by every create method to choose the branch, so it must be set before any call;
     * reassigning it changes which reader later calls build.
     */
    lateinit var vbusVehicle: VbusVehicle

    /**
     * Passed unchanged to every reader; it is read only when a supported branch builds its reader,
     * so the else branches can still throw IllegalArgumentException while this is unset.
     */
    lateinit var workerHandler: Handler

    /**
     * Forwarded as the last constructor argument of most readers; GeotabSerialDataReader takes it
     * in the middle of its parameter list.
     */
    lateinit var managerName: String

    /**
     * Forwarded to every reader as its AbstractVbusDeviceManager, typically so reader failures can
     * be reported back to the manager.
     */
    lateinit var errorHandler: AbstractVbusDeviceManager

    /**
     * Only EVVIVAN is accepted; every other device type throws.
     */
    fun createEvvivanBleDataReader(): EvvivanBleDataReader {
        // The else branch lets this when expression compile without listing every VbusDevice
        // value, and turns any unlisted type into an exception.
        return when (vbusVehicle.vbusDevice) {
            VbusDevice.EVVIVAN -> EvvivanBleDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            else -> {
                Timber.tag(TAG).e("Incorrect Data Reader Creator Called")
                // The message ends with the enum constant's name; for example, calling this with a
                // XIRGO vehicle throws "Invalid Evvivan Data Reader: XIRGO".
                throw IllegalArgumentException("Invalid Evvivan Data Reader: " + vbusVehicle.vbusDevice.name)
            }
        }
    }

    /**
     * Covers 15 device types mapped to 7 reader classes. The BluetoothDevice is passed as the
     * first constructor argument of every BLE reader here and is not checked against vbusVehicle.
     */
    fun createBleDataReader(device: BluetoothDevice): AbstractVbusDataReader {
        return when (vbusVehicle.vbusDevice) {
            // Six ATrack variants share one reader class; the reader gets vbusVehicle, so any
            // per-variant behaviour has to come from that object, not from the factory.
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACK_AK500_OBDII,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACK_AK500_J1939 -> {
                ATrackBleDataReader(
                    device,
                    appContext,
                    workerHandler,
                    vbusEvents,
                    userSession,
                    devicePreferences,
                    vbusVehicle,
                    errorHandler,
                    cachedDataPublishSubject,
                    publishSubject,
                    managerName
                )
            }
            VbusDevice.SOLLARIA -> SollaRiaBleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            VbusDevice.XIRGO -> XirgoBleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            // Three device types share the ValdeLin 4230 BLE reader.
            VbusDevice.CALAMPLMU3640,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.GPSI_5000 -> ValdeLin4230BleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            // Both Astus types map to the same reader; a new Astus variant needs to be added here
            // or it reaches the else branch.
            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25 -> AstusBleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            VbusDevice.GENX6 -> Genx6BleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            VbusDevice.CYPRESS_CTM_ONE_M -> CypressBleDataReader(
                device,
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            else -> {
                Timber.tag(TAG).e("Incorrect Data Reader Creator Called")
                // The message keeps the double space after "BLE"; any log search that matches this
                // text must include it.
                throw IllegalArgumentException("Invalid BLE  Data Reader: " + vbusVehicle.vbusDevice.name)
            }
        }
    }

    /**
     * Accepts any IStreamAdapter implementation and hands it through unchanged, so the caller owns
     * opening and closing the stream.
     */
    fun createBluetoothClassicReader(adapter: IStreamAdapter): VbusStreamDataReader {
        return when (vbusVehicle.vbusDevice) {
            // Two CARTASITEROVRDT9 types are grouped with the ATrack Bluetooth Classic types and
            // receive the same reader class.
            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2 -> ATrackBluetoothDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            // ValdeLin4230StreamDataReader is also built in createSerialDataReader with a
            // ParcelFileDescriptorStreamAdapter, so its adapter parameter accepts both adapter
            // types.
            VbusDevice.CALAMPLMU4230BT -> ValdeLin4230StreamDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            // ELM325_J1708 is grouped with the three ELM327 types, so all four are read through
            // ElmBluetoothDataReader.
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM325_J1708,
            VbusDevice.ELM327_OBD2 -> ElmBluetoothDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            VbusDevice.ATBS_INTERPRETER -> ATBS_InterpreterBluetoothDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            else -> {
                Timber.tag(TAG).e("Incorrect Data Reader Creator Called")
                // Thrown for BLE-only types such as CALAMPLMU4230BTLE, which are only handled by
                // createBleDataReader.
                throw IllegalArgumentException("Invalid Bluetooth Classic Data Reader: " + vbusVehicle.vbusDevice.name)
            }
        }
    }

    /**
     * Narrows the adapter to ParcelFileDescriptorStreamAdapter, although the return type is the
     * broader AbstractVbusDataReader.
     */
    fun createSerialDataReader(adapter: ParcelFileDescriptorStreamAdapter): AbstractVbusDataReader {
        return when (vbusVehicle.vbusDevice) {
            // The same reader class serves CALAMPLMU4230BT in createBluetoothClassicReader, so a
            // CALAMPSERIAL vehicle must come here and not there.
            VbusDevice.CALAMPSERIAL -> ValdeLin4230StreamDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            // Constructor arguments here follow a different order from the other readers, so extra
            // parameters must be placed by name and type, not by copying a neighbouring branch.
            VbusDevice.GEOTAB -> GeotabSerialDataReader(
                appContext,
                devicePreferences,
                userSession,
                workerHandler,
                vbusVehicle,
                managerName,
                adapter,
                vbusEvents,
                cachedDataPublishSubject,
                publishSubject,
                errorHandler
            )
            // Built without the adapter argument passed to this method, unlike the other two
            // serial branches.
            VbusDevice.SUNTECHST20 -> SuntechSerialDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            else -> {
                Timber.tag(TAG).e("Incorrect Data Reader Creator Called")
                // Every device type apart from CALAMPSERIAL, GEOTAB and SUNTECHST20 ends here,
                // Bluetooth types included.
                throw IllegalArgumentException("Invalid Serial Data Reader: " + vbusVehicle.vbusDevice.name)
            }
        }
    }

    /**
     * Returns the concrete LytxWifiDataReader type, so callers can use its specific members
     * without a cast.
     */
    fun createWifiDataReader(adapter: NetworkStreamAdapter): LytxWifiDataReader {
        return when (vbusVehicle.vbusDevice) {
            // LYTX_SV2 is the only Wi-Fi type; adding another means adding a branch and possibly
            // widening the return type.
            VbusDevice.LYTX_SV2 -> LytxWifiDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePreferences,
                vbusVehicle,
                adapter,
                errorHandler,
                cachedDataPublishSubject,
                publishSubject,
                managerName
            )
            else -> {
                Timber.tag(TAG).e("Incorrect Data Reader Creator Called")
                // Logged before the throw so the rejected device name appears in Timber output
                // even if a caller catches and ignores the exception.
                throw IllegalArgumentException("Invalid Wifi Data Reader: " + vbusVehicle.vbusDevice.name)
            }
        }
    }

}
