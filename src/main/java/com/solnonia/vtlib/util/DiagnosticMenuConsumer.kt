/*
 * Sets the diagnostic menu indicator's visibility to each emitted flag, and is skipped while that
 * menu item is null.
 */
package com.solnonia.vtlib.util

import io.reactivex.rxjava3.functions.Consumer

internal class DiagnosticMenuConsumer(
    private val activity: VtActivity
) : Consumer<Boolean> {

    override fun accept(diagnosticExists: Boolean) {
        activity.menuDiagnosticIndicator?.isVisible = diagnosticExists
    }

}
