/*
 * Bundles two flags with separate diagnostic and malfunction lists, all private mutable fields
 * sharing the EldMalfunctionDataModel element type.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class MalfunctionAndDiagnosticsQueryDataModel(
    private var hasUnreadDataDiagnostic: Boolean,
    private var hasMalfunctions: Boolean,
    private var diagnostics: List<EldMalfunctionDataModel>,
    private var malfunctions: List<EldMalfunctionDataModel>
)
