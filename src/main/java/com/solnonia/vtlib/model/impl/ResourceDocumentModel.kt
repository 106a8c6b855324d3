/*
 * Immutable document description, except for media, whose list can be replaced.
 */
package com.solnonia.vtlib.model.impl

data class ResourceDocumentModel(
    val id: Long,
    val name: String?,
    val description: String?,
    val url: String?,
    val isGlobal: Boolean,
    var media: List<ResourceDocumentMedia>?
)
