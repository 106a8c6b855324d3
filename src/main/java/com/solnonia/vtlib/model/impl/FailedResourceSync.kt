/*
 * Model record of a failed resource sync, naming the file path and the owning object by id, type
 * and last change date. numNonIoFailures is mutable so the count can be updated in place.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

class FailedResourceSync(
    id: Long,
    val absolutePath: String,
    var numNonIoFailures: Int,
    val objectId: Long,
    val objectLastChangedDate: RDateTime,
    val objectType: ResourceOwner) : Model() {

    init {
        this.id = id
    }

    companion object
}
