/*
 * Pairs a server model with its local counterpart, which may be null.
 */
package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel

data class ServerToLocalModel<S : IModel, L : IModel>(val serverModel: S, val localModel: L?)
