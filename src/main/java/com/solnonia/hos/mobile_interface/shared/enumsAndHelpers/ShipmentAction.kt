/*
 * Two shipment operations, adding and removing, with ordinals zero and one.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class ShipmentAction {
    ADD,
    REMOVE
}
