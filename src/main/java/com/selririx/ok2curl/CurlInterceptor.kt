/*
 * An OkHttp interceptor that runs in one of two modes, fixed by the constructor used and stored in
 * classId. In mode 0 it builds a curl command line from each outgoing request, one component at a
 * time in the configuration's order, logs it through Timber under the tag NetModule, then passes
 * the request on unchanged. In mode 1 it passes the request on and, only when the device
 * preferences enable data-usage logging, measures request and response sizes and timestamps and
 * stores them as a RequestDataMetric through the DAO. The untyped logger and curlGenerator fields
 * hold different objects in each mode and are cast back in intercept, so they must always match
 * classId.
 */
package com.selririx.ok2curl

import com.google.android.gms.tasks.zzb
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.Path
import okio.buffer
import timber.log.Timber

class CurlInterceptor : Interceptor {

    // 0: logs each request as a curl command, 1: records request/response data usage
    val classId: Int
    /**
     * In mode 1 this holds the RequestDataMetricDao that intercept casts to for inserts.
     */
    val logger: Any
    /**
     * Holds a zzb wrapping the Configuration in mode 0 and the VtDevicePreferences in mode 1;
     * intercept casts it according to classId.
     */
    val curlGenerator: Any

    /**
     * Sets up the curl configuration with no header modifiers, the default components, no extra
     * flags, a body limit of 1048576 and a single-space delimiter, and wraps it in zzb, whose zza
     * field intercept reads back as the Configuration.
     */
    constructor(logger: Path.Companion) {
        val configuration = Configuration()
        configuration.headerModifiers = emptyList()
        configuration.components = CommandComponent.DEFAULT
        configuration.flags = Flags.EMPTY
        configuration.limit = 1048576L
        configuration.delimiter = " "
        this.classId = 0
        this.logger = logger
        this.curlGenerator = zzb(configuration, 24)
    }

