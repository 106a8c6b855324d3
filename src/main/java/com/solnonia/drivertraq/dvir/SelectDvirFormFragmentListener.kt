package com.solnonia.drivertraq.dvir

import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Hands the asset rows' inspect buttons to [fragment].
 */
class SelectDvirFormFragmentListener(val fragment: SelectDvirFormFragment) {
    fun onInspectAssetBtnClicked(asset: Asset, dvirForm: DvirForm) {
        fragment.startInspection(asset, dvirForm)
    }
}
