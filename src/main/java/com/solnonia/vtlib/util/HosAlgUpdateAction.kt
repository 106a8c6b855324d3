/*
 * Binds an update model to the activity, so that invoking this passes the model's rHosAlg to
 * onHosAlgChanged.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.manager.AbstractHosAlgUpdateManager.RhosAlgUpdateModel

internal class HosAlgUpdateAction(
    private val activity: VtActivity,
    private val model: RhosAlgUpdateModel
) : () -> Unit {

    override fun invoke() {
        activity.onHosAlgChanged(model.rHosAlg)
    }

}
