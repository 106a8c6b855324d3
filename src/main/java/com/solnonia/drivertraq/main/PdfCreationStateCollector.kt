/*
 * Turns each PDF generation state into a UI step on the dashboard fragment. The progress dialog
 * opened on Started is stored on the owner, so a later success or failure state can close it
 * before e-mailing the logs or showing the failure dialog. Any other state is ignored.
 */
package com.solnonia.drivertraq.main

import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows progress while a missing PDF is generated, then e-mails the certified logs or reports the failure.
 */
internal class PdfCreationStateCollector(
    private val owner: HosDashboardFragment
) : FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {
    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                // The dialog is kept in the owner's progressDialog field because only that field
                // links this state to the dismissal done by later states.
                owner.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    owner.parentFragmentManager, owner.getString(R.string.generating_missing_pdf)
                )
            }
            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // The ?. skips dismissal when no dialog was recorded, and allowing state loss
                // keeps the dismissal working after the fragment has saved its state.
                owner.progressDialog?.dismissAllowingStateLoss()
                // Sends the owner's previousCertifiedLogs as a Certification e-mail, with the
                // comment carried by the success state.
                owner.driverDailyUtil.sendEmail(
                    owner.userSession,
                    owner.previousCertifiedLogs,
                    SendEmailActivityDialog.SendType.Certification,
                    value.comment
                )
            }
            is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                owner.progressDialog?.dismissAllowingStateLoss()
                PdfCertifiedLogViewModel.showPdfFailedDialog(
                    owner.appContext, owner.isResumed, owner.parentFragmentManager
                )
            }
            else -> {}
        }
        return
    }
}
