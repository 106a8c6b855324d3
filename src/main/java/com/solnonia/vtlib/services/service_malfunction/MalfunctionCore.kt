/*
 * Ties a fixed set of compliance tests to the service lifecycle. onStart calls each test's
 * onStart, and onStop calls each test's onStop, in the set's iteration order.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import java.util.Collections

/**
 * Service component that starts and stops the given compliance tests together with the service.
 */

class MalfunctionCore(
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    complianceTests: Set<IComplianceTest>,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    val complianceTests: Set<IComplianceTest>

    init {
        // The set is wrapped read-only so holders of the public property cannot add or remove
        // tests. The wrapper is a view, so changes to the passed-in set still show through.
        this.complianceTests = Collections.unmodifiableSet(complianceTests)
    }

    override fun onStart() {
        for (test in complianceTests)
            test.onStart()
    }

    override fun onStop() {
        for (test in complianceTests)
            test.onStop()
    }
}
