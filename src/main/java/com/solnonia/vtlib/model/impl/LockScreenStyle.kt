/*
 * Lock-screen display styles, each with a readable label and resource-name key.
 */
package com.solnonia.vtlib.model.impl

enum class LockScreenStyle(val label: String) {
    REMAINING_TO_VIOLATION("Remaining to violation"),
    CLOCKS("4 Clocks");

    /**
     * Built from the constant name, so CLOCKS yields "CLOCKS_label".
     */
    val labelResourceName = "${name}_label"

    companion object
}
