/*
 * Holds a characteristic's name, UUID, text value and parameter, plus a big-endian byte-to-int
 * helper. Equality and hashing use charUUID alone.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.UUID;

public final class XirgoBtCharacteristic {
    public String charName;
    public UUID charUUID;
    public String value;
    public XirgoParameter xirgoParameter;

    /**
     * Reads at most the first four bytes as a big-endian int. For example, {0x01,0x2C} gives 300,
     * an empty array gives 0, and bytes after the fourth are ignored.
     */
    public static int toInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < 4 && i < bytes.length; i++) {
            result = (result << 8) | (bytes[i] & 0xFF);
        }
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        XirgoBtCharacteristic that = (XirgoBtCharacteristic) other;
        // Unlike the Cypress class, this calls equals on charUUID directly, so it throws
        // NullPointerException if charUUID is null.
        return charUUID.equals(that.charUUID);
    }

    @Override
    public final int hashCode() {
        // Also requires a non-null charUUID.
        return charUUID.hashCode();
    }

    @Override
    public final String toString() {
        return "charName='" + charName + "', charUUID=" + charUUID + ", value=" + value + '}';
    }
}
