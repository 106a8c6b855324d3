/*
 * Models one inspection report that Gson maps to and from JSON, with some keys renamed or given
 * alternates. The three signature setters stamp each assigned signature with its role.
 * `allowedSignatures` alone decides `dvirReviewStatus` and `isDriverReviewing`. `dvirNumber` needs
 * `startTime` to be set first. `dvirForms` is not serialized, so it must be attached before
 * `hasUnresolvedDefects` reads it.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import java.util.EnumSet
import java.util.Locale
import com.solnonia.vtlib.form.view.TriStateValue

class Dvir : Model() {

    @SerializedName("accountId")
    var accountServerId: Long = 0

    @SerializedName("userId")
    var userServerId: Long = 0

    lateinit var startTime: RDateTime

    var endTime: RDateTime? = null

    lateinit var inspectionType: InspectionType

    var status: DvirStatus = DvirStatus.NOT_STARTED

    lateinit var inspectorType: InspectorType

    var location: String = ""

    var odometerKm: Double = 0.0

    @SerializedName("equipmentCondition")
    var condition: DvirCondition? = null

    var certifyMessage: String = ""

    var generalComments: String? = null

    var driverDate: RDateTime? = null

    /**
     * Gson accepts either key for this field. Each non-null assignment through the property sets
     * the object's role to DRIVER; assigning null just clears the slot.
     */
    @SerializedName(value = "signature", alternate = ["signatureMediaId"])
    var signature: DvirSignature? = null
        set(value) {
            field = value
            value?.signatureType = DvirSignatureType.DRIVER
        }

    var driverName: String = ""

    var reviewerName: String? = null

    var reviewerComment: String? = null

    var reviewerDate: RDateTime? = null

    var mechanicComment: String? = null

    var mechanicDate: RDateTime? = null

    var mechanicName: String? = null

    @SerializedName(value = "reviewingDriverSignature", alternate = ["reviewingDriverSignatureMediaId"])
    var reviewingDriverSignature: DvirSignature? = null
        set(value) {
            field = value
            value?.signatureType = DvirSignatureType.REVIEWER
        }

    @SerializedName(value = "mechanicSignature", alternate = ["mechanicSignatureMediaId"])
    var mechanicSignature: DvirSignature? = null
        set(value) {
            field = value
            value?.signatureType = DvirSignatureType.MECHANIC
        }

    @Transient
    var dvirForms: List<DvirForm> = ArrayList()

    /**
     * This annotation only takes effect if Gson is built with
     * excludeFieldsWithoutExposeAnnotation; under that setting this set is neither read nor
     * written.
     */
    @Expose(serialize = false, deserialize = false)
    var allowedSignatures: EnumSet<DvirSignatureType> = EnumSet.noneOf(DvirSignatureType::class.java)

    val dvirReviewStatus: DvirReviewStatus
        get() {
            return when {
                // Order matters here because the combined case must win. {REVIEWER, MECHANIC}
                // gives MECHANIC_AND_DRIVER_REVIEW and {MECHANIC} gives MECHANIC_REVIEW, while a
                // DRIVER entry alone falls through to NONE.
                allowedSignatures.containsAll(listOf(DvirSignatureType.REVIEWER, DvirSignatureType.MECHANIC)) -> {
                    DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
                }

                allowedSignatures.contains(DvirSignatureType.REVIEWER) -> {
                    DvirReviewStatus.DRIVER_REVIEW
                }

                allowedSignatures.contains(DvirSignatureType.MECHANIC) -> {
                    DvirReviewStatus.MECHANIC_REVIEW
                }

                else -> {
                    DvirReviewStatus.NONE
                }
            }
        }

    val dvirNumber: String
        get() {
            // Throws if `startTime` is unset, or if it is an RDateTime that is not a
            // KotlinxDateTime.
            val timeStr = (startTime as KotlinxDateTime).toString("yyyyMMdd-HHmmss")
            // The name is cut at the first space and upper-cased with the device locale. For
            // example, "jo smith" becomes "JO-" followed by the timestamp, and an empty name
            // yields just "-" and the timestamp.
            val firstName = driverName.split(" ").first().replace(
                " ", "-"
            ).uppercase(Locale.getDefault())
            return "$firstName-$timeStr"
        }

    fun isCertified() = status == DvirStatus.CERTIFIED
}

fun Dvir.isDriverReviewing(): Boolean {
    // Only DRIVER or OTHER inspectors can be reviewing; any other type returns false even when
    // REVIEWER is allowed.
    if (inspectorType == InspectorType.DRIVER || inspectorType == InspectorType.OTHER) {
        return allowedSignatures.contains(DvirSignatureType.REVIEWER)
    }
    return false
}

/**
 * Scans every point of every area of every loaded form. It returns true on the first DEFECTIVE
 * point and false when `dvirForms` is empty.
 */
val Dvir.hasUnresolvedDefects
    get() = dvirForms
        .flatMap { form -> form.areas.flatMap { area -> area.dvirPoints } }
        .any { point -> point.value == TriStateValue.DEFECTIVE }
