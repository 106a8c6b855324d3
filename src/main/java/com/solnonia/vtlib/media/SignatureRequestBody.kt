/*
 * Streams an encrypted signature file as an OkHttp upload body. The media type is PNG when the
 * path ends in ".png" in any case, and JPEG otherwise.
 */
package com.solnonia.vtlib.media

import androidx.security.crypto.EncryptedFile
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class SignatureRequestBody(private val signature: DvirSignature, private val encryptedFile: EncryptedFile) : RequestBody() {

    override fun contentType(): MediaType? {
        return if (signature.absolutePath.endsWith(".png", true)) {
            OkHttpHelper.MEDIA_TYPE_PNG
        } else {
            OkHttpHelper.MEDIA_TYPE_JPEG
        }
    }

    /**
     * Each call opens a fresh decrypting stream, so the body can be written again on retry. The
     * stream is closed after being copied.
     */
    override fun writeTo(sink: BufferedSink) {
        encryptedFile.openFileInput().source().use { fileSource ->
            sink.writeAll(fileSource)
        }
    }
}
