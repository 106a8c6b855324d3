package com.solnonia.vtlib.form.model

/**
 * Only NONE counts as an initial inspection; every review status does not.
 */
fun DvirReviewStatus.isInitialInspection(): Boolean = this == DvirReviewStatus.NONE

fun DvirReviewStatus.isMechanicAndDriverReview(): Boolean = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

/**
 * Call forms the screens use: the check as a function of the status, and as a property.
 */
@JvmName("isInitialInspectionOf")
fun isInitialInspection(dvirReviewStatus: DvirReviewStatus): Boolean = dvirReviewStatus.isInitialInspection()

val DvirReviewStatus.isMechanicAndDriverReview: Boolean
    @JvmName("isMechanicAndDriverReviewValue") get() = isMechanicAndDriverReview()
