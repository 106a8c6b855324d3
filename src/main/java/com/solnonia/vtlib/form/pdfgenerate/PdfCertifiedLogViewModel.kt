/*
 * Generates PDFs of driver logs for a set of dates and publishes the progress as a state flow that
 * starts at NotStarted. forwardToPdfGeneration publishes Started, then runs a block in
 * viewModelScope. For CERTIFYING_LOG, that block adds a new certify history per date to the
 * caller's events. It then asks pdfCertifiedLogCreator for the PDFs and publishes
 * GenerationSuccess or GenerationFailure. onFragmentRestarted sets the state back to NotStarted,
 * and the companion helpers show the progress and failure dialogs that screens pair with these
 * states.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class PdfCertifiedLogViewModel(
    private val acctPropUtils: AccountPropertyUtil,
    private val applicationState: ApplicationState,
    val crashlytics: FirebaseCrashlytics,
    private val eventFactory: EventFactory,
    val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : ViewModel() {
    /**
     * Backing flow that the generation block writes through its view model parameter; the public
     * pdfCreationState exposes it read-only.
     */
    val _pdfCreationState =
        MutableStateFlow<PdfCertifiedLogCreator.PdfGenerationState>(PdfCertifiedLogCreator.PdfGenerationState.NotStarted())
    val pdfCreationState: StateFlow<PdfCertifiedLogCreator.PdfGenerationState> = _pdfCreationState

    fun onFragmentRestarted() {
        // A collector that resubscribes after this sees NotStarted rather than the previous
        // success or failure.
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.NotStarted()
    }

    /**
     * note and exceptionCode reach the creator as driverComments and remarksGpsLocationProvider,
     * and exceptionCode defaults to -1. Started is set synchronously before launching, so
     * collectors see it before any result.
     */
    fun forwardToPdfGeneration(
        historyList: MutableList<DriverHistory>,
        generationType: GenerationType,
        dvirs: List<Dvir>,
        userSession: UserSession,
        note: String = "",
        exceptionCode: Int = -1,
        dates: Set<RLocalDate> = setOf(),
    ) {
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.Started()

        // The work is cancelled if the view model is cleared, since viewModelScope is cancelled
        // then.
        viewModelScope.launch {
            forwardToPdfGenerationBlock(
                dvirs,
                generationType,
                this@PdfCertifiedLogViewModel,
                userSession,
                dates,
                historyList,
                note,
                exceptionCode
            )
        }
    }

    /**
     * Returns one certify history per date, leaving out dates whose history comes back null, and
     * returns an empty list outright when the regulation mode is not ELD.
     */
    suspend fun createCertifyEvent(
        userSession: UserSession,
        dates: Set<RLocalDate>
    ): List<DriverHistory> {
        val driverHistoryList: MutableList<DriverHistory> = mutableListOf()
        val vehicle = applicationState.selectedVehicle
        // With no selected vehicle, the mode defaults to ELD, so certify events are still created.
        val regulationMode = vehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

        if (regulationMode.isNotELD()) return emptyList()

        // A single vbus snapshot is read once and shared by every date's event.
        val vbusData = vbusChangedEvents.value.vbusData

        dates.forEach { date: RLocalDate ->

            val now = RDateTime.now()
            val driverHistory =
                withContext(eventFactory.dispatcherProvider.io) {
                    createDriverHistory(
                        userSession,
                        eventFactory,
                        vbusData,
                        date,
                        now
                    )
                }

            if (driverHistory != null) {
                driverHistoryList.add(driverHistory)
            }
        }
        return driverHistoryList
    }

    /**
     * The parameters are renamed from the public call: historyList becomes certifiedDriverEvents,
     * note becomes driverComments, and exceptionCode becomes remarksGpsLocationProvider.
     */
    private suspend fun forwardToPdfGenerationBlock(
        dvirs: List<Dvir>,
        generationType: GenerationType,
        viewModel: PdfCertifiedLogViewModel,
        userSession: UserSession,
        dates: Set<RLocalDate>,
        certifiedDriverEvents: MutableList<DriverHistory>,
        driverComments: String,
        remarksGpsLocationProvider: Int
    ) {
        try {
            // Copies the caller's list, so adding certify events never changes the list passed to
            // forwardToPdfGeneration.
            val combinedDriverEvents = mutableListOf<DriverHistory>().apply { addAll(certifiedDriverEvents) }
            if (generationType == GenerationType.CERTIFYING_LOG) {
                val certifiedEvent = viewModel.createCertifyEvent(userSession, dates)
                combinedDriverEvents.addAll(certifiedEvent)
            }

            // If the creator returns any state other than GenerationSuccess, the cast throws
            // ClassCastException, and the catch below turns it into GenerationFailure.
            val generationSuccess = viewModel.pdfCertifiedLogCreator.generatePdfsForDates(
                dates.toList(), generationType, combinedDriverEvents, userSession,
                driverComments, true, remarksGpsLocationProvider, dates
            ) as PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess

            viewModel._pdfCreationState.value = generationSuccess
        } catch (e: Exception) {
            // Every exception is logged, recorded to Crashlytics and published as
            // GenerationFailure carrying that exception.
            Timber.tag(TAG).e(e, "PDF Generation Failed")
            viewModel.crashlytics.recordException(e)
            viewModel._pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure(e)
        }
    }

    /** Each successful generation, with the comment it was started with. */
    val pdfGenerationCompleted: Flow<PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess> =
        pdfCreationState.filterIsInstance()

    /**
     * Only CERTIFYING_LOG changes behaviour here, by creating certify events; the other types are
     * just passed on to the creator.
     */
    enum class GenerationType {CERTIFYING_LOG, MISSING_PDF, CANADA_INSPECTION }

    companion object {
        /** Shows a progress dialog with [message] while PDFs are generated. */
        fun showProgressDialog(fragmentManager: FragmentManager, message: String): ProgressDialogFragment =
            ProgressDialogFragment.newInstance(message = message).also { it.showDialog(fragmentManager, "PdfProgressDialog") }

        /** Tells the user the PDFs could not be generated; nothing is shown while the screen is not resumed. */
        fun showPdfFailedDialog(context: Context, isResumed: Boolean, fragmentManager: FragmentManager) {
            // Returns before building the dialog, so a failure while the screen is not resumed
            // leaves no dialog behind.
            if (!isResumed) return
            ErrorDialog.newInstance(context.getString(R.string.error_pdf_generation_failed))
                .show(fragmentManager, "PdfFailedDialog")
        }
    }
}

/**
 * Records the driver's certification of the log of [date] as a Certify history at [time], through
 * the factory's scope and vbus streams like the factory's own events.
 */
private suspend fun createDriverHistory(
    userSession: UserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    date: RLocalDate,
    time: RDateTime
): DriverHistory? = DriverCertifyEvent(
    userSession,
    eventFactory.applicationScope,
    vbusData,
    date,
    time,
    eventFactory.vbusConnectionChangedEvents,
    eventFactory.vbusChangedEvents,
).addEvent()
