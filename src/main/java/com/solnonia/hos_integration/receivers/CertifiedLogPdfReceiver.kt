/*
 * Returns the PDF report of a certified daily log for the date in CL_DATE. The date must parse,
 * must not be later than today in the default time zone, and its daily log must be certified. A
 * PDF already on disk is answered at once through sendPdfFileResponse. Otherwise
 * CertifiedLogPdfGeneratorActivity is started with the request's action and extras.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

class CertifiedLogPdfReceiver(context: Context, intent: Intent, session: UserSession) :
    AbstractReceiver<String?>(context, intent, session) {

    override fun go() {

        // LocalDate.parse expects an ISO date such as yyyy-MM-dd. A missing extra and an
        // unparsable value both end up in the catch.
        val certifiedLogDate = try {
            KotlinxLocalDate(
                LocalDate.parse(
                    requestIntent.getStringExtra("CL_DATE")
                        ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                )
            )
        } catch (e: Exception) {
            // The exception message becomes the description, or an empty string when the message
            // is null.
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, e.message.orEmpty())
            null
        }

        // No-session failures were already sent at construction, and parse failures in the catch,
        // so this only stops.
        if (!isDriverLoggedIn || certifiedLogDate == null) return

        val currentLocalDateTime = Clock.System.now().toLocalDateTime(RTimeZone.default.inner)
        // Only dates after today's local date are rejected, so today's log is allowed.
        if (certifiedLogDate > KotlinxLocalDate(currentLocalDateTime.date)) {
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, "Log with date ['$certifiedLogDate'] was not yet exists")
            return
        }

        // The daily log comes from the session's cache for that date.
        val daily = userSession.driverDailyCache.getDaily(certifiedLogDate)
        if (!daily.certified) {
            sendFailure(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED, "Log was not yet certified, cannot retrieve its pdf report")
            return
        }

        // The file is looked up for the English version of the report.
        val certifiedLogFilePath =
            VtFileUtils.getCertifiedLogFile(context, daily, VtLanguage.ENGLISH)

        if (certifiedLogFilePath.exists()) {
            sendPdfFileResponse(context, requestIntent, certifiedLogFilePath, certifiedLogDate)
        } else {
            // The generator activity gets the original action and every extra, so it has what it
            // needs to answer the same request.
            val intent = Intent(context, CertifiedLogPdfGeneratorActivity::class.java)
            intent.action = requestIntent.action
            intent.putExtras(requestIntent)
            // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. MULTIPLE_TASK
            // allows a separate task per request.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Also reachable from outside this receiver, for replying once a PDF exists.
         */
        fun sendPdfFileResponse(
            context: Context,
            requestIntent: Intent,
            file: File,
            certifiedLogDate: RLocalDate
        ) {
            // The file is shared as a Uri rather than a path.
            val uri: Uri = VtFileUtils.generateUri(context, file)
            val resultIntent = Intent(requestIntent.action + "_RESULT")
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            // This cast throws ClassCastException for any other RLocalDate implementation.
            resultIntent.putExtra("CL_DATE", (certifiedLogDate as KotlinxLocalDate).inner.toString())
            resultIntent.putExtra("HOS_EXTRA_CL_PDF_FILE", uri)
            resultIntent.putExtra("RESULT_DESC", "PDF Certified success")
            // Adds the request's counter, request code, user id, success code and an empty
            // description, then broadcasts to each matching receiver.
            AbstractReceiver.sendSuccess(context, resultIntent, requestIntent, "")
        }
    }
}
