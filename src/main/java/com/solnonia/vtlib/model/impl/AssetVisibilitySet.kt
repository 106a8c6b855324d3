/*
 * Links one asset id to one visibility set id.
 */
package com.solnonia.vtlib.model.impl

class AssetVisibilitySet {
    var assetId: Long = 0
    var visibilitySetId: Long = 0
}
