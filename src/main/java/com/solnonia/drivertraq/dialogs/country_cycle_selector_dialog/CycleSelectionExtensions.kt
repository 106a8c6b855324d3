package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isUSA

/** The cycles of one country out of the user's available cycles, in their given order. */
fun Collection<RCycle>.getUsaCycles(): List<RCycle> = filter { it.isUSA }

fun Collection<RCycle>.getCanCycles(): List<RCycle> = filter { it.isCanada }

fun Collection<RCycle>.getMexCycles(): List<RCycle> = filter { it.isMexico }
