package com.solnonia.vtlib.activities.send_email_activity

import com.google.gson.JsonObject
import com.solnonia.vtlib.model.impl.CarrierInformation

/** A PDF sent with an e-mail: its file name and its content in Base64. */
data class PdfAttachment(val fileName: String, val base64: String)

/** The carbon-copy recipient of an e-mail alert. */
data class EmailAlertCc(val email: String)

/** The body of the server's e-mail alert call (the e-mail screen's server send). */
data class EmailAlertRequest(
    val vinNumber: String,
    val tripInfo: JsonObject,
    val violationInfo: List<JsonObject>,
    val emailTo: String,
    val emailCc: EmailAlertCc,
    val driverName: String?,
    val emailSubject: String,
    val emailBody: String,
    val emailAttachments: List<PdfAttachment>,
    val carrierInfo: CarrierInformation?,
)

/** The server's reply to an e-mail alert. */
data class EmailAlertResponse(val message: String)
