/*
 * Kinds of asset: unlisted trailer, trailer, vehicle or user.
 */
package com.solnonia.hos.model.impl

enum class AssetType {
    UnlistedTrailer,
    Trailer,
    Vehicle,
    User
}
