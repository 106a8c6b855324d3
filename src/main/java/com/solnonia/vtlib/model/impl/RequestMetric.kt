/*
 * Records which server object type was requested, by which user server id, with which HTTP method,
 * and at what time.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.sync.service.ServerObjectType

class RequestMetric(
    val objectType: ServerObjectType,
    _timestamp: KotlinxDateTime?,
    val userServerId: Long,
    val method: HttpMethod
) {
    val timestamp: RDateTime? = _timestamp
}
