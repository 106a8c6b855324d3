package com.solnonia.vtlib.di.modules

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The broadcast receivers that dagger-android injects. Each function contributes the
 * subcomponent `BroadcastReceiverInjectorModule_<Function>$vtlib_release$<Type>Subcomponent` that
 * DaggerApplicationComponent implements.
 */
@Module
abstract class BroadcastReceiverInjectorModule {
    @ContributesAndroidInjector
    internal abstract fun contributeVtBroadcastReceiverInjector(): VtBroadcastReceiver
}
