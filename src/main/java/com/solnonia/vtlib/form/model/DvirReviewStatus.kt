/*
 * Maps each review stage of an inspection report to the string resource for its remarks label;
 * both mechanic stages share one label.
 */
package com.solnonia.vtlib.form.model

import androidx.annotation.StringRes

import com.solnonia.evvivan.R

enum class DvirReviewStatus(@StringRes val labelRes: Int) {
    MECHANIC_AND_DRIVER_REVIEW(R.string.pdf_dvir_mechanic_remark_label),
    MECHANIC_REVIEW(R.string.pdf_dvir_mechanic_remark_label),
    DRIVER_REVIEW(R.string.pdf_dvir_reviewing_driver_remarks_label),
    NONE(R.string.pdf_dvir_driver_remarks_label),
}
