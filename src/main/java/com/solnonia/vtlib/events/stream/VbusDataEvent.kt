/*
 * Wraps VbusData without LibEvent; VbusEvents seeds its flow with INITAL_VBUS_DATA.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

class VbusDataEvent(val vbusData: VbusData)
