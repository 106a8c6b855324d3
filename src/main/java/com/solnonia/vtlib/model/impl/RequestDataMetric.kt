/*
 * Records one request's URL, user and start and end times. It also holds the payload sizes before
 * and after compression, for both the request and the response.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IRequestDataMetric

class RequestDataMetric(
    val id: Long,
    val url: String,
    val user: String,
    _startTimestamp: KotlinxDateTime?,
    _endTimestamp: KotlinxDateTime?,
    val compressedRequestLength: Long,
    val requestLength: Long,
    val compressedResponseLength: Long,
    val responseLength: Long
) : IRequestDataMetric {
    /**
     * Exposed as RDateTime, a supertype of KotlinxDateTime.
     */
    val startTimestamp: RDateTime? = _startTimestamp
    val endTimestamp: RDateTime? = _endTimestamp
}
