/*
 * Declares the Dagger Android subcomponent for DriverLogsCardFragment, whose nested Factory builds
 * the injector that supplies its injected dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent
        extends AndroidInjector<DriverLogsCardFragment> {
    interface Factory extends AndroidInjector.Factory<DriverLogsCardFragment> {}
}
