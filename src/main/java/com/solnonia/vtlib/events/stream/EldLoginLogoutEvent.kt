/*
 * Wraps the EldLoginLogout value that DriverEvents.emitLoginLogout sends to loginLogoutEvents.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.EldLoginLogout

class EldLoginLogoutEvent(val eventType: EldLoginLogout)
