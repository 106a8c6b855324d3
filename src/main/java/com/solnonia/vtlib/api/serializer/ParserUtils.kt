/*
 * Makes sure media and signature files named by an absolute path exist on the device, and
 * downloads them from the media API when they are missing. Both check methods follow the same
 * path. Each tests the local file first. If it is absent, it builds a GET for mediaApiPath plus
 * the server id, decodes the response body as a bitmap and writes it out. It then closes the
 * response and reports whether the file now exists.
 */
package com.solnonia.vtlib.api.serializer

import android.accounts.Account
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao_Impl
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFileUtils
import okhttp3.Response
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Holds the context, the media API base path and the HTTP helper that both download paths use.
 */
class ParserUtils(
    val appContext: Context,
    val mediaApiPath: String,
    val okHttpHelper: OkHttpHelper,
    val driverSignatureMediaDao: DvirSignatureMediaDao_Impl
) {

    /**
     * Returns false when media or its absolutePath is null, and true when the file is already on
     * disk. Otherwise it returns whether the file exists after a download attempt written in
     * compressFormat.
     */
    suspend fun checkMediaFileExists(
        media: Media?,
        account: Account?,
        compressFormat: Bitmap.CompressFormat
    ): Boolean {
        var exists = false
        media?.absolutePath?.let {
            val mediaFile = File(it)

            if (mediaFile.exists()) {
                exists = true
            } else {
                // For example, a base path of /media and serverId 42 request /media/42.
                val url = "$mediaApiPath/${media.serverId}"

                val request = okHttpHelper.buildGetRequest(account, url, null)
                var response: Response? = null

                try {
                    response = okHttpHelper.executeCall(request)
                    // A body that does not decode gives a null bitmap, which compressBitmapToFile
                    // ignores, so the later existence check returns false.
                    val mediaBitmap = BitmapFactory.decodeStream(response.body.source().inputStream())
                    compressBitmapToFile(mediaBitmap, mediaFile, compressFormat)
                } catch (e: FileNotFoundException) {
                    Timber.tag(PARSER_TAG).e(e, "Media file not found.")
                } finally {
                    VtFileUtils.closeStream(response)
                }

                // Checked again rather than set to true, because a failed decode or a caught
                // exception leaves no file.
                exists = mediaFile.exists()
            }
        }

        return exists
    }

    /**
     * Writes at quality 100 and then recycles the bitmap, so the caller must not draw or reuse it
     * afterwards; a null bitmap leaves the file untouched.
     */
    private fun compressBitmapToFile(
        bitmap: Bitmap?,
        mediaFile: File,
        compressFormat: Bitmap.CompressFormat
    ) {
        if (bitmap == null) return

        // The stream is closed in the finally block even if compress throws.
        val fileOutputStream = FileOutputStream(mediaFile)

        try {
            bitmap.compress(compressFormat, 100, fileOutputStream)
            bitmap.recycle()
        } finally {
            VtFileUtils.closeStream(fileOutputStream)
        }
    }

    /**
     * Follows the same flow as checkMediaFileExists, but hands the decoded bitmap to
     * AppUtils.bitmapSignatureToMedia with destinationFile instead of writing it here.
     */
    suspend fun checkSignatureMediaFileExists(
        signatureMedia: DvirSignature?,
        account: Account?,
        destinationFile: File): Boolean {
        var exists = false
        signatureMedia?.absolutePath?.let {
            val localSignatureFile = File(it)
            if (localSignatureFile.exists()) {
                exists = true
            } else {
                val url = "$mediaApiPath/${signatureMedia.serverId}"
                val request = okHttpHelper.buildGetRequest(account, url, null)
                var response: Response? = null
                try {
                    response = okHttpHelper.executeCall(request)
                    val bitmap = BitmapFactory.decodeStream(response.body!!.source().inputStream())

                    AppUtils.bitmapSignatureToMedia(
                        appContext,
                        bitmap,
                        localSignatureFile.name.removePrefix("encr_").removeSuffix(".png"),
                        destinationFile
                    ) { DvirSignature() }
                } catch (e: FileNotFoundException) {
                    Timber.tag(PARSER_TAG).e(e, "Media file not found.")
                } finally {
                    VtFileUtils.closeStream(response)
                }

                // Reports on the path from absolutePath, not on destinationFile.
                exists = localSignatureFile.exists()
            }
        }

        return exists
    }
}

/**
 * Log tag for the download failure messages in both methods.
 */
private const val PARSER_TAG = "ParserUtils"
