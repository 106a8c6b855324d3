package com.solnonia.vtlib.events

import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel.GenerationType
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

suspend fun generatePdfs(
    certifiedDriverEvents: MutableList<DriverEvent>,
    generationType: GenerationType,
    viewModel: PdfCertifiedLogViewModel,
    userSession: UserSession,
    eventIds: Set<Long>,
    dates: MutableList<Date>,
    driverComments: String,
    remarksGpsLocationProvider: Int,
    scope: CoroutineScope

) {
    try {
        // Copied so that adding certify events never changes the caller's list.
        val combinedDriverEvents = mutableListOf<DriverEvent>().apply { addAll(certifiedDriverEvents) }
        // Certify events are created and included only when certifying.
        if (generationType == GenerationType.CERTIFYING_LOG) {
            val certifiedEvent = viewModel.createCertifyEvent(userSession, eventIds)
            combinedDriverEvents.addAll(certifiedEvent)
        }

        val generationSuccess = viewModel.pdfCertifiedLogCreator.generatePdfsForDates(
            dates, generationType, combinedDriverEvents, userSession,
            driverComments, true, remarksGpsLocationProvider, eventIds
        ) as GenerationSuccess

        viewModel._pdfCreationState.value = generationSuccess
    } catch (e: Exception) {
        Timber.tag(scope.getTAG()).e(e, "PDF Generation Failed")
        viewModel.crashlytics.recordException(e)
        viewModel._pdfCreationState.value = GenerationFailure(e)
    }
}
