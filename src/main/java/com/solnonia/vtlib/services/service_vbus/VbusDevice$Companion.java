package com.solnonia.vtlib.services.service_vbus;

import android.text.TextUtils;

import java.util.Iterator;

import kotlin.text.StringsKt;

public final class VbusDevice$Companion {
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
                case "ELM327 (BAFX...)":
                    return VbusDevice.ELM327_J1939;
                case "ATrackAx9OBD2":
                    return VbusDevice.CARTASITEROVRDT9_OBD2;
                case "Cartasite ROVR dT9 J1939":
                    return VbusDevice.CARTASITEROVRDT9_J1939;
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
            if (StringsKt.equals(device.name(), deviceName, true)
                    || StringsKt.equals(device.getLabel(), deviceName, true)) {
                return device;
            }
        }
        return VbusDevice.NONE;
    }
}
