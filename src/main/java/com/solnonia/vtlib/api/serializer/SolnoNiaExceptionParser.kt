/*
 * Turns an unsuccessful HTTP response into a SolnoNiaException. parseException chooses a path by
 * the media subtype of the body. A JSON body is read for its code, message and description, and
 * getDetailsElement parses the description as XML to find a Details element. Any other typed body
 * is parsed as an XML document and handed to readErrorMessage, which reads the Error, ErrorCode,
 * Message and Details elements. Both paths map the numeric code onto ErrorCode and attach an
 * UnknownServerError, wrapped in a VtRequestExecutionException, as the cause; JSON failures are
 * returned as exceptions, while XML failures in the non-JSON path are thrown.
 */
package com.solnonia.vtlib.api.serializer

import android.text.TextUtils

import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.UnknownServerError
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.ByteArrayInputStream
import java.io.IOException

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.SAXException

import timber.log.Timber

/**
 * Holds no fields, so one instance can serve any number of responses.
 */
class SolnoNiaExceptionParser {

    /**
     * Returns the mapped exception rather than throwing it. The exceptions are XML parse failures
     * and a missing body or content type, which are thrown.
     */
    @Throws(IOException::class)
    fun parseException(response: Response, cloneBody: Boolean): SolnoNiaException {
        // With cloneBody set, peekBody buffers a copy of the body so the response body stays
        // unread for later readers. Without it, the original body is read and is consumed by this
        // call.
        var body: ResponseBody? = if (cloneBody) response.peekBody(Long.MAX_VALUE) else response.body
        val bodyMediaType = body?.contentType()
        if (body != null && bodyMediaType != null) {
            // Only a subtype of exactly json takes this path. Any other subtype, such as xml or
            // plain, falls to the XML parser.
            if (bodyMediaType.subtype.equals("json")) {
                val errStr = body.string()
                // Ex:{"code" :403,"message" :"Invalid SolnoNia Token.","description" :""}
                val errJson: JSONObject?

                try {
                    errJson = JSONObject(errStr)
                } catch (e: JSONException) {
                    return VtRequestExecutionException(
                        response,
                        "Error creating JSONObject from errorMessage",
                        e
                    )
                }

                // optString and optInt give an empty string and 0 for missing keys. For example,
                // {"message":"x"} yields code 0, which maps to InternalError unless an ErrorCode
                // has the value 0.
                val errorMessage = errJson.optString("message")
                val errorCodeValue = errJson.optInt("code")
                // Unknown codes fall back to InternalError
                val errorCode = ErrorCode.entries.firstOrNull { it.value == errorCodeValue }
                    ?: ErrorCode.InternalError
                val details = errJson.optString("description")
                // An empty description gives a null element. A description that is not well-formed
                // XML makes getDetailsElement throw, and that exception becomes this method's
                // return value.
                val detailsElement: Element? = try {
                    getDetailsElement(details, response)
                } catch (e: VtRequestExecutionException) {
                    return e
                }

                // The server error becomes the cause of the request exception, which is then
                // passed to create along with the code, message and details.
                val unknownServerException = UnknownServerError(errorCode, errorMessage)
                val unknownExceptionString = "Unknown error completing request."
                val vtRequestExecutionException =
                    VtRequestExecutionException(
                        response,
                        unknownExceptionString,
                        unknownServerException
                    )
                return SolnoNiaException.create(
                    errorCode,
                    errorMessage,
                    detailsElement,
                    vtRequestExecutionException
                )
            } else {
                // The stream is closed in the finally block whether parsing succeeds or fails.
                val inputSource =  body.source().inputStream()
                try {
                    val dbf = DocumentBuilderFactory.newInstance()
                    val parser = dbf.newDocumentBuilder()

                    val errorDocument = parser.parse(inputSource)
                    return readErrorMessage(errorDocument, response)
                } catch (e: ParserConfigurationException) {
                    Timber.tag(TAG).e(e, "Error parsing exception details: ")
                    throw VtRequestExecutionException(
                        response,
                        "Error parsing exception details",
                        e
                    )
                } catch (e: IOException) {
                    Timber.tag(TAG).e(e, "Error parsing exception details: ")
                    throw VtRequestExecutionException(
                        response,
                        "Error parsing exception details",
                        e
                    )
                } catch (e: SAXException) {
                    Timber.tag(TAG).e(e, "Error parsing exception details: ")
                    throw VtRequestExecutionException(
                        response,
                        "Error parsing exception details",
                        e
                    )
                } finally {
                    VtFileUtils.closeStream(inputSource)
                }

            }
        }
        // Reached only when the body or its content type is null, because both branches above
        // either return or throw.
        throw IOException(TAG + " parseException")
    }

