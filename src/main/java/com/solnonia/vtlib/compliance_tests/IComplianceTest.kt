package com.solnonia.vtlib.compliance_tests

/**
 * A compliance test that MalfunctionCore starts with the service and stops with it. Each test
 * watches its own source (vehicle bus, timers, broadcasts) while started.
 */
interface IComplianceTest {
    fun onStart()
    fun onStop()
}
