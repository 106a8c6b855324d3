/*
 * Carries a ConnectionStatus as a LibEvent; VbusEvents starts it at DISCONNECTED.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus

class VbusConnectionChangedEvent(val connectionStatus: ConnectionStatus) : LibEvent
