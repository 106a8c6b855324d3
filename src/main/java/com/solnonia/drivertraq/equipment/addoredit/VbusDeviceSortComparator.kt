package com.solnonia.drivertraq.equipment.addoredit

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/** Orders the ELD device choices by their labels, ignoring case. */
class VbusDeviceSortComparator : Comparator<VbusDevice> {
    override fun compare(o1: VbusDevice, o2: VbusDevice): Int =
        String.CASE_INSENSITIVE_ORDER.compare(o1.label, o2.label)
}
