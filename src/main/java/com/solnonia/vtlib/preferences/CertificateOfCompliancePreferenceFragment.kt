/*
 * Shows the certificate-of-compliance screen by inflating a fixed layout and reads the device
 * preferences from the app component when created.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtFragment

class CertificateOfCompliancePreferenceFragment : VtFragment() {
    private lateinit var devicePrefs: VtDevicePreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cert_of_compliance_preference_fragment, container, false)
    }
}
