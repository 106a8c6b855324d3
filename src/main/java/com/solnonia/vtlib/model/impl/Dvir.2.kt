package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignatureType

/**
 * Only a driver or "other" inspector can be reviewing, and only when the reviewer signature is
 * allowed.
 */
fun Dvir.isDriverReviewing(): Boolean {
    if (inspectorType == InspectorType.DRIVER || inspectorType == InspectorType.OTHER) {
        return allowedSignatures.contains(DvirSignatureType.REVIEWER)
    }
    return false
}

/**
 * True if any point in any area of any form is marked defective; repaired status is not checked.
 */
val Dvir.hasUnresolvedDefects
    get() = dvirForms
        .flatMap { form -> form.areas.flatMap { area -> area.dvirPoints } }
        .any { point -> point.value == TriStateValue.DEFECTIVE }
