/*
 * Builds the device manager that matches a vehicle's vbus device. create first points the shared
 * data reader factory at the vehicle and the worker handler, then maps the vehicle's VbusDevice
 * value to one manager class and passes the same injected dependencies to each. Every branch but
 * one just calls a constructor. The ATrack and Axis TerminalIO branch also builds a TIOManager
 * field by field, restores saved peripheral addresses from a private file, binds the TIO service
 * and then hands the result to the manager. The data reader factory's fields are overwritten on
 * every call, so they hold the vehicle and handler from the most recent create.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.garmelix.terminalio.TIOManager
import com.garmelix.terminalio.TIOPeripheralImpl
import com.garmelix.terminalio.TIOPeripheralList
import com.garmelix.terminalio.TIOService
import com.garmelix.terminalio.TIOServiceConnection
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import javax.inject.Inject
import com.garmelix.terminalio.STTrace
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Holds the injected dependencies that every manager constructor needs. dispatcherProvider is used
 * only by the SOLLARIA and PacificTrack-family branches.
 */
class VbusManagerFactory @Inject constructor(
    private val userSession: com.solnonia.vtlib.model.impl.UserSession,
    private val accountGeneral: com.solnonia.vtlib.authentication.util.AccountGeneral,
    private val applicationScope: kotlinx.coroutines.CoroutineScope,
    private val dispatcherProvider: com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider,
    private val connectionStatusDao: com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao,
    private val devicePrefs: com.solnonia.vtlib.preferences.VtDevicePreferences,
    private val dataReaderFactory: com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory,
    private val eldMalfunctionDao: com.solnonia.vtlib.room.dao.EldMalfunctionDao,
    private val eventFactory: com.solnonia.vtlib.events.EventFactory,
    private val vbusEvents: com.solnonia.vtlib.events.stream.VbusEvents
) {
    /**
     * Returns a new manager on each call. Device values that share a branch get the same manager
     * class. Any value with no branch of its own falls to the else case and throws
     * IllegalArgumentException instead of returning.
     */
    fun create(vbusVehicle: com.solnonia.vtlib.services.service_vbus.VbusVehicle, handler: android.os.Handler): AbstractVbusDeviceManager {
        // These fields are set before any manager is built, and the same dataReaderFactory
        // instance is then passed into that manager's constructor.
        dataReaderFactory.vbusVehicle = vbusVehicle
        dataReaderFactory.workerHandler = handler
        dataReaderFactory.publishSubject
            .observeOn(AndroidSchedulers.from(dataReaderFactory.workerHandler.looper))
            .subscribeOn(AndroidSchedulers.from(handler.looper))
        dataReaderFactory.cachedDataPublishSubject.subscribeOn(AndroidSchedulers.from(handler.looper))
        // The branch is chosen only by vbusVehicle.vbusDevice. For example, ATRACKAX9_BLE goes to
        // ATrackBleManager, while ATRACKAX9_OBD2 goes to ATrackBluetoothManager, even though both
        // names start with ATRACKAX9.
        return when (vbusVehicle.vbusDevice) {
            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25 -> {
                AstusBleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.ATBS_INTERPRETER -> {
                ATBS_InterpreterBluetoothManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            // This is the only branch that does more than construct a manager. It builds the
            // TerminalIO stack here and attaches it to the manager after the constructor returns.
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE_OBDII -> {
                val manager = ATrackTIOManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )

                // Set up the TerminalIO manager and restore the previously known peripherals
                STTrace.setTag("TerminalIo")
                // Reads the static trace flag once. The same value gates both the "initialize"
                // trace and the later error trace for a failed service bind.
                val isTrace = TIOManager.mIsTrace
                if (isTrace) {
                    STTrace.method("initialize")
                }
                // The application context is taken from the freshly built manager, so the manager
                // must already exist at this point. If the context is null, a NullPointerException
                // is thrown and no manager is returned.
                val appContext = manager.appContext ?: throw NullPointerException("Context may not be null")
                val tioManager = TIOManager()
                tioManager.mApplicationContext = appContext
                // The Bluetooth adapter from the system BluetoothManager is shared by the
                // TIOManager and the peripheral list. Later address lookups go through the list's
                // copy of it.
                val adapter = (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                tioManager.mBluetoothAdapter = adapter
                val peripherals = TIOPeripheralList()
                peripherals.mAdapter = adapter
                tioManager.mPeripherals = peripherals

                // The saved addresses are read as one serialized String array from the app-private
                // file. A missing file is traced as a likely first install. Any other failure is
                // traced as an exception. Both cases yield null, and setup goes on with an empty
                // list.
                val knownAddresses: Array<String>? = try {
                    val fileStream = appContext.openFileInput("TIOKnownPeripheralAddresses")
                    val objectStream = ObjectInputStream(fileStream)
                    val addresses = objectStream.readObject() as Array<String>
                    objectStream.close()
                    fileStream.close()
                    addresses
                } catch (e: FileNotFoundException) {
                    STTrace.error("Saved peripheral addresses file not found; application is probably installed for the first time...")
                    null
                } catch (e: Exception) {
                    STTrace.exception(e)
                    null
                }
                // When no array was restored, the peripheral list stays empty, but the service is
                // still bound below.
                if (knownAddresses != null) {
                    for (address in knownAddresses) {
                        // Addresses already in the list are skipped. A saved array containing the
                        // same address twice therefore adds only one peripheral.
                        if (peripherals.find(address) == null) {
                            try {
                                // Android's getRemoteDevice throws for a malformed address. The
                                // catch below drops such an entry and moves on to the next
                                // address.
                                val remoteDevice = peripherals.mAdapter.getRemoteDevice(address)
                                val peripheral = TIOPeripheralImpl(remoteDevice, null)
                                STTrace.line("loaded peripheral " + peripheral.toString() + " with name " + remoteDevice.name)
                                peripherals.add(peripheral)
                            } catch (e: Exception) {
                                // Addresses that can't be resolved to a device are skipped
                            }
                        }
                    }
                }

                // The service connection is built from the context stored on the TIOManager, which
                // is the same application context set above.
                val connection = TIOServiceConnection(tioManager.mApplicationContext)
                tioManager.mServiceConnection = connection
                val context = connection.mContext
                // Binding uses BIND_AUTO_CREATE. A failed bind is reported only when tracing is
                // on, and the manager is still returned either way.
                if (!context.bindService(Intent(context, TIOService::class.java), connection, Context.BIND_AUTO_CREATE) && isTrace) {
                    STTrace.error("cannot start service")
                }
                // The static TIOManager instance is replaced each time this branch runs, so it
                // always refers to the manager built by the latest create call for these devices.
                TIOManager.mInstance = tioManager
                // The TIOManager is assigned after construction, so the manager's constructor
                // cannot rely on this field being set.
                manager.tioManager = tioManager
                manager
            }

            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACK_AK500_OBDII,
            VbusDevice.ATRACK_AK500_J1939 -> {
                ATrackBleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2 -> {
                // This is the only constructor call with an extra trailing argument, passed as 0.
                ATrackBluetoothManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope, 0
                )
            }

            VbusDevice.CALAMPCMFMDT,
            VbusDevice.CALAMPVSERIES -> {
                // CALAMPCMFMDT and CALAMPVSERIES share this branch, and the separate ELD_2000D
                // branch builds the same class with the same arguments.
                ValdeLinCmfManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope
                )
            }

            VbusDevice.CALAMPLMU4230BT -> {
                // CALAMPLMU4230BT maps to the Bluetooth manager. The similarly named
                // CALAMPLMU4230BTLE is handled by the BLE manager in the next branch.
                ValdeLin4230BluetoothManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.CALAMPLMU3640,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.GPSI_5000 -> {
                ValdeLin4230BleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.CALAMPSERIAL -> {
                ValdeLin4230SerialManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.CYPRESS_CTM_ONE_M -> {
                // This constructor takes the same dependencies in a different order, starting with
                // applicationScope and ending with handler. Arguments have to be matched by
                // position, not copied from the other branches.
                CypressBleManager(
                    applicationScope, connectionStatusDao, dataReaderFactory, devicePrefs, eldMalfunctionDao, eventFactory, vbusVehicle, userSession, accountGeneral, vbusEvents, handler
                )
            }

            VbusDevice.DIGIWVA -> {
                DigiWvaManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope
                )
            }

            VbusDevice.ELD_2000D -> {
                // ELD_2000D shares the ValdeLin CMF manager with the two ValdeLin entries.
                ValdeLinCmfManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope
                )
            }

            VbusDevice.ELM325_J1708,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM327_OBD2 -> {
                ELM32XBluetoothManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.GENX6 -> {
                Genx6BleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.PRIRATIA -> {
                PriratiaBleSmartManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope
                )
            }

            VbusDevice.GEOTAB -> {
                GeotabSerialManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.SOLLARIA -> {
                // The dispatcherProvider is passed as a twelfth argument here, as it also is in
                // the PacificTrack branch.
                SollaRiaBleManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope,
                    dispatcherProvider
                )
            }

            VbusDevice.LYTX_SV2 -> {
                LytxSV2Manager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.EVVIVAN -> {
                EvvivanBleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.ATLAS,
            VbusDevice.MGNOBD,
            VbusDevice.MGNOBDBA,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40 -> {
                // Five device values share this manager. Like SOLLARIA, it also receives the
                // dispatcherProvider.
                PacificTrackBleManager(
                    vbusVehicle,
                    userSession,
                    accountGeneral,
                    handler,
                    connectionStatusDao,
                    eldMalfunctionDao,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope,
                    dispatcherProvider
                )
            }

            VbusDevice.SUNTECHST20 -> {
                SuntechSerialManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.TRACKIT -> {
                // This branch passes the standard eleven arguments in the usual order, just as the
                // Suntech, Xirgo and simulator branches do.
                TrackitBroadcastManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.XIRGO -> {
                XirgoBleManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            VbusDevice.SIMULATOR -> {
                // SIMULATOR is chosen like any other device value and gets the same dependencies
                // as the hardware managers.
                SimulatorManager(
                    vbusVehicle, userSession, accountGeneral, handler, connectionStatusDao, eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
                )
            }

            else -> {
                // Before throwing, this logs under the class TAG. The exception message carries
                // the unmatched device value.
                Timber.tag(TAG).e("Not Reached")
                throw IllegalArgumentException(
                    "Unknown VbusDevice: ${vbusVehicle.vbusDevice}"
                )
            }
        }
    }
}
