package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate

fun AddExceptionDialog.Companion.newInstance(title: String?, date: RLocalDate): AddExceptionDialog = AddExceptionDialog().apply {
    val args = Bundle()
    args.putString("title", title)
    // Any other RLocalDate type fails this cast; the date is stored as the inner value's string
    // form.
    args.putString("date", (date as KotlinxLocalDate).inner.toString())
    arguments = args
    retainInstance = true
}
