/*
 * Mutable record of one media file in a resource document's media list, with its local path and
 * download state. Equality and hashing use every field except downloadState, so a change in
 * download state never alters equality.
 */
package com.solnonia.vtlib.model.impl

class ResourceDocumentMedia {
    var id: Long = 0
    var userId: Long = 0
    var resourceId: Long = 0
    var name: String? = null
    var filename: String? = null
    var filePathOnLocal: String? = null
    var downloadState: DownloadState = DownloadState.IDLE

    /**
     * Joins the ids and the filename with underscores. For example, userId 7, resourceId 3, id 12
     * and filename "a.pdf" give "7_3_12_a.pdf". A null filename leaves a trailing underscore.
     */
    val compositeFileName get() = "${userId}_${resourceId}_${id}_${filename ?: ""}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceDocumentMedia) return false

        if (userId != other.userId) return false
        if (id != other.id) return false
        if (resourceId != other.resourceId) return false
        if (name != other.name) return false
        if (filename != other.filename) return false
        if (filePathOnLocal != other.filePathOnLocal) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + resourceId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + (filePathOnLocal?.hashCode() ?: 0)
        return result
    }
}
