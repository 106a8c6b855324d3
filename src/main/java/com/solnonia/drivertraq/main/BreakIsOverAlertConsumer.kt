/*
 * Cancels notification id 0 whenever the Rx stream emits, ignoring the emitted Long value.
 */
package com.solnonia.drivertraq.main

import androidx.core.app.NotificationManagerCompat

import io.reactivex.rxjava3.functions.Consumer

class BreakIsOverAlertConsumer(
    private val notificationManager: NotificationManagerCompat,
) : Consumer<Long> {
    override fun accept(it: Long) {
        notificationManager.cancel(0)
    }
}
