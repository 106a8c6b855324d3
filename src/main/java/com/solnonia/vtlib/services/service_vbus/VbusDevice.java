/*
 * Lists each supported vehicle-bus device with its display label, connection type, optional BLE
 * scan UUIDs and a firmware-update flag, all fixed when the class loads and read through getters.
 * parseFromString turns a stored name back into a constant. The static method delegates to
 * Companion, which tries a case-sensitive alias table first, then walks getEntries in declaration
 * order and compares each enum name and label without regard to case. Every path returns a
 * constant, with NONE as the fallback, so parsing an unknown name never yields null or throws.
 */
package com.solnonia.vtlib.services.service_vbus;

import android.text.TextUtils;

import com.evvivan.btaddon.deviceProfile.DanlawDeviceProfile;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.text.StringsKt;

/**
 * The vehicle-bus devices the app connects to. The name is what is stored (asset eldDevice,
 * account properties); the label is what the device lists show. VbusManagerFactory and
 * VbusDataReaderFactory pick the manager and reader by this value.
 */
public enum VbusDevice {
    /**
     * NONE and SIMULATOR are the only constants with no connection type, so getVbusConnectionType
     * returns null for them.
     */
    NONE("None", null, null, false),
    SIMULATOR("Simulator", null, null, false),
    ASTUS("Astus", VbusConnectionType.BluetoothLe, null, false),
    ASTUS_QC25("Astus QC25", VbusConnectionType.BluetoothLe, null, false),
    ATBS_INTERPRETER("ATBS Interpreter", VbusConnectionType.Bluetooth, null, false),
    ATLAS("Atlas", VbusConnectionType.BluetoothLe, null, true),
    ATRACKAK11("ATrack AK11", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAK11_J1708("ATrack AK11 J1708", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAK11_OBDII("ATrack AK11 OBDII", VbusConnectionType.BluetoothLe, null, false),
    /**
     * This label runs ATrack and AU7 together, unlike the other ATrack labels. The alias case for
     * the same text returns this constant, just as the label scan would.
     */
    ATRACKAU7("ATrackAU7 J1939", VbusConnectionType.Bluetooth, null, false),
    ATRACKAX11("ATrack AX11", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX11_J1708("ATrack AX11 J1708", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX11_OBDII("ATrack AX11 OBDII", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX7B("ATrack AX7B", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX7B_OBDII("ATrack AX7B OBDII", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX9_BLE("ATrack AX9 BLE", VbusConnectionType.BluetoothLe, null, false),
    ATRACKAX9_BLE_OBDII("ATrack AX9 BLE OBDII", VbusConnectionType.BluetoothLe, null, false),
    /**
     * The aliases ATrackAx9J1939 and ATrackAx9OBD2 resolve to the Cartasite constants, so only
     * this label or the enum name, in any case, reaches this constant.
     */
    ATRACKAX9_J1939("ATrack AX9 J1939", VbusConnectionType.Bluetooth, null, false),
    ATRACKAX9_OBD2("ATrack AX9 OBD2", VbusConnectionType.Bluetooth, null, false),
    ATRACK_AK500_J1939("ATrack AK500 J1939", VbusConnectionType.BluetoothLe, null, false),
    ATRACK_AK500_OBDII("ATrack AK500 OBDII", VbusConnectionType.BluetoothLe, null, false),
    AXISAXONE("Axis Axone", VbusConnectionType.BluetoothLe, null, false),
    AXISAXONE_J1708("Axis Axone J1708", VbusConnectionType.BluetoothLe, null, false),
    AXISAXONE_OBDII("Axis Axone OBDII", VbusConnectionType.BluetoothLe, null, false),
    CALAMPCMFMDT("CalAmp CMF MDT", VbusConnectionType.Intent, null, false),
    CALAMPLMU3640("CalAmp LMU 3640", VbusConnectionType.BluetoothLe, null, false),
    CALAMPLMU4230BT("CalAmp LMU 4230 BT", VbusConnectionType.Bluetooth, null, false),
    CALAMPLMU4230BTLE("CalAmp LMU 4230 BTLE", VbusConnectionType.BluetoothLe, null, false),
    CALAMPSERIAL("CalAmp Serial", VbusConnectionType.Serial, null, false),
    CALAMPVSERIES("CalAmp V Series", VbusConnectionType.Intent, null, false),
    CARTASITEROVRDT9_J1939("Cartasite ROVR dT9 J1939", VbusConnectionType.Bluetooth, null, false),
    CARTASITEROVRDT9_OBD2("Cartasite ROVR dT9 OBD2", VbusConnectionType.Bluetooth, null, false),
    CYPRESS_CTM_ONE_M("Cypress CTM One M", VbusConnectionType.BluetoothLe, null, false),
    DIGIWVA("Digi WVA", VbusConnectionType.Wifi, null, false),
    ELD_2000D("ELD 2000D", VbusConnectionType.Intent, null, false),
    ELM325_J1708("ELM325 J1708", VbusConnectionType.Bluetooth, null, false),
    ELM327_J1939("ELM327 J1939", VbusConnectionType.Bluetooth, null, false),
    ELM327_J1939_GREEN("ELM327 J1939 Green", VbusConnectionType.Bluetooth, null, false),
    ELM327_OBD2("ELM327 OBD2", VbusConnectionType.Bluetooth, null, false),
    /**
     * This is the only constant with scan UUIDs. The list comes from a DanlawDeviceProfile created
     * while the enum class initializes, so an exception there fails the loading of VbusDevice
     * itself.
     */
    EVVIVAN("Evvivan", VbusConnectionType.BluetoothLe, new DanlawDeviceProfile().getUuidsToScan(), false),
    GENX6("GenX6", VbusConnectionType.BluetoothLe, null, false),
    GEOTAB("Geotab", VbusConnectionType.Serial, null, false),
    GPSI_5000("GPSI 5000", VbusConnectionType.BluetoothLe, null, false),
    LYTX_SV2("Lytx SV2", VbusConnectionType.Wifi, null, false),
    /**
     * The label differs from the enum name, and both reach this constant. The matching alias case
     * returns it before the scan runs.
     */
    MGNOBD("Mitac MBT 001", VbusConnectionType.BluetoothLe, null, true),
    MGNOBDBA("MGN OBD BA", VbusConnectionType.BluetoothLe, null, true),
    PACIFICTRACK("PacificTrack", VbusConnectionType.BluetoothLe, null, true),
    PACIFICTRACKPT40("PacificTrack PT40", VbusConnectionType.BluetoothLe, null, true),
    PRIRATIA("Priratia", VbusConnectionType.BluetoothLe, null, false),
    SOLLARIA("Sollaria", VbusConnectionType.BluetoothLe, null, true),
    SUNTECHST20("Suntech ST20", VbusConnectionType.Serial, null, false),
    TRACKIT("Trackit", VbusConnectionType.Intent, null, false),
    XIRGO("Xirgo", VbusConnectionType.BluetoothLe, null, false);

    public static final Companion Companion = new Companion();

    /**
     * Built once from values() during class initialization. getEntries returns this same list on
     * each call, in declaration order, which is the order in which the scan in parseFromString
     * tries the constants.
     */
    private static final EnumEntries<VbusDevice> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String label;
    private final VbusConnectionType vbusConnectionType;
    /** Service UUIDs a passive BLE scan looks for, or null where the device is not scanned for. */
    private final List<UUID> serviceUUID;
    /**
     * True for six constants: ATLAS, MGNOBD, MGNOBDBA, PACIFICTRACK, PACIFICTRACKPT40 and
     * SOLLARIA.
     */
    private final boolean firmwareUpdate;

    VbusDevice(String label, VbusConnectionType vbusConnectionType, List<UUID> serviceUUID, boolean firmwareUpdate) {
        this.label = label;
        this.vbusConnectionType = vbusConnectionType;
        this.serviceUUID = serviceUUID;
        this.firmwareUpdate = firmwareUpdate;
    }

    public String getLabel() {
        return label;
    }

    public VbusConnectionType getVbusConnectionType() {
        return vbusConnectionType;
    }

    public List<UUID> getServiceUUID() {
        return serviceUUID;
    }

    /** True for the devices whose manager runs a firmware updater (Sollaria, PacificTrack family). */
    public boolean hasFirmwareUpdate() {
        return firmwareUpdate;
    }

    public static EnumEntries<VbusDevice> getEntries() {
        return $ENTRIES;
    }

    /**
     * Static entry point for Java callers, giving the same result as Companion.parseFromString.
     */
    public static VbusDevice parseFromString(String deviceName) {
        return Companion.parseFromString(deviceName);
    }

    public static final class Companion {
        public VbusDevice parseFromString(String deviceName) {
            // Null or empty names give NONE, as does any name matched nowhere below.
            if (TextUtils.isEmpty(deviceName)) {
                return VbusDevice.NONE;
            }
            // Known device labels that map to a different device type
            if (deviceName != null) {
                // Exact, case-sensitive matches; several aliases map to the same device and take
                // priority over the scan below.
                switch (deviceName) {
                    case "Mitac MBT 001":
                        return VbusDevice.MGNOBD;
                    case "Cartasite ROVR dT9":
                        return VbusDevice.CARTASITEROVRDT9_J1939;
                    case "Lytx SV2":
                        return VbusDevice.LYTX_SV2;
                    // Both ELM327 aliases pick the J1939 variant. The switch is case-sensitive, so
                    // elm327 misses here, then equals no enum name or label in the scan, and
                    // parses as NONE.
                    case "ELM327 (BAFX...)":
                        return VbusDevice.ELM327_J1939;
                    case "ATrackAx9OBD2":
                        return VbusDevice.CARTASITEROVRDT9_OBD2;
                    case "Cartasite ROVR dT9 J1939":
                        return VbusDevice.CARTASITEROVRDT9_J1939;
                    // The OBDII spelling needs this alias because the constant's label ends in
                    // OBD2, and the scan compares only whole strings.
                    case "Cartasite ROVR dT9 OBDII":
                        return VbusDevice.CARTASITEROVRDT9_OBD2;
                    case "Cartasite ROVR dT9 OBD2":
                        return VbusDevice.CARTASITEROVRDT9_OBD2;
                    case "ATrackAx9J1939":
                        return VbusDevice.CARTASITEROVRDT9_J1939;
                    case "ATrackAU7 J1939":
                        return VbusDevice.ATRACKAU7;
                    case "ELM327":
                        return VbusDevice.ELM327_J1939;
                    default:
                        break;
                }
            }

            // Otherwise match by enum name or label, ignoring case
            Iterator iterator = VbusDevice.getEntries().iterator();
            while (iterator.hasNext()) {
                VbusDevice device = (VbusDevice) iterator.next();
                // The first constant whose name or label matches is returned, so the loop stops
                // there and later constants are not checked.
                if (StringsKt.equals(device.name(), deviceName, true)
                        || StringsKt.equals(device.getLabel(), deviceName, true)) {
                    return device;
                }
            }
            return VbusDevice.NONE;
        }
    }
}
