package com.solnonia.vtlib.app

import android.content.Context
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * RxJava's global error handler: errors that no subscriber can receive (UndeliverableException)
 * are logged instead of crashing the app.
 */
class VtErrorHandler(private val context: Context) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val cause = if (throwable is UndeliverableException) throwable.cause ?: throwable else throwable
        Timber.tag("VtErrorHandler").e(cause, "Undelivered error in %s", context.packageName)
    }
}
