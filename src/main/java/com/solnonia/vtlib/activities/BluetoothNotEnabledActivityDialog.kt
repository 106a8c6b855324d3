package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Shown by the Bluetooth device managers when the adapter is missing or off: the connection
 * cannot be made until the driver turns Bluetooth on.
 */
class BluetoothNotEnabledActivityDialog : VtDialogActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setDialogTitle(appContext.getString(R.string.bluetooth_not_enabled))
        setMessage(appContext.getString(R.string.bluetooth_not_enabled_message))
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }
}
