/*
 * Records one data-usage row per HTTP call when the device preference allows it. It measures the
 * request body size, the start and end times around chain.proceed, the compressed size of a gzip
 * response on the wire, the uncompressed response size, and the vt-account header. The row is
 * written through the DAO before the response is returned.
 */
package com.solnonia.vtlib.okhttp

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class DataUsageInterceptor(
    private val dao: RequestDataMetricDao,
    private val devicePrefs: VtDevicePreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // The preference is read on every call, so turning it on or off affects the next request.
        if (!devicePrefs.isLogDataUsage()) {
            return chain.proceed(originalRequest)
        }

        val uncompressedRequestBodyLength = getRequestBodyLength(originalRequest)
        val requestStartTime = KotlinxDateTime.create(System.currentTimeMillis())

        val response = chain.proceed(originalRequest)

        val requestEndTime = KotlinxDateTime.create(System.currentTimeMillis())
        val compressedResponseBodyLength = getCompressedResponseBodyLength(response)
        val uncompressedResponseBodyLength = getResponseBodyLength(response)

        val account = originalRequest.header("vt-account")
        val requestDataMetric = RequestDataMetric(
            0,
            originalRequest.url.toString(),
            account ?: "",
            requestStartTime,
            requestEndTime,
            -1L,
            uncompressedRequestBodyLength,
            compressedResponseBodyLength,
            uncompressedResponseBodyLength
        )
        // runBlocking holds the OkHttp thread until the insert finishes. Any exception thrown by
        // insert escapes intercept in place of the response.
        runBlocking { dao.insert(requestDataMetric) }

        return response
    }

    private fun getRequestBodyLength(request: Request): Long {
        return request.body?.run {
            val length = contentLength()
            if (length != -1L) {
                length
            } else {
                // When the declared length is unknown (-1), the body is written into an in-memory
                // buffer and the buffered byte count is used. A missing body gives -1.
                Buffer().apply { this@run.writeTo(this) }.size
            }
        } ?: -1L
    }

    private fun getCompressedResponseBodyLength(response: Response): Long {
        val networkResponse = response.networkResponse
        // Only a network response whose Content-Encoding is gzip, matched without regard to case,
        // yields a size. Any other response, a response with no network part, or an unparsable
        // Content-Length gives -1.
        return if (networkResponse != null && "gzip".equals(networkResponse.header("Content-Encoding"), ignoreCase = true)) {
            val contentLengthHeader = networkResponse.header("Content-Length")
            contentLengthHeader?.toLongOrNull() ?: -1L
        } else {
            -1L
        }
    }

    private fun getResponseBodyLength(response: Response): Long {
        return response.body?.run {
            val length = contentLength()
            if (length != -1L) {
                length
            } else {
                // peekBody copies the body without consuming it, so the caller can still read the
                // returned response.
                response.peekBody(Long.MAX_VALUE).bytes().size.toLong()
            }
        } ?: -1L
    }

}
