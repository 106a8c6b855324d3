/*
 * Pairs a DriverDailyDocument with its media list and exposes the pair as an IModel. The identity
 * and sync properties read and write straight through to the wrapped document, so setting id or
 * versionNum on the wrapper changes the document itself.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia

class DriverDailyDocumentWithMedia(
    val driverDailyDocument: DriverDailyDocument,
    val media: List<DriverDailyDocumentMedia>
) : IModel {
    override var id: Long
        get() = driverDailyDocument.id
        set(value) { driverDailyDocument.id = value }
    override var lastChangedDate: RDateTime
        get() = driverDailyDocument.lastChangedDate
        set(value) { driverDailyDocument.lastChangedDate = value }
    override var restState: RestState
        get() = driverDailyDocument.restState
        set(value) { driverDailyDocument.restState = value }
    override var serverId: Long?
        get() = driverDailyDocument.serverId
        set(value) { driverDailyDocument.serverId = value }
    override var versionNum: Long
        get() = driverDailyDocument.versionNum
        set(value) { driverDailyDocument.versionNum = value }

    /**
     * Delegates to the document's own check, so a change only in the media list never raises the
     * version; another model type always counts as changed.
     */
    override fun shouldIncrementVersionNumber(o: IModel): Boolean {
        if (o !is DriverDailyDocumentWithMedia) {
            return true
        }
        return driverDailyDocument.shouldIncrementVersionNumber(o.driverDailyDocument)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverDailyDocumentWithMedia) return false

        // Equality needs both the document and the media list to match, with the lists compared
        // element by element in order.
        if (driverDailyDocument != other.driverDailyDocument) return false
        if (media != other.media) return false

        return true
    }

    /**
     * Combines the two hashes with the usual 31 multiplier, matching the fields used by equals.
     */
    override fun hashCode(): Int {
        var result = driverDailyDocument.hashCode()
        result = 31 * result + media.hashCode()
        return result
    }

    override fun toString(): String {
        return "DriverDailyDocumentWithMedia(driverDailyDocument=$driverDailyDocument, media=$media)"
    }
}
