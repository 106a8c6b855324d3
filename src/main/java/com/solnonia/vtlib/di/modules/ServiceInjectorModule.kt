/*
 * Registers injectors for the two services; unlike the fragment entries, these list modules whose
 * bindings are added to each service's injector.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The services that dagger-android injects. Each function contributes the
 * subcomponent `ServiceInjectorModule_<Function>$vtlib_release$<Type>Subcomponent` that
 * DaggerApplicationComponent implements.
 */
@Module
abstract class ServiceInjectorModule {
    /**
     * VbusService gets both VbusServiceModule and VtServiceModule, while VtService gets only
     * VtServiceModule, so VbusServiceModule's bindings are not added when injecting VtService.
     */
    @ContributesAndroidInjector(modules = [VbusServiceModule::class, VtServiceModule::class])
    internal abstract fun contributeVbusServiceInjector(): VbusService

    @ContributesAndroidInjector(modules = [VtServiceModule::class])
    internal abstract fun contributeVtServiceInjector(): VtService
}
