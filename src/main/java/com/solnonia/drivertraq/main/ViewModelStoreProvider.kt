/*
 * Supplies the owner's ViewModelStore on demand, reading the Lazy owner only when invoked, so
 * construction never resolves it.
 */
package com.solnonia.drivertraq.main

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    override operator fun invoke(): androidx.lifecycle.ViewModelStore = ownerDelegate.value.viewModelStore
}
