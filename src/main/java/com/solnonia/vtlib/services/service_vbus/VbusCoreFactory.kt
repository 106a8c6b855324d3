/*
 * Holds, through constructor injection, every VbusCore constructor argument except the selected
 * vehicle, and declares no methods or other members.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

import javax.inject.Inject

class VbusCoreFactory @Inject constructor(
    val appContext: Context,
    val devicePrefs: VtDevicePreferences,
    val handler: Handler,
    val sharedPreferences: SharedPreferences,
    val userSessionProvider: UserSession,
    val vbusManagerFactory: VbusManagerFactory,
    val vbusProcessingFactory: VbusProcessingFactory,
)
