/*
 * Where GPS positions may come from, each source with a display label.
 */
package com.solnonia.hos.model.impl

enum class GpsSource(private val label: String) {
    MOBILE_DEVICE("Mobile Device (Smartphone/Tablet)"),
    VBUS_DEVICE("Vbus Device"),
    EITHER_DEVICE("Either Device");

    companion object {
        val labels: List<String>
            get() {
                // Rebuilt on each access, in declaration order.
                return entries.map { it.label }
            }
    }
}
