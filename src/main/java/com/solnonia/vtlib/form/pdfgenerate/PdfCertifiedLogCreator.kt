/*
 * Builds log PDFs for a list of dates and reports the outcome as a PdfGenerationState. The public
 * entry moves the work onto the IO dispatcher, then loads the dailies from the session cache,
 * reads active malfunctions and diagnostics, and narrows and end-times the driver history. A
 * Canada inspection request goes to one creator in a single call for all dates. Any other type
 * produces one call per daily, to the HTML creator or the plain creator depending on the user's
 * PDF generation mode.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.app.Activity
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.withContext

class PdfCertifiedLogCreator(
    private val canOutputFilePdfCreator: CanOutputFilePdfCreator,
    private val dailyLogHtmlPdfCreator: DailyLogHtmlPdfCreator,
    private val dailyLogPdfCreator: DailyLogPdfCreator,
    private val dvirUtil: DvirUtil,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider

) {

    /**
     * Result states for a run; GenerationSuccess and GenerationFailure also carry the shared
     * PdfCreationState Success and Failure markers.
     */
    sealed class PdfGenerationState : PdfCreationState {
        data class NotStarted(private val message: String = "") : PdfGenerationState()
        data class Started(private val message: String = "") : PdfGenerationState()
        data class GenerationSuccess(
            val resultCode: Int,
            override val comment: String,
            val dates: List<RLocalDate>
        ) : PdfGenerationState(), PdfCreationState.Success

        data class GenerationFailure(private val e: Throwable) : PdfGenerationState(), PdfCreationState.Failure
    }

    /**
     * Wraps generatePdf in withContext on the IO dispatcher, because the malfunction lookups block
     * their thread until the database observables emit.
     */
    suspend fun generatePdfsForDates(
        dates: List<RLocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<DriverHistory>,
        session: UserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int = Activity.RESULT_OK,
        certifyLogs: Set<RLocalDate> = emptySet(),
        nineDigitFilenameSuffix: String? = null
    ): PdfGenerationState = withContext(dispatcherProvider.io) {
        generatePdf(
            dates,
            type,
            historyList,
            session,
            comment,
            hasVbusConnection,
            resultCode,
            certifyLogs,
            nineDigitFilenameSuffix
        )
    }

    private suspend fun generatePdf(
        dates: List<RLocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<DriverHistory>,
        session: UserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int,
        certifyLogs: Set<RLocalDate>,
        nineDigitFilenameSuffix: String?
    ): PdfGenerationState {
        val dailyList: List<DriverDaily> = session.driverDailyCache.getDailies(dates)
        // Collects the ids of every vehicle used across all dailies, so the malfunction queries
        // cover each one once.
        val assetIds = dailyList.flatMap { it.vehicleHistory }.map { it.id }.toSet()

        // Malfunctions and diagnostics are looked up as of the end of the latest daily
        val time: RDateTime = dailyList.maxByOrNull { it.toEndOfDay() }?.toEndOfDay() ?: RDateTime.now()
        // blockingFirst waits for the first emission and uses only that list.
        val malfunctionList: List<EldMalfunction> =
            eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(assetIds, time)
                .blockingFirst()
        val diagnosticList: List<EldMalfunction> =
            eldMalfunctionDbHelper.getAllActiveDiagnosticsObservable(
                session.getUserServerId(),
                assetIds,
                time
            )
                .blockingFirst()

        // Keeps only ELD-mode histories unless the account allows the AOBRD feature, and copies
        // each kept entry before setEndTimes runs on the list.
        val historiesScoped = historyList
            .filter { canOutputFilePdfCreator.acctPropUtil.allowAobrdFeature || it.regulationMode.isELD() }
            .map { it.copy() }

        val modifiedHistory = historiesScoped
            .setEndTimes()
            .toList()

        when (type) {
            // Inspection output gets all dates and the unfiltered malfunction and diagnostic lists
            // in one call.
            PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION -> {
                canOutputFilePdfCreator.forwardToGeneratePdf(
                    comment, dates, modifiedHistory, session, session.rHosAlg,
                    hasVbusConnection, malfunctionList, diagnosticList, nineDigitFilenameSuffix
                )
            }
            else -> {
                // Each daily gets its own certified DVIRs and its own certify flag; for example,
                // with dates A and B and certifyLogs holding only A, A's PDF is certified and B's
                // is not.
                dailyList.forEach { daily ->
                    val dvirList = session.certifiedDvirCache.getAllCertifiedDvirByDaily(daily)
                    val certify = certifyLogs.contains(daily.logDate)
                    when (session.userPrefs.pdfGenerationMode) {
                        // Optimized mode narrows malfunctions and diagnostics to the current daily
                        // and also passes the plain creator to the HTML creator.
                        AbstractPdfCreator.PdfGenerationMode.OPTIMIZED -> {
                            val filteredMalfunctionList = malfunctionList.filterByDaily(daily)
                            val filteredDiagnosticList = diagnosticList.filterByDaily(daily)

                            dailyLogHtmlPdfCreator.forwardToPdfGeneration(
                                daily, session, modifiedHistory, dvirList,
                                session.rHosAlg, filteredMalfunctionList,
                                filteredDiagnosticList, certify, dailyLogPdfCreator
                            )
                        }
                        else -> {
                            // Other modes pass no malfunction or diagnostic data.
                            dailyLogPdfCreator.forwardToPdfGeneration(
                                daily, session, modifiedHistory,
                                dvirList, certify
                            )
                        }
                    }
                }
            }
        }
        // Success is returned for both branches and echoes the requested dates, including any for
        // which no daily was found.
        return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
    }
}
