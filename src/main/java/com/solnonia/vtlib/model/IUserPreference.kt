package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.PrefType

/**
 * A user's preference value synced with the server, kept as text and typed by prefType.
 */
interface IUserPreference : IModel {
    var userServerId: Long
    var key: String
    var prefType: PrefType
    var stringVal: String
}
