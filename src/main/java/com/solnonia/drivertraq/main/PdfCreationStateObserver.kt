package com.solnonia.drivertraq.main

/**
 * Collects PDF creation states for as long as the calling coroutine runs.
 */
internal suspend fun HosDashboardFragment.observePdfCreationState() {
    // Each call builds a new collector bound to this fragment.
    pdfCertifiedLogViewModel.pdfCreationState.collect(PdfCreationStateCollector(this))
}
