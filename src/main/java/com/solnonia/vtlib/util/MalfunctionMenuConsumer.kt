/*
 * Sets the malfunction menu indicator's visibility to each emitted flag, and is skipped while that
 * menu item is null.
 */
package com.solnonia.vtlib.util

import io.reactivex.rxjava3.functions.Consumer

internal class MalfunctionMenuConsumer(
    private val activity: VtActivity
) : Consumer<Boolean> {

    override fun accept(malfunctionExists: Boolean) {
        activity.menuMalfunctionIndicator?.isVisible = malfunctionExists
    }

}
