/*
 * Wraps an update model as a no-argument callback that hands its rHosAlg to the fragment when
 * invoked.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.manager.AbstractHosAlgUpdateManager

internal class HosAlgChangeAction(
    private val fragment: HosDashboardFragment,
    private val model: AbstractHosAlgUpdateManager.RhosAlgUpdateModel
) : () -> Unit {
    override operator fun invoke() {
        fragment.onHosAlgChanged(model.rHosAlg)
    }
}
