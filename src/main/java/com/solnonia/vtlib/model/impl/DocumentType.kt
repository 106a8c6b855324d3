/*
 * Kinds of attached documents, each with a fixed English label and a string resource id. label
 * gives the same text in every locale, while getLabelFromRes looks the resource up through the
 * given Context, so it follows the device's language.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.evvivan.R

enum class DocumentType(val label: String, @StringRes private val labelResId: Int) {

    BILL_OF_LADING("Bill of Lading", R.string.dd_bill_of_lading),
    FUEL_RECEIPT("Fuel Receipt", R.string.dd_fuel_receipt),
    ACCIDENT_PHOTO("Accident Photo", R.string.dd_accident_photo),
    CITATION("Citation", R.string.dd_citation),
    SCALE_TICKET("Scale Ticket", R.string.dd_scale_ticket),
    PDF("PDF", R.string.dd_pdf),
    INVOICE("Invoice", R.string.dd_invoice),
    PROOF_OF_CORRECTION("Proof of Correction", R.string.dd_proof_of_correction),
    OTHER("Other", R.string.other);

    fun getLabelFromRes(context: Context): String {
        return context.getString(labelResId)
    }

    companion object
}
