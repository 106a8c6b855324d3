package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * The ELD, DVIR and work-order checks need both the device preference and the feature in the set.
 */
fun Set<VtFeature>.isDvirEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.dvirEnabled && contains(VtFeature.DVIR)
fun Set<VtFeature>.isDvirOnly() = contains(VtFeature.DVIR) && size == 1
fun Set<VtFeature>.isEldEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.eldEnabled && contains(VtFeature.ELD)
/**
 * HOS always needs the ELD feature, but the logbook preference can enable it without the ELD
 * preference.
 */
fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences) = this.isEldEnabled(devicePrefs) || (devicePrefs.logbookEnabled && contains(VtFeature.ELD))
fun Set<VtFeature>.isWorkOrderEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.workOrderEnabled && contains(VtFeature.WORK_ORDER)
