/*
 * Four asset kinds; reordering them changes each constant's ordinal.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class AssetType {
    UnlistedTrailer,

    Trailer,

    Vehicle,

    User
}