    /**
     * Parses the description text as an XML document and returns its first Details element. An
     * empty string returns null without parsing; parse errors are logged and rethrown as a
     * VtRequestExecutionException tied to the response.
     */
    fun getDetailsElement(
        detailsString: String,
        response: Response
    ): Element? {
        if (TextUtils.isEmpty(detailsString)) {
            return null
        }
        var detailsInputSource: ByteArrayInputStream? = null
        try {
            // Kotlin's toByteArray encodes with UTF-8 by default.
            val inputSource = detailsString.toByteArray()
            detailsInputSource = ByteArrayInputStream(inputSource)
            val dbf = DocumentBuilderFactory.newInstance()
            val parser = dbf.newDocumentBuilder()

            val errorDocument = parser.parse(detailsInputSource)
            ///<Details></Details>  where will be the details message
            return errorDocument.getElementsByTagName("Details").item(0) as Element
        } catch (e: ParserConfigurationException) {
            Timber.tag(TAG).e(e, "Error parsing exception details: ")
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Error parsing exception details: ")
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: SAXException) {
            Timber.tag(TAG).e(e, "Error parsing exception details: ")
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } finally {
            VtFileUtils.closeStream(detailsInputSource)
        }
    }

    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers; it needs only an already
         * parsed document and the response.
         */
        @JvmStatic
        fun readErrorMessage(
            errorDocument: Document,
            response: Response
        ): SolnoNiaException {
            // Get the Code
            //<Error>
            //<ErrorCode>2000</ErrorCode>
            //<Message>Hi</Message>
            //<Details></Details>
            //</Error>
            val errorNodes = errorDocument.getElementsByTagName("Error")

            // Only the first Error element is read. Its ErrorCode text must be a decimal integer,
            // since parseInt throws otherwise; for example, "2000" gives 2000.
            if (errorNodes.length > 0) {
                val errorNode = errorNodes.item(0) as Element
                val elements = errorNode.getElementsByTagName("ErrorCode").item(0)
                val errorCodeStr = elements.textContent
                val errorCodeValue = Integer.parseInt(errorCodeStr)
                // Unknown codes fall back to InternalError
                val errorCode = ErrorCode.entries.firstOrNull { it.value == errorCodeValue }
                    ?: ErrorCode.InternalError
                val errorMessage = errorNode.getElementsByTagName("Message").item(0).textContent
                val detailsElement = errorNode.getElementsByTagName("Details").item(0) as Element

                val unknownServerException =
                    UnknownServerError(errorCode, errorMessage)
                val unknownExceptionString = "Unknown error completing request."
                val vtRequestExecutionException =
                    VtRequestExecutionException(
                        response,
                        unknownExceptionString,
                        unknownServerException
                    )
                return SolnoNiaException.create(
                    errorCode,
                    errorMessage,
                    detailsElement,
                    vtRequestExecutionException
                )
            } else {
                // Without an Error element there is no code to map, so a fixed InternalError is
                // reported and returned directly as a VtRequestExecutionException instead of going
                // through create.
                val errorCode = ErrorCode.InternalError
                val errorMessage = "Internal Error from Server"
                val unknownExceptionString = "Unknown error completing request."
                val unknownServerException =
                    UnknownServerError(errorCode, errorMessage)
                return VtRequestExecutionException(
                    response,
                    unknownExceptionString,
                    unknownServerException
                )
            }
        }
    }
}
