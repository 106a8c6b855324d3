/*
 * Declares member injection for AxisHosDashboardFragment via Dagger Android; the nested Factory
 * creates the injector typed to that class from a given instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent
        extends AndroidInjector<AxisHosDashboardFragment> {
    interface Factory extends AndroidInjector.Factory<AxisHosDashboardFragment> {}
}
