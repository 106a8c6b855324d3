/*
 * Wraps a found Bluetooth device with its name and signal strength, and makes it Parcelable so it
 * can be passed between Android components. The public constructor rejects an empty name or a null
 * device, while parcel reads go through a private constructor that mirrors writeToParcel field for
 * field. Equality and hashing use only the device and the name, so the same device seen at
 * different signal strengths counts once in a set.
 */
package com.evvivan.btaddon;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvivan.btaddon.util.BtUtil;

public class BTDevice implements Parcelable
{
    private final String deviceName;
    private final BluetoothDevice bluetoothDevice;
    private final int signalStrength;

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side
     * corrupts the fields that follow. This path skips the public constructor's checks.
     */
    private BTDevice(Parcel in)
    {
        deviceName = in.readString();
        bluetoothDevice = in.readParcelable(null);
        signalStrength = in.readInt();
    }

    public BTDevice(String deviceName, BluetoothDevice bluetoothDevice, int signalStrength)
    {
        if (TextUtils.isEmpty(deviceName) || bluetoothDevice == null)
        {
            throw new RuntimeException("DeviceName or Device can not be null or empty.");
        }
        this.deviceName = deviceName;
        this.bluetoothDevice = bluetoothDevice;
        this.signalStrength = signalStrength;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof BTDevice)) return false;
        BTDevice other = (BTDevice) obj;
        // The null checks cover objects rebuilt from a parcel, which bypass the constructor's
        // validation.
        if (bluetoothDevice == null)
        {
            if (other.bluetoothDevice != null) return false;
        }
        else if (!bluetoothDevice.equals(other.bluetoothDevice)) return false;
        if (deviceName == null)
        {
            if (other.deviceName != null) return false;
        }
        else if (!deviceName.equals(other.deviceName)) return false;
        return true;
    }

    public BluetoothDevice getBluetoothDevice()
    {
        return bluetoothDevice;
    }

    public String getName()
    {
        return deviceName;
    }

    /**
     * If the device name is at least 13 characters long and not only digits, returns characters 3 to 12 of the
     * device name as the serial number. Otherwise returns the device name as it is.
     * 
     * @return String
     */
    public String getSerialNumber()
    {
        if (TextUtils.isEmpty(deviceName) || deviceName.length() < 13 || TextUtils.isDigitsOnly(deviceName))
        {
            return deviceName;
        }
        else
        {
            // Example: the 15-character name "ABC1234567890XY" yields "1234567890"; the first
            // three characters and anything past index 12 are dropped.
            return deviceName.substring(3, 13);
        }
    }

    public int getSignalStrength()
    {
        return signalStrength;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        // Mixes the same two fields that equals compares; signal strength is left out to stay
        // consistent with equals.
        result = 31 * result + ((bluetoothDevice == null) ? 0 : bluetoothDevice.hashCode());
        result = 31 * result + ((deviceName == null) ? 0 : deviceName.hashCode());
        return result;
    }

    /**
     * Passes the full name, not getSerialNumber(), to the BtUtil check.
     */
    public boolean isDanlawDevice()
    {
        return BtUtil.isValidDeviceSerial(deviceName);
    }

    @Override
    public String toString()
    {
        return "BTDevice [deviceName=" + deviceName + ", bluetoothDevice=" + bluetoothDevice + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(deviceName);
        dest.writeParcelable(bluetoothDevice, 0);
        dest.writeInt(signalStrength);
    }

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild a BTDevice that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<BTDevice> CREATOR = new Parcelable.Creator<BTDevice>()
    {
        public BTDevice createFromParcel(Parcel in)
        {
            return new BTDevice(in);
        }

        public BTDevice[] newArray(int size)
        {
            return new BTDevice[size];
        }
    };
}
