/*
 * Links one asset id to one form id as a pair.
 */
package com.solnonia.vtlib.model.impl

class AssetToForm {
    var assetId: Long = 0
    var formId: Long = 0
}
