/*
 * Holds a work order's schedule, timing, notes, custom name/value fields and signature, and
 * derives its status from those timestamps. A zero timestamp is treated as unset throughout, so
 * the status, completion and first-view checks all compare against it. A signature is read either
 * as a plain image file or as encrypted media, and the setter writes new signatures as encrypted
 * media and points signatureFilename at that media's path. A version check compares selected
 * fields by millisecond value to decide whether an edit should bump the version number.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.millis
import com.solnonia.hos.model.IFields
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.io.File
import java.io.Serializable

class WorkOrder : Model(), IFields, Serializable {
    enum class WorkOrderStatus {
        NEW, NOT_STARTED, IN_PROGRESS, CLOSED
    }

    var jobSiteId: Long = 0L

    @SerializedName("signature")
    var signatureFilename: String? = null

    var signatureMedia: SignatureMedia? = null

    @SerializedName("userId")
    var userServerId: Long? = null

    var actualStartTime: RDateTime = RDateTime(0L)

    var actualStopTime: RDateTime = RDateTime(0L)

    // if it has been marked as complete
    var completedTime: RDateTime = RDateTime(0L)

    var requestedStartTime: RDateTime = RDateTime(0L)

    // when you view this work order in the system list
    @SerializedName("viewTimestamp")
    var viewTimeStamp: RDateTime = RDateTime(0L)

    var comment: String = ""
    var description: String = ""

    var totalTimeWorked: RDuration = RDays.ZERO

    var media: List<Media> = ArrayList()

    /** Custom name/value fields, stored in the work order field table. */
    private val fields: MutableMap<String, String> = HashMap()

    /**
     * Returns the live map, so callers that mutate it change this work order's fields directly.
     */
    override fun getFields(): MutableMap<String, String> = fields

    /**
     * Merges into the existing fields; a duplicate key takes the incoming value.
     */
    fun putAllFields(fields: Map<String, String>) {
        this.fields.putAll(fields)
    }

    val isCompleted: Boolean
        get() = completedTime > RDateTime(0L)

    val isFirstView: Boolean get() = (viewTimeStamp as KotlinxDateTime).isEqual(RDateTime(0L))

    /**
     * Checks run in priority order: a completed order is CLOSED even if never viewed, and an
     * unviewed order is NEW even if already started. For example, a viewed order with
     * actualStartTime 5000 and completedTime 0 gives IN_PROGRESS.
     */
    val status: WorkOrderStatus
        get() {
            return if(isCompleted) {
                WorkOrderStatus.CLOSED
            } else if(isFirstView) {
                WorkOrderStatus.NEW
            } else if(actualStartTime.millis > 0L) {
                WorkOrderStatus.IN_PROGRESS
            } else {
                WorkOrderStatus.NOT_STARTED
            }
        }

    fun getSignature(context: Context): Bitmap? {
        // signatureFilename could be either a legacy signature or encrypted by us
        return if (signatureFilename != null || signatureMedia != null) {
            // Names without the encr_ marker are decoded straight from disk; a name containing it
            // while signatureMedia is null yields null.
            if (signatureFilename != null && !signatureFilename!!.contains("encr_")) {
                BitmapFactory.decodeFile(signatureFilename, null)
            } else {
                val media = signatureMedia
                if (media != null) {
                    VtFileUtils.getEncryptedFile(
                        context,
                        media.absolutePath
                    ).openFileInput().use { BitmapFactory.decodeStream(it) }
                } else {
                    null
                }
            }
        } else {
            null
        }
    }

    fun setSignature(context: Context, bitmap: Bitmap?) {
        if (bitmap != null) {
            var filename: String? = ""

            // Reuses the old file's base name: /sig/encr_123.png becomes 123, and a plain
            // /sig/123.png also becomes 123 because substringAfterLast returns the whole string
            // when encr_ is absent. With no previous name it stays empty.
            signatureFilename?.let {
                filename = it
                    .substringAfterLast(File.separator)
                    .substringAfterLast("encr_")
                    .removeSuffix(".png")
            }

            val signatureDir = VtFileUtils.getWorkOrderSignatureDir(context)

            // for new encrypted signature
            val media = AppUtils.bitmapSignatureToMedia(context, bitmap, filename!!, signatureDir) { SignatureMedia() }

            signatureMedia = media
            signatureFilename = media?.absolutePath
        } else {
            // Clearing only acts when a filename is set; it deletes that file and drops both
            // references, otherwise signatureMedia is left as it is.
            signatureFilename?.let {
                val file = File(it)
                file.delete()
                signatureFilename = null
                signatureMedia = null
            }
        }
    }

    override fun shouldIncrementVersionNumber(o: IModel): Boolean {
        // Only the listed fields count, so edits to the signature, media, custom fields, view time
        // or user id do not bump the version.
        if (o !is WorkOrder) return true

        return actualStartTime.millis != o.actualStartTime.millis
                || actualStopTime.millis != o.actualStopTime.millis
                || completedTime.millis != o.completedTime.millis
                || totalTimeWorked.millis != o.totalTimeWorked.millis
                || comment != o.comment
                || description != o.description
                || jobSiteId != o.jobSiteId
                || requestedStartTime.millis != o.requestedStartTime.millis
    }

    companion object {
        const val KEY_WORK_ORDER_ON_DEVICE = "__WORK_ORDER_ON_DEVICE"
        const val KEY_SIGNATURE_REQUIRED = "__signatureRequired"
        /**
         * Both keys above start with this prefix.
         */
        const val HIDDEN_FIELD_PREFIX = "__"
    }

}
