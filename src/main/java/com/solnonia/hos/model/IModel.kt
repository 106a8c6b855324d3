package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

interface IModel : IHasServerId {
    var id: Long
    var versionNum: Long
    fun shouldIncrementVersionNumber(model: IModel): Boolean
    fun getLastChangedDate(): RDateTime
    /**
     * A null rest state is allowed alongside RestState.NONE.
     */
    fun getRestState(): RestState?
    fun setRestState(restState: RestState?)
}
