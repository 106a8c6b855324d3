/*
 * Logs the method, URL, network status code and, except for media, the body text of every
 * response. Reading the body consumes it, so the interceptor closes the original response and
 * returns a copy built on the buffered bytes.
 */
package com.solnonia.vtlib.okhttp

import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import timber.log.Timber

class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        Timber.tag("NetworkLogInterceptor").d("Request send [%s] %s", chain.request().method, chain.request().url)
        Timber.tag("NetworkLogInterceptor").d("Network response code : %d", response.networkResponse?.code)

        // bytes() loads the whole body into memory and consumes the original stream.
        val responseBody = response.body?.bytes()

        if (responseBody != null && responseBody.isNotEmpty()) {
            // Bodies with an image, audio or video content type are not printed. All other bodies
            // are decoded as UTF-8 whatever charset they declare.
            if (response.body?.contentType()?.type.equals("image") || response.body?.contentType()?.type.equals("audio") || response.body?.contentType()?.type.equals("video")) {
                Timber.tag("NetworkLogInterceptor").d("Received multimedia response.")
            } else {
                Timber.tag("NetworkLogInterceptor").d("Received response : %s", String(responseBody, Charsets.UTF_8))
            }
        } else {
            Timber.tag("NetworkLogInterceptor").d("Received empty response.")
        }

        response.close()

        // A missing body becomes an empty one, and the original content type is kept.
        return response.newBuilder().body(
            (responseBody ?: ByteArray(0)).toResponseBody(response.body?.contentType())
        ).build()
    }
}
