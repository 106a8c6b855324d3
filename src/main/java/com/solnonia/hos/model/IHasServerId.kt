package com.solnonia.hos.model

/**
 * Anything stored on the server: serverId is null until the server has given it one.
 */
interface IHasServerId {
    var serverId: Long?
}
