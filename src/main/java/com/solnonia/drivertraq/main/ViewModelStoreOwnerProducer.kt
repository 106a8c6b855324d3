/*
 * Adapts a producer into a ViewModelStoreOwner supplier by casting its result; it throws on a null
 * or non-owner result.
 */
package com.solnonia.drivertraq.main

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer<T : Any?>(
    private val ownerProducer: () -> T?
) : Function0<ViewModelStoreOwner> {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