    /**
     * classId 1 keeps intercept on the metric branch, which is the only branch that casts these
     * two fields to the DAO and the preferences.
     */
    constructor(dao: RequestDataMetricDao, devicePrefs: VtDevicePreferences) {
        this.classId = 1
        this.logger = dao
        this.curlGenerator = devicePrefs
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        when (classId) {
            0 -> {
                val configuration = (curlGenerator as zzb).zza as Configuration
                val body = request.body
                val parts = ArrayList<String>()
                // Each component adds zero or more strings to parts, so the component order is the
                // order of the pieces in the final command.
                for (component in configuration.components) {
                    val componentParts: List<String> = when (component) {
                        CommandComponent.Curl -> listOf("curl")
                        CommandComponent.Url -> listOf(String.format("\"%1\$s\"", request.url.toString()))
                        CommandComponent.Flags -> configuration.flags.options
                        CommandComponent.Body -> if (body != null) {
                            val bodyString = try {
                                val buffer = Buffer()
                                val defaultCharset = Charset.defaultCharset()
                                val charset = body.contentType()?.charset(defaultCharset) ?: defaultCharset
                                val limit = configuration.limit
                                // A limit of zero or less copies the whole body with no cap.
                                if (limit > 0L) {
                                    // Caps how much of the body is copied into the command
                                    val sink = LimitedSink(buffer, limit).buffer()
                                    body.writeTo(sink)
                                    sink.flush()
                                } else {
                                    body.writeTo(buffer)
                                }
                                // The text is decoded with the body's content-type charset, or the
                                // platform default if none is set. If writing the body throws
                                // IOException, the error text takes the place of the -d part, so
                                // the command is still logged and the request still proceeds.
                                String.format("-d '%1\$s'", buffer.readString(charset))
                            } catch (e: IOException) {
                                "Error while reading body: $e"
                            }
                            listOf(bodyString)
                        } else {
                            emptyList()
                        }
                        CommandComponent.Method -> {
                            // For example, a method of post becomes -X POST.
                            val method = request.method.uppercase(Locale.getDefault())
                            listOf(String.format("-X %1\$s", method))
                        }
                        CommandComponent.Header -> {
                            val headers = request.headers.map { Header(it.first, it.second) }
                            // The first modifier whose matches returns true rewrites the header,
                            // and mapNotNull drops the header when modify returns null; headers
                            // that match no modifier pass through as they are.
                            var modifiedHeaders: List<Header> = headers.mapNotNull { header ->
                                val modifier = configuration.headerModifiers.find { it.matches(header) }
                                if (modifier != null) modifier.modify(header) else header
                            }
                            val contentTypeHeader = modifiedHeaders.firstOrNull {
                                it.name.equals("Content-Type", ignoreCase = true)
                            }
                            val contentType = body?.contentType()?.toString()
                            // Adds the body's content type when no header sets it
                            if (contentTypeHeader == null && contentType != null) {
                                modifiedHeaders = modifiedHeaders + listOf(Header("Content-Type", contentType))
                            }
                            // For example, a header Accept with value text/plain becomes -H
                            // "Accept:text/plain", with no space after the colon.
                            modifiedHeaders.map { String.format("-H \"%1\$s:%2\$s\"", it.name, it.value) }
                        }
                    }
                    parts.addAll(componentParts)
                }
                // The command is only logged and the request is never changed, so chain.proceed
                // sends the original request.
                val curl = parts.joinToString(configuration.delimiter)
                Timber.tag("NetModule")
                Timber.d("curl request is : %s", curl)
                return chain.proceed(request)
            }
            else -> {
                val response: Response
                // With data-usage logging off, the request passes through and nothing is measured
                // or stored.
                if (!(curlGenerator as VtDevicePreferences).isLogDataUsage) {
                    response = chain.proceed(request)
                } else {
                    val body = request.body
                    val requestSize: Long = if (body != null) {
                        // contentLength returns -1 when the size is unknown, so the body is
                        // written into a scratch Buffer only to count its bytes; a request with no
                        // body is recorded as -1.
                        var length = body.contentLength()
                        if (length == -1L) {
                            val buffer = Buffer()
                            body.writeTo(buffer)
                            length = buffer.size
                        }
                        length
                    } else {
                        -1L
                    }
                    // The two timestamps bracket chain.proceed, so they span everything the rest
                    // of the chain does before it returns.
                    val requestTime: KotlinxDateTime = RDateTime(System.currentTimeMillis())
                    response = chain.proceed(request)
                    val responseTime: KotlinxDateTime = RDateTime(System.currentTimeMillis())
                    val networkResponse = response.networkResponse
                    // Size on the wire, known only for gzip responses that state their length
                    val compressedSize: Long =
                        if (networkResponse != null &&
                            "gzip".equals(networkResponse.header("Content-Encoding"), ignoreCase = true)
                        ) {
                            // For example, a Content-Length of 512 gives 512, while a missing or
                            // non-numeric value gives -1.
                            networkResponse.header("Content-Length")?.toLongOrNull() ?: -1L
                        } else {
                            -1L
                        }
                    var responseSize = -1L
                    val responseBody = response.body
                    if (responseBody != null) {
                        responseSize = responseBody.contentLength()
                        if (responseSize == -1L) {
                            // peekBody copies the body without consuming it, so the caller can
                            // still read the response after it has been measured.
                            responseSize = response.peekBody(Long.MAX_VALUE).bytes().size.toLong()
                        }
                    }
                    // A missing vt-account header is stored as an empty account value.
                    val account = request.headers["vt-account"]
                    val metric = RequestDataMetric(
                        0L,
                        request.url.toString(),
                        account ?: "",
                        requestTime,
                        responseTime,
                        -1L,
                        requestSize,
                        compressedSize,
                        responseSize
                    )
                    // runBlocking holds the interceptor's thread until the insert finishes, so the
                    // response is returned only after the metric is stored.
                    runBlocking { (logger as RequestDataMetricDao).insert(metric) }
                }
                return response
            }
        }
    }
}
