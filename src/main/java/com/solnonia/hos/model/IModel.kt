/*
 * Contract for stored models: a local id, a version number, the last change time and a RestState
 * sync flag.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

interface IModel : IHasServerId {
    var id: Long
    var versionNum: Long
    fun shouldIncrementVersionNumber(model: IModel): Boolean
    var lastChangedDate: RDateTime
    var restState: RestState
}
