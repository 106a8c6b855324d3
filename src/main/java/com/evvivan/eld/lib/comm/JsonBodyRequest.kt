package com.evvivan.eld.lib.comm

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * A POST whose body is JSON (the subclass supplies getBody) and whose answer is read as text.
 */
abstract class JsonBodyRequest(
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
) : StringRequest(method, url, listener, errorListener) {
    override fun getBodyContentType(): String = "application/json; charset=utf-8"
}
