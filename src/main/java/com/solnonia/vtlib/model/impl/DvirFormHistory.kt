/*
 * Holds a read-only record of a past form. Its setters are private, so values come only from
 * inside the class or through reflective field access such as Gson's.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType

class DvirFormHistory : Model() {

    var userId: Long = 0
        private set

    var equipmentId: Long = 0
        private set

    var startTime: RDateTime? = null
        private set

    var inspectionType: InspectionType? = null
        private set

    var status: DvirStatus? = null
        private set

    var inspectorType: InspectorType? = null
        private set

    var areas: List<DvirArea>? = null
        private set
}
