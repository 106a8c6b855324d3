/*
 * Declares the Dagger Android subcomponent for HosDashboardIntegrationFragment; the nested Factory
 * builds an injector from an instance, and that injector populates its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent
        extends AndroidInjector<HosDashboardIntegrationFragment> {
    interface Factory extends AndroidInjector.Factory<HosDashboardIntegrationFragment> {}
}
