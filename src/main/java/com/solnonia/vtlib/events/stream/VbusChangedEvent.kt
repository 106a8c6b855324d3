/*
 * Carries non-null VbusData as a LibEvent; VbusEvents substitutes INITAL_VBUS_DATA for null.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.VbusData

class VbusChangedEvent(val vbusData: VbusData) : LibEvent
