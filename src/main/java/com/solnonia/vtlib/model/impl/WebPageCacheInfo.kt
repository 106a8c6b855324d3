/*
 * Tracks when a cached web page was stored and when it expires.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

data class WebPageCacheInfo(
    val id: Long,
    val url: String,
    var cacheTimestamp: RDateTime,
    var expiresAt : RDateTime
)
