/*
 * Injection contract for HosDashboardFragment under Dagger Android, whose nested Factory returns
 * the injector that fills that instance's members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.HosDashboardFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent
        extends AndroidInjector<HosDashboardFragment> {
    interface Factory extends AndroidInjector.Factory<HosDashboardFragment> {}
}
