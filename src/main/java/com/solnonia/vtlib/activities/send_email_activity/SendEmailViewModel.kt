/*
 * Sends an email through one of several paths and shows the outcome to the user as a toast.
 * sendEmail launches on the application-wide scope and picks a path from the account's email
 * service provider setting. It either hands the message to EmailUtil on the device or calls one of
 * three server senders. Each server sender moves to the IO dispatcher and builds a request from
 * the intent extras, the attached URIs and the signed-in user, carrier or vehicle held in
 * ApplicationState. localeContext must be assigned before sendEmail runs, because its first toast
 * reads a string from it.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate

/**
 * accountGeneral and userUtils are taken as constructor parameters but not kept as properties, so
 * no method here can reach them.
 */
class SendEmailViewModel(
    accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val applicationState: ApplicationState,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    val emailUtil: EmailUtil,
    private val okHttpHelper: OkHttpHelper,
    userUtils: UserUtils
) : ViewModel() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the owner
     * must set it before any send.
     */
    lateinit var localeContext: Context

    suspend fun sendEmailViaCertifiedLogSender(
        toEmail: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>?,
        extras: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        // A missing extras bundle, or a value of another type, gives a null log date, which is
        // passed on as null. The vehicle name defaults to empty and the immediate flag to false.
        val logDate = extras?.getSerializable(SendEmailActivityDialog.EXTRA_LOG_DATE) as? LocalDate
        val vehicleName = extras?.getString(SendEmailActivityDialog.EXTRA_VEHICLE_NAME) ?: ""
        val isImmediate = extras?.getBoolean(SendEmailActivityDialog.EXTRA_IMMEDIATE) ?: false

        val serializedLogSet = urisToAttach?.map { it.toString() }
        // This is null only when no URI list was given. An empty list still goes on to send a
        // request with no logs.
        if (serializedLogSet == null) {
            return@withContext localeContext.getString(R.string.failed_to_prepare_email_attachments)
        }

        val carrierId = applicationState.getSignedInUserCarrierId()
        val env = applicationState.getSelectedAccountProps().environment.toString()

        // get() blocks the IO thread until the request completes, and the returned string becomes
        // the toast text unchanged.
        return@withContext okHttpHelper.sendLogsViaEmail(
            toEmail = toEmail,
            logDate = logDate,
            vehicleName = vehicleName,
            isImmediate = isImmediate,
            carrierId = carrierId,
            body = emailBody,
            logs = serializedLogSet,
            requestedBy = applicationState.getSignedInUser()?.fullName ?: "",
            env = env
        ).get()
    }

    suspend fun sendEmailViaDvirSender(
        toEmail: String,
        urisToAttach: ArrayList<Uri>?,
        extras: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        // Each URI is read and Base64-encoded into a PdfAttachment named via the content resolver.
        // A null list becomes no attachments, and the inner withContext stays on the same
        // dispatcher.
        val pdfAttachments = urisToAttach?.map {
            val base64 = withContext(dispatcherProvider.io) {
                FileUtils.createBase64FromUri(it, appContext.contentResolver)
            }
            PdfAttachment(FileUtils.getFileName(it, appContext.contentResolver), base64)
        } ?: emptyList()

        val vehicleName = extras?.getString(SendEmailDvirActivity.EXTRA_VEHICLE_NAME) ?: ""
        // Unlike the log sender, a missing or mistyped date falls back to today's date.
        val dvirDate = extras?.getSerializable(SendEmailDvirActivity.EXTRA_DVIR_DATE) as? LocalDate ?: LocalDate.now()
        val carrier = applicationState.getSignedInUserCarrier()?.carrierName ?: ""

        return@withContext okHttpHelper.sendDvirsViaEmail(
            toEmail = toEmail,
            dvirDateDateOnly = dvirDate,
            carrier = carrier,
            vehicle = vehicleName,
            driver = applicationState.getSignedInUser()?.fullName ?: "",
            attachments = pdfAttachments
        ).get().ifEmpty {
            // An empty response string is replaced by the generic failure message, so the user
            // never sees a blank toast.
            localeContext.getString(R.string.send_email_failed)
        }
    }

    suspend fun sendEmailViaEmailAlert(
        toEmail: String,
        ccEmail: String,
        subject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>?
    ): String = withContext(dispatcherProvider.io) {
        // Attachments are built the same way as for DVIRs, one Base64 PdfAttachment per URI.
        val pdfAttachment = urisToAttach?.map { uri ->
            val base64 = withContext(dispatcherProvider.io) {
                FileUtils.createBase64FromUri(uri, appContext.contentResolver)
            }
            PdfAttachment(FileUtils.getFileName(uri, appContext.contentResolver), base64)
        } ?: emptyList()

        // Trip info and violations are sent empty, and the whole CC string goes into one
        // EmailAlertCc without being split on commas. Only the response message is returned.
        return@withContext okHttpHelper.sendEmailAlert(
            EmailAlertRequest(
                vinNumber = applicationState.selectedVehicle?.vin ?: "",
                tripInfo = JsonObject(),
                violationInfo = listOf(),
                emailTo = toEmail,
                emailCc = EmailAlertCc(ccEmail),
                driverName = applicationState.getSignedInUser()?.fullName,
                emailSubject = subject,
                emailBody = emailBody,
                emailAttachments = pdfAttachment,
                carrierInfo = applicationState.getSignedInUserCarrier()
            )
        ).get().message
    }

    fun sendEmail(
        toEmail: String,
        ccEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>?,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        type: SendEmailActivityDialog.SendType,
        extras: Bundle?
    ) {
        applicationScope.launch {
            // This toast appears before the provider is chosen, so it shows even when sending
            // later fails.
            Toast.makeText(appContext, localeContext.getString(R.string.send_email_message), Toast.LENGTH_LONG).show()

            val result: String = when (accountPropUtils.emailServiceProvider) {
                EmailServiceProvider.MOBILE ->
                    emailUtil.sendEmail(
                        toEmail.split(',').toTypedArray(),
                        ccEmail.split(',').toTypedArray(),
                        emailSubject,
                        emailBody,
                        urisToAttach?.let { ArrayList<android.os.Parcelable>(it) }
                    )
                // Server side: roadside inspections with a CC go out as an email alert
                EmailServiceProvider.SERVER ->
                    if (type == SendEmailActivityDialog.SendType.RoadsideInspection && ccEmail.isNotBlank())
                        // A roadside inspection with a non-blank CC takes priority over a DVIR
                        // attachment type. Any other case goes to the certified log sender.
                        sendEmailViaEmailAlert(toEmail, ccEmail, emailSubject, emailBody, urisToAttach)
                    else if (attachmentType == SendEmailActivityDialog.AttachmentType.DVIR)
                        sendEmailViaDvirSender(toEmail, urisToAttach, extras)
                    else
                        sendEmailViaCertifiedLogSender(toEmail, emailBody, urisToAttach, extras)
            }

            // Shows whatever text the chosen path returned, whether it reports success or an
            // error.
            Toast.makeText(appContext, result, Toast.LENGTH_LONG).show()
        }
    }
}
