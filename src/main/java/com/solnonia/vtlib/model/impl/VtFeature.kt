/*
 * Lists the app features and checks, on a user's feature set, whether each is both granted and
 * switched on in device preferences.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

enum class VtFeature { ELD, DVIR, LOGBOOK, WORK_ORDER }

fun Set<VtFeature>.isDvirEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.getDvirEnabled() && contains(VtFeature.DVIR)
/**
 * True only when DVIR is the sole feature, e.g. {DVIR} but not {DVIR, ELD}.
 */
fun Set<VtFeature>.isDvirOnly() = contains(VtFeature.DVIR) && size == 1
fun Set<VtFeature>.isEldEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.getEldEnabled() && contains(VtFeature.ELD)
fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences) = this.isEldEnabled(devicePrefs) || (devicePrefs.getLogbookEnabled() && contains(VtFeature.ELD))
fun Set<VtFeature>.isWorkOrderEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.getWorkOrderEnabled() && contains(VtFeature.WORK_ORDER)
