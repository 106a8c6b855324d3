/*
 * Converts between lists of one element class and JSON for OkHttp calls. Outgoing lists become a
 * JSON request body through Gson, and incoming responses are parsed back into a list. Both
 * directions describe the list through a private parameterized type built from the class given at
 * construction.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.Response

open class JsonConverter(
    private val clazz: Class<*>,
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    open fun convertRequestBody(data: List<*>): RequestBody {
        val json = convertToJson(data)
        return RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, json)
    }

    fun convertToJson(data: List<*>): String = gson.toJson(data, ListOfSomething(clazz))

    /**
     * Runs on the IO dispatcher. A missing body yields an empty list, and malformed JSON becomes a
     * VtParseException with ErrorCode.ParsingException. The finally block closes the response
     * whether parsing succeeds or fails.
     */
    open suspend fun convertResponse(response: Response): List<*> = withContext(dispatcherProvider.io) {
        try {
            response.body?.let {
                gson.fromJson<MutableList<*>>(it.charStream(), ListOfSomething(clazz))
            } ?: Collections.emptyList<Any>()
        } catch (e: JsonSyntaxException) {
            throw VtParseException(ErrorCode.ParsingException, "Error parsing JSON.", e)
        } finally {
            response.close()
        }
    }

    open suspend fun parseIdLastChangedDateOnly(response: Response): List<*> {
        return response.use { convertResponse(it) }
    }

    // Describes List<clazz> so Gson can (de)serialize lists of the wrapped type.
    private class ListOfSomething(private val wrapped: Class<*>) : ParameterizedType {

        override fun getActualTypeArguments(): Array<Type> = arrayOf<Type>(wrapped)

        /**
         * The raw type is java.util.List, so Gson builds a list whose elements are clazz
         * instances.
         */
        override fun getRawType(): Type = MutableList::class.java

        override fun getOwnerType(): Type? = null
    }
}
