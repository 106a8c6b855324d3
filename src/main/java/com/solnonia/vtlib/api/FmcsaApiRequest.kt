/*
 * Sends ELD records to remote endpoints through the shared OkHttpHelper, with each endpoint path
 * taken from a string resource. Submissions are posted as JSON and pings are GET requests, and
 * Gson parses the JSON reply of both. The two email calls post multipart forms that hold the
 * exported files. Each call reads the device's debug flag from the preferences when it runs, and
 * the non-Canadian email also saves a copy of its PDF per account before sending.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.VtFileUtils

import java.io.File
import java.io.IOException

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class FmcsaApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    private val devicePrefs: VtDevicePreferences
) {

    /**
     * Only the application context is kept; it resolves the endpoint paths and the external
     * storage folder.
     */
    private val appContext = context.applicationContext

    suspend fun submit(account: Account, submitModel: FmcsaSubmitModel): FmcsaResponseModel? {
        val jsonString = gson.toJson(submitModel, FmcsaSubmitModel::class.java)
        val body = jsonString.toRequestBody(OkHttpHelper.MEDIA_TYPE_JSON)
        val apiRequestPath = appContext.getString(R.string.api_fmcsa_submit)
        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, body)
        val response = okHttpHelper.executeCall(call)
        // Returns null when the response has no body. Otherwise the body is closed after parsing,
        // and malformed JSON is rethrown as a VtParseException.
        return response.body?.use { body ->
            try {
                gson.fromJson<FmcsaResponseModel>(body.charStream(), TypeToken.get(FmcsaResponseModel::class.java))
            } catch (e: JsonSyntaxException) {
                throw VtParseException(ErrorCode.ParsingException, "Error parsing JSON.", e)
            }
        }
    }

    suspend fun sendCanadianEmail(
        account: Account,
        recipientEmail: String,
        subject: String,
        csvFile: File,
        pdfFile: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        emailMsg: String,
        launchedDevice: VbusDevice
    ) {
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Unlike sendEmail, the recipient, subject and ELD ids travel as request headers rather
        // than form fields, and the debug flag is a header too.
        val headers: MutableMap<String, String> = HashMap()
        headers["recipient"] = recipientEmail
        headers["subject"] = subject
        headers["eld-identifier"] = eldIdentifier
        headers["eld-registration-id"] = eldRegistrationId
        headers["device-combination"] = "ANDROID.${launchedDevice.name}"
        if (devicePrefs.isDebugModeInternal) headers["debug"] = "true"

        // The CSV goes in part eld-file-1 and the PDF in eld-file-2, and each keeps its file name.
        requestBodyBuilder.addFormDataPart(
            "eld-file-1",
            csvFile.name,
            csvFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_CSV)
        )
        requestBodyBuilder.addFormDataPart(
            "eld-file-2",
            pdfFile.name,
            pdfFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF)
        )
        requestBodyBuilder.addFormDataPart("email-message", emailMsg)

        val apiRequestPath = appContext.getString(R.string.api_ccmta_email)
        val body = requestBodyBuilder.build()
        val call = okHttpHelper.buildPdfPostRequest(account, apiRequestPath, body, headers)
        // The response is not read, and nothing is returned to the caller.
        okHttpHelper.executeCall(call)
    }

    @Throws(IOException::class)
    suspend fun sendEmail(
        account: Account,
        pdfFile: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        emailMsg: String,
        launchedDevice: VbusDevice
    ) {
        // Only the device combination is a header here; a device named X gives the value
        // ANDROID.X.
        val headers = mapOf("device-combination" to "ANDROID.${launchedDevice.name}")

        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBodyBuilder.addFormDataPart("eld-identifier", eldIdentifier)
        requestBodyBuilder.addFormDataPart("eld-registration-id", eldRegistrationId)

        requestBodyBuilder.addFormDataPart(
            "eld-file",
            pdfFile.name,
            pdfFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF)
        )
        requestBodyBuilder.addFormDataPart("email-message", emailMsg)

        // In debug mode the form gains a debug field, and the PDF is copied before the request is
        // built, so a failed copy throws before anything is sent.
        if (devicePrefs.isDebugModeInternal) {
            requestBodyBuilder.addFormDataPart("debug", "true")
            val assetId = account.name
            // Keep a local copy of the sent file per account in debug mode
            val dir = VtFileUtils.makeDir(
                File("${VtFileUtils.getExtStorageDir(appContext)}/FMCSA Logs").toString() + "/" + assetId
            )
            val copy = File(dir, pdfFile.name)
            pdfFile.inputStream().use { input ->
                copy.outputStream().use { output ->
                    val buffer = ByteArray(1024)
                    var n: Int
                    // read returns -1 at end of file, which ends the loop, and each pass writes
                    // only the n bytes actually read.
                    while (input.read(buffer).also { n = it } > 0) {
                        output.write(buffer, 0, n)
                    }
                }
            }
        }

        val apiRequestPath = appContext.getString(R.string.api_fmcsa_email)
        val body = requestBodyBuilder.build()
        val call = okHttpHelper.buildPdfPostRequest(account, apiRequestPath, body, headers)
        okHttpHelper.executeCall(call)
    }

    suspend fun ping(
        account: Account,
        eldIdentifier: String,
        eldRegistrationId: String,
        launchedDevice: VbusDevice
    ): FmcsaPingResponseModel? {
        // The ELD ids and the device combination go to the GET request builder as arguments
        // instead of a body.
        val args = mapOf(
            "eld-identifier" to eldIdentifier,
            "eld-registration-id" to eldRegistrationId,
            "device-combination" to "ANDROID.${launchedDevice.name}"
        )

        val apiRequestPath = appContext.getString(R.string.api_fmcsa_ping)
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, args)
        val response = okHttpHelper.executeCall(call)
        return response.body?.use { body ->
            try {
                // This return exits ping directly with the parsed model. A missing body still
                // yields null, and bad JSON yields a VtParseException.
                return gson.fromJson<FmcsaPingResponseModel>(
                    body.charStream(),
                    TypeToken.get(FmcsaPingResponseModel::class.java)
                )
            } catch (e: JsonSyntaxException) {
                throw VtParseException(ErrorCode.ParsingException, "Error parsing JSON.", e)
            }
        }
    }
}
