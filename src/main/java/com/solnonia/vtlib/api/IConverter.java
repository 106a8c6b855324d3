/*
 * Contract for converting OkHttp responses into results and objects into request bodies; both
 * response methods are Kotlin suspend functions taking a Continuation.
 */
package com.solnonia.vtlib.api;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;
import okhttp3.Response;

public interface IConverter {
    Object convertResponse(Response response, Continuation continuation);

    Object parseIdLastChangedDateOnly(Response response, Continuation continuation);

    RequestBody convertRequestBody(Object body);
}
