/*
 * Wraps a VbusData.Builder; VbusEvents seeds its flow with a new builder.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

class UnverifiedVbusChangedEvent(val vbusDataBuilder: VbusData.Builder)
