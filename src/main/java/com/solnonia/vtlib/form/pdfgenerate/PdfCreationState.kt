package com.solnonia.vtlib.form.pdfgenerate

/**
 * The PDF states as the certify and roadside screens read them from
 * [PdfCertifiedLogViewModel.pdfCreationState]. The view model's flow carries
 * [PdfCertifiedLogCreator.PdfGenerationState], which is a PdfCreationState: a generation success is a
 * [Success], a generation failure a [Failure].
 */
sealed interface PdfCreationState {
    interface Success : PdfCreationState {
        val comment: String
    }

    interface Failure : PdfCreationState

    data object RequestInProgress : PdfCertifiedLogCreator.PdfGenerationState()

    data object ExportCancelled : PdfCertifiedLogCreator.PdfGenerationState()

    data class ShowError(val message: String) : PdfCertifiedLogCreator.PdfGenerationState()
}
