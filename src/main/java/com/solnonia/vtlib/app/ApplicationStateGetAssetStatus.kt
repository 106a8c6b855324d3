package com.solnonia.vtlib.app

/**
 * Passes an explicit null context.
 */
private suspend fun ApplicationState.resumeGetAssetStatus() {
    getAssetStatus(context = null)
}
