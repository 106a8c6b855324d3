/*
 * Pairs a converted response value with its raw OkHttp response.
 */
package com.solnonia.vtlib.api

import okhttp3.Response

data class VtResponseBody<out T>(val rawResponse: Response, val body: T)
