package com.solnonia.vtlib.activities.send_email_activity

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64

/** Reads the attachments the e-mail screen sends through the server. */
object FileUtils {

    /** The whole content behind [uri], Base64 encoded without line breaks. */
    fun createBase64FromUri(uri: Uri, contentResolver: ContentResolver): String {
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** The display name the provider gives [uri], else the last segment of its path. */
    fun getFileName(uri: Uri, contentResolver: ContentResolver): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) cursor.getString(index)?.let { return it }
                }
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: ""
    }
}
