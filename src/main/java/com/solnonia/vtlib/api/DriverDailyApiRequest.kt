/*
 * Sends driver dailies to the server through the generic OkHttp request and then uploads the
 * certified-log PDF for certified dailies as a multipart form. A PDF is looked up in the current
 * app language first and then in English, and a daily with neither file gets no upload. A failed
 * upload is saved as a FailedResourceSync row through the DAO. retryUploadPdf later replays that
 * row: it deletes the row on success, when the daily changed or the file is gone, or after
 * repeated non-IO failures.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context


import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.util.LocaleLoader
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.File
import java.io.IOException
import java.util.HashMap


import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch



import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MultipartBody

import timber.log.Timber

/**
 * Wraps the base request with a JSON converter for DriverDaily and keeps the DAO used to record
 * and clear failed PDF uploads.
 */
class DriverDailyApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val failedResourceSyncDao: FailedResourceSyncDao_Impl
) :
    OkHttpApiRequest<DriverDaily>(
        okHttpHelper,
        apiPath,
        JsonConverter(DriverDaily::class.java, gson, dispatcherProvider)
    ) {

    /**
     * Holds the application context rather than the passed one, so a long-lived request does not
     * hold an Activity.
     */
    val appContext: Context = context.applicationContext

    override suspend fun create(account: Account, daily: DriverDaily): VtResponseBody<DriverDaily?> {
        val result = super.create(account, daily)

        result.body?.let {
            // Copies the local id onto the response body, so the PDF upload and any failure row
            // point to the local record.
            it.id = daily.id
            uploadGeneratedPdf(account, it)
        }

        return result
    }

    override suspend fun update(account: Account, daily: DriverDaily): VtResponseBody<DriverDaily?> {
        val result = super.update(account, daily)

        result.body?.let {
            it.id = daily.id

            // For a certified daily, update suspends until the upload finishes. The other branch
            // still waits, because coroutineScope does not return until its launched job
            // completes.
            if (it.certified) {
                uploadGeneratedPdf(account, it)
            } else {
                coroutineScope {
                    launch {
                        uploadGeneratedPdf(account, it)
                    }
                }
            }
        }

        return result
    }

    suspend fun uploadGeneratedPdf(account: Account, d: DriverDaily) {
        // Returns at once for uncertified dailies, so only certified logs get a PDF upload.
        if (!d.certified) return

        val localeLoader =
            LocaleLoader.instance ?: throw IllegalStateException("LocaleLoader should be initialized first")
        val currentLanguage = localeLoader.languageProvider.language
        var fileToUpload = VtFileUtils.getCertifiedLogFile(appContext, d, currentLanguage)

        // Fall back to the English file if none exists in the user language
        if (!fileToUpload.exists()) {
            fileToUpload = VtFileUtils.getCertifiedLogFile(appContext, d, VtLanguage.ENGLISH)

            if (!fileToUpload.exists()) return
        }

        // Catches every upload error so that create and update still return the server result. The
        // failure is stored for a later retry with the file path, the daily's id and its
        // lastChangedDate.
        try {
            doUpload(d, fileToUpload, account)
        } catch (e: Exception) {
            val failedSync = FailedResourceSync(
                0L, fileToUpload.absolutePath, 0,
                d.id, d.lastChangedDate, ResourceOwner.DRIVER_DAILY
            )

            failedResourceSyncDao.insert(failedSync)
            val msg = "$TAG.Driver Daily PDF upload error ${d.logDate}"
            Timber.tag(TAG).e(VtReportErrorException(msg, e))
        }
    }

    suspend fun doUpload(daily: DriverDaily, fileToUpload: File, account: Account) {
        val multipartBuilder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart(
                "file",
                fileToUpload.name,
                fileToUpload.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF)
            )
            addFormDataPart("log-date", daily.logDate.toString("YYYY-MM-dd"))
        }

        val url = appContext.getString(R.string.api_certified_logs)
        val pdfUrl = okHttpHelper.buildPdfPostRequest(account, url, multipartBuilder.build(), HashMap<String, Any>())

        // Closes the response at once because only success matters here.
        okHttpHelper.executeCall(pdfUrl).close()
    }

    suspend fun retryUploadPdf(account: Account, failedSync: FailedResourceSync, daily: DriverDaily) {
        // The stored lastChangedDate must equal the daily's current one. Otherwise the saved file
        // may be stale, and the row is dropped.
        val isUnchanged = daily.certified && failedSync.objectLastChangedDate.isEqual(daily.lastChangedDate)
        val fileToUpload = File(failedSync.absolutePath)

        // Nothing left to retry when the daily changed since the failure or the file is gone
        if (!isUnchanged || !fileToUpload.exists()) {
            failedResourceSyncDao.delete(failedSync.id)
            return
        }

        try {
            doUpload(daily, fileToUpload, account)
            failedResourceSyncDao.delete(failedSync.id)
        } catch (te: Exception) {
            // IO errors and RecoverableServerException leave the row unchanged and uncounted, so
            // they retry without limit. Other errors raise numNonIoFailures: from 0 the count
            // reaches 5 after five failures, and the sixth deletes the row and reports to
            // Crashlytics.
            if (!(te is IOException || te.cause is IOException || te is RecoverableServerException)) {
                if (failedSync.numNonIoFailures >= 5) {
                    failedResourceSyncDao.delete(failedSync.id)

                    val msg = "Failed to upload certified log after 5 " +
                        "attempts for ${daily.logDate}. Server id = ${daily.serverId}"
                    val e = VtReportErrorException(msg, te)
                    Timber.tag(TAG).e(e, "Error uploading certified log")
                    FirebaseCrashlytics.getInstance().recordException(e)
                } else {
                    failedSync.numNonIoFailures++
                    failedResourceSyncDao.update(failedSync)
                }
            }
        }
    }
}
