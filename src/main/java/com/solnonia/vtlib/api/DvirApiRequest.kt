/*
 * Sends DVIR records to the server and handles their signature images and generated PDF reports.
 * Both create and update go through uploadDvir. It packs the DVIR JSON and every signature that
 * still lacks a server id into one multipart form, then copies the returned signature ids back
 * onto the local signature objects. Afterwards the local id is put back on the returned DVIR, and
 * if that DVIR is certified its PDF is uploaded. A failed PDF upload is stored as a
 * FailedResourceSync row, which retryUploadPdf later retries, counts or drops depending on the
 * error type.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context


import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.File
import java.io.IOException

import com.solnonia.vtlib.util.LocaleLoader



import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MultipartBody

import timber.log.Timber

/**
 * Responses are parsed into Dvir by a JsonConverter over the given Gson, and apiPath becomes the
 * base path used by uploadDvir and getLatestByEquipmentId.
 */
class DvirApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val failedResourceSyncDao: FailedResourceSyncDao_Impl,
    val parserUtils: ParserUtils
) :
    OkHttpApiRequest<Dvir>(
        okHttpHelper,
        apiPath,
        JsonConverter(Dvir::class.java, gson, dispatcherProvider)
    ) {
    /**
     * All file lookups and string resources below go through the application context, so no
     * shorter-lived context passed in is held by this object.
     */
    val appContext: Context = context.applicationContext

    /**
     * Makes sure the media files of the signatures of this DVIR exist in the DVIR signature directory.
     */
    suspend fun checkForSignatures(account: Account, dvir: Dvir) {
        val signatureDir = VtFileUtils.getDvirSignatureDir(appContext)

        // Each of the three signature slots is optional, and a null slot is simply skipped; all
        // three are checked against the same signature directory.
        dvir.signature?.let {
            parserUtils.checkSignatureMediaFileExists(it, account, signatureDir)
        }

        dvir.mechanicSignature?.let {
            parserUtils.checkSignatureMediaFileExists(it, account, signatureDir)
        }

        dvir.reviewingDriverSignature?.let {
            parserUtils.checkSignatureMediaFileExists(it, account, signatureDir)
        }
    }

    suspend fun doPdfUpload(dvir: Dvir, file: File, account: Account) {
        // The DVIR start time is formatted as ISO 8601 and sent with the inspection type as plain
        // form fields next to the PDF file.
        val startTime = DateParser.iso8601F.print(dvir.startTime)

        val multiPartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("file", file.name, file.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF))
            addFormDataPart("dvir-timestamp", startTime)
            addFormDataPart("dvir-type", dvir.inspectionType.name)
        }.build()

        val url = appContext.getString(R.string.api_dvir_reports)
        val value = okHttpHelper.buildPdfPostRequest(account, url, multiPartBody, hashMapOf<String, Any>())
        // The response content is never read, so it is closed at once to release the connection;
        // failures reach callers only as exceptions.
        okHttpHelper.executeCall(value).close()
    }

    /**
     * Since the [Dvir] properties and [Dvir.signature] can be edited, we keep a reference of the
     * serverIds so we can update our records after upload.
     * @param signatures HashMap where the key is the property name, and the value is signature.
     * @param serverSignature the server response object with updated serverIds.
     */
    fun updateSignatureServerIds(
        signatures: HashMap<String, DvirSignature>,
        serverSignature: DvirSignature?
    ) {
        if (serverSignature != null) {
            // The "encr_" prefix is stripped so the name matches the keys uploadSignature put in
            // the map, e.g. a server name "encr_signature" finds the local entry "signature".
            val name = serverSignature.name.removePrefix("encr_")
            signatures[name]?.run {
                // The ids are swapped: the local signature learns its server id, while the server
                // object takes the local id so the returned DVIR refers to the local signature
                // row.
                serverId = serverSignature.id
                serverSignature.id = id
            }
        }
    }

    suspend fun getLatestByEquipmentId(
        account: Account,
        equipmentId: Long,
        parameters: HashMap<String, Any?> = hashMapOf()
    ): VtResponseBody<Dvir?> {
        // For equipment id 42 this requests apiRequestPath followed by "/latest/42".
        val url = "$apiRequestPath/latest/$equipmentId"
        val value = okHttpHelper.buildGetRequest(account, url, parameters)

        val response = okHttpHelper.executeCall(value)
        return getSingleModelFromResponse(response, account)
    }

    override suspend fun processConvertedValues(
        list: MutableList<Dvir>,
        account: Account
    ) {
        // Runs for every converted DVIR, so the signature media files are checked before the
        // caller uses the list.
        list.forEach { dvir ->
            checkForSignatures(account, dvir)
        }
    }

    suspend fun retryUploadPdf(
        account: Account,
        failedResourceSync: FailedResourceSync,
        dvir: Dvir
    ) {
        // A stored failure is only still worth retrying if the DVIR is certified and has not been
        // edited since the failure was recorded; otherwise the row is stale and is removed.
        val isDvirCertifiedAndUnchanged = dvir.isCertified() && failedResourceSync.objectLastChangedDate.isEqual(dvir.lastChangedDate)
        val file = File(failedResourceSync.absolutePath)
        if (!isDvirCertifiedAndUnchanged || !file.exists()) {
            failedResourceSyncDao.delete(failedResourceSync.id)
        } else {
            try {
                doPdfUpload(dvir, file, account)
                failedResourceSyncDao.delete(failedResourceSync.id)
            } catch (e: Exception) {
                // IO and recoverable server errors leave the row untouched and are not counted, so
                // such failures can be retried without limit.
                if (e is IOException || e.cause is IOException || e is RecoverableServerException) {
                    return
                }

                // Other errors are counted. The count starts at 0, so failures one to five raise
                // it to 5, and the sixth such failure finds 5 < 5 false, drops the row and reports
                // the error.
                if (failedResourceSync.numNonIoFailures < MAX_NUM_TRIES) {
                    failedResourceSync.numNonIoFailures = failedResourceSync.numNonIoFailures + 1
                    failedResourceSyncDao._update(failedResourceSync)
                } else {
                    failedResourceSyncDao.delete(failedResourceSync.id)
                    val reportErrorException =
                        VtReportErrorException("Failed to upload DVIR report with server id ${dvir.serverId} after $MAX_NUM_TRIES attempts", e)
                    Timber.tag(TAG)
                        .e(reportErrorException, "Error uploading DVIR report")
                    FirebaseCrashlytics.getInstance().recordException(reportErrorException)
                }
            }
        }
    }

    /**
     * Uploads a DVIR as multipart form data together with its signatures that have no server id yet.
     *
     * Whether the server treats the request as a POST or a PUT is decided by the "_method" parameter,
     * which depends on whether the DVIR already has a server id. The server ids of the returned
     * signatures are written back to the local signatures.
     */
    suspend fun uploadDvir(
        account: Account,
        dvir: Dvir
    ): VtResponseBody<Dvir?> {
        // The DVIR is serialized as a one-element list and sent as a "json" form part without a
        // file name.
        val json = converter.convertRequestBody(mutableListOf(dvir))
        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("json", null, json)
        }
        val parameters = hashMapOf<String, Any?>()

        // Add HTTP method override
        val methodName = if (dvir.serverId == null) "POST" else "PUT"
        // The request itself is built with buildPostRequest, so this parameter is what tells the
        // server to treat it as a create or an update.
        parameters["_method"] = methodName

        val signatures = hashMapOf<String, DvirSignature>()
        // Each call adds a part only for a signature with no server id whose file exists, and
        // records the sent object under its stripped name for the id write-back below.
        uploadSignature(dvir.signature, multipartBody, signatures)
        uploadSignature(dvir.mechanicSignature, multipartBody, signatures)
        uploadSignature(dvir.reviewingDriverSignature, multipartBody, signatures)

        val value = okHttpHelper.buildPostRequest(
            account,
            apiRequestPath,
            multipartBody.build(),
            parameters,
            1
        )

        val response = okHttpHelper.executeCall(value)
        val dvirResponse = getSingleModelFromResponse(response, account)
        // Ids are written back only when the response has a body; otherwise local signatures keep
        // a null serverId and are sent again next time.
        dvirResponse.body?.let {
            updateSignatureServerIds(signatures, it.signature)
            updateSignatureServerIds(signatures, it.mechanicSignature)
            updateSignatureServerIds(signatures, it.reviewingDriverSignature)
        }
        return dvirResponse
    }

    suspend fun uploadGeneratedPdf(
        account: Account,
        dvir: Dvir,
    ) {
        // Only certified DVIRs have a PDF to upload.
        if (!dvir.isCertified()) return

        // LocaleLoader must be set up before any upload, or this throws IllegalStateException out
        // of create or update.
        val localeLoader = LocaleLoader.instance
            ?: throw IllegalStateException("LocaleLoader should be initialized first")
        val language = localeLoader.languageProvider.language

        // The PDF is looked up in the current language first, then in English; if neither file
        // exists the method returns without uploading or recording a failure.
        val dvirFile = VtFileUtils
            .getDvirFile(appContext, dvir, account.name, language)
            .takeIf { it.exists() } ?: VtFileUtils
            .getDvirFile(appContext, dvir, account.name, VtLanguage.ENGLISH)
            .takeIf { it.exists() } ?: return

        try {
            doPdfUpload(dvir, dvirFile, account)
        } catch (e: Exception) {
            // Remember the failed upload so it can be retried later
            val failedResourceSync = FailedResourceSync(
                0L,
                dvirFile.absolutePath,
                0,
                dvir.id,
                dvir.lastChangedDate,
                ResourceOwner.DVIR
            )
            failedResourceSyncDao.insert(failedResourceSync)
            // The error is logged and not rethrown, so the DVIR upload still counts as successful.
            Timber
                .tag(TAG)
                .e(VtReportErrorException("${TAG}.DVIR PDF upload error", e))
        }
    }

    fun uploadSignature(
        dvirSignature: DvirSignature?,
        body: MultipartBody.Builder,
        hash: HashMap<String, DvirSignature>
    ) {
        // A null signature also passes this check, and the elvis return on the next line then ends
        // the call.
        if (dvirSignature?.serverId == null) {
            val file = File(dvirSignature?.absolutePath ?: return)
            if (file.exists()) {
                val name = dvirSignature.name.removePrefix("encr_")
                // The stored file is encrypted; the whole file is read into memory through the
                // encrypted-file wrapper before it is attached.
                val fileEnc = VtFileUtils.getEncryptedFile(appContext, dvirSignature.absolutePath)
                // The server gets the decrypted PNG.
                val fileRequestBody = fileEnc.openFileInput().use { it.readBytes() }.toRequestBody(OkHttpHelper.MEDIA_TYPE_PNG)
                // The stripped name is used both as the form part name and as the file name.
                body.addFormDataPart(name, name, fileRequestBody)
                hash[name] = dvirSignature
            }
        }
    }

    override suspend fun create(account: Account, dvir: Dvir): VtResponseBody<Dvir?> {
        val dvirResponse = uploadDvir(account, dvir)

        dvirResponse.body?.let {
            // Keep the local id on the DVIR returned by the server
            it.id = dvir.id

            // The returned DVIR is used for the PDF lookup and upload, and any PDF failure is
            // handled inside uploadGeneratedPdf, so this response is returned unchanged.
            uploadGeneratedPdf(account, it)
        }

        return dvirResponse
    }

    override suspend fun update(account: Account, dvir: Dvir): VtResponseBody<Dvir?> {
        val dvirResponse = uploadDvir(account, dvir)

        dvirResponse.body?.let {
            // Keep the local id on the DVIR returned by the server
            it.id = dvir.id

            // Same flow as create; the POST or PUT choice is made inside uploadDvir from the
            // DVIR's serverId.
            uploadGeneratedPdf(account, it)
        }

        return dvirResponse
    }

    private companion object {
        /**
         * Limit on counted non-IO failures before a stored PDF upload is dropped and reported.
         */
        private const val MAX_NUM_TRIES = 5
    }
}
