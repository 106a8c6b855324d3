/*
 * Turns a Bluetooth GATT characteristic into a labelled text value. It looks up the UUID with
 * CypressParameter.Companion.getCypressParamByUUID. For the parameter types it knows, it reverses
 * the raw bytes and reads them as a big-endian integer or double. All decoding happens once, in
 * the constructor, and fills the public fields charName, charUUID and value. If the lookup returns
 * null or the raw value is null, those fields stay null. Equality and hashing use charUUID alone.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import timber.log.Timber;

public final class CypressBtCharacteristic {
    public String charName;
    public UUID charUUID;
    public final CypressParameter cypressParameter;
    public String value;

    /**
     * Reads the UUID and raw bytes from the characteristic only at construction, so later changes
     * to the characteristic are not reflected here.
     */
    public CypressBtCharacteristic(BluetoothGattCharacteristic characteristic) {
        String uuidString = characteristic.getUuid().toString();
        CypressParameter cypressParam = CypressParameter.Companion.getCypressParamByUUID(uuidString);
        this.cypressParameter = cypressParam;
        if (cypressParam != null) {
            this.charName = cypressParam.name();
            this.charUUID = cypressParam.getUuid();
            byte[] rawValue = characteristic.getValue();
            if (rawValue != null) {
                Timber.Forest.d("Cypress Parameter: %s", cypressParam);
                Timber.Forest.d("Cypress Data: %s", Arrays.toString(rawValue));
                // Multi-byte values arrive in reversed byte order and are flipped before decoding.
                try {
                    // A raw array shorter than a case expects throws
                    // ArrayIndexOutOfBoundsException inside this try. The exception is caught
                    // below and value stays null.
                    switch (cypressParam) {
                        case ODOMETER_OBD:
                            byte[] odoBytes = new byte[4];
                            for (int i = 0; i < 4; i++) {
                                odoBytes[i] = rawValue[3 - i];
                            }
                            // For example, raw {0xE8,0x03,0x00,0x00} reverses to 0x000003E8, which
                            // is 1000. Dividing by 1000 gives "True Odometer:1.0".
                            this.value = "True Odometer:" + (((double) ByteBuffer.wrap(odoBytes).getInt()) / 1000);
                            break;
                        case VEHICLE_SPEED:
                            byte[] spdBytes = new byte[2];
                            for (int i = 0; i < 2; i++) {
                                spdBytes[i] = rawValue[1 - i];
                            }
                            int result = 0;

                            // The i < 2 bound limits this to two passes, which builds an unsigned
                            // 16-bit value. For example, raw {0x2C,0x01} becomes {0x01,0x2C},
                            // which gives 300.
                            for (int i = 0; i < 4 && i < 2; i++) {
                                result = (result << 8) | (spdBytes[i] & 0xFF);
                            }

                            this.value = "Vehicle Speed:" + result;
                            break;
                        case VIN:
                            // Decodes the bytes with the platform default charset and does no byte
                            // reversal.
                            String vinString = new String(rawValue);
                            this.value = "VIN:" + vinString;
                            break;
                        case ENGINE_HOURS:
                            byte[] hoursBytes = new byte[4];
                            for (int i = 0; i < 4; i++) {
                                hoursBytes[i] = rawValue[3 - i];
                            }
                            // Unlike the odometer, no scaling is applied, so a count of 42 gives
                            // "Engine Hours:42.0".
                            this.value = "Engine Hours:" + ((double) ByteBuffer.wrap(hoursBytes).getInt());
                            break;
                        case GPS_LAT:
                            byte[] latBytes = new byte[8];
                            for (int i = 0; i < 8; i++) {
                                latBytes[i] = rawValue[7 - i];
                            }
                            // Reads eight reversed bytes as an IEEE 754 double, which means the
                            // raw value is little-endian. The GPS longitude and timestamp cases
                            // below decode the same way.
                            this.value = "Lat Gps:" + ByteBuffer.wrap(latBytes).getDouble();
                            break;
                        case GPS_LON:
                            byte[] lonBytes = new byte[8];
                            for (int i = 0; i < 8; i++) {
                                lonBytes[i] = rawValue[7 - i];
                            }
                            this.value = "Lon Gps:" + ByteBuffer.wrap(lonBytes).getDouble();
                            break;
                        case GPS_DATA_TS:
                            byte[] timeBytes = new byte[8];
                            for (int i = 0; i < 8; i++) {
                                timeBytes[i] = rawValue[7 - i];
                            }
                            this.value = "Timestamp Gps:" + ByteBuffer.wrap(timeBytes).getDouble();
                            break;
                        case RPM:
                            byte[] rpmBytes = new byte[4];
                            for (int i = 0; i < 4; i++) {
                               rpmBytes[i] = rawValue[3 - i];
                            }
                            // Stays a signed int, so a reversed value with its top bit set prints
                            // as negative.
                            this.value = "RPM:" + ByteBuffer.wrap(rpmBytes).getInt();
                            break;
                        default:
                            // Parameters without a decoder replace the looked-up name with
                            // "unknown" and keep the byte array's text form as the value.
                            this.charName = "unknown";
                            this.value = Arrays.toString(characteristic.getValue());
                            break;
                    }
                } catch (Exception e) {
                    // The exception is logged and not rethrown, so construction still completes.
                    Timber.Forest.d(e);
                    Timber.Forest.e("Error parsing %s", cypressParam.toString());
                }
                // Logs null when decoding failed.
                Timber.Forest.d("Characteristic value: %s", this.value);
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        CypressBtCharacteristic that = (CypressBtCharacteristic) other;
        // Compares only charUUID, with a null-safe comparison. Instances of the same parameter are
        // equal even when their values differ.
        return Objects.equals(charUUID, that.charUUID);
    }

    @Override
    public final int hashCode() {
        // Hashes the same field that equals compares, keeping the two consistent.
        return Objects.hashCode(charUUID);
    }

    @Override
    public final String toString() {
        return "charName='" + charName + "', charUUID=" + charUUID + ", value=" + this.value + '}';
    }
}
