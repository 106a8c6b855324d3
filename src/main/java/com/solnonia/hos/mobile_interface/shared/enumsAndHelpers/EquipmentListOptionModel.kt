/*
 * One equipment option: client id, optional name, AssetType and selection flag.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class EquipmentListOptionModel(
    val equipmentClientId: Long,
    val equipmentName: String?,
    val equipmentType: AssetType,
    val selected: Boolean
)
