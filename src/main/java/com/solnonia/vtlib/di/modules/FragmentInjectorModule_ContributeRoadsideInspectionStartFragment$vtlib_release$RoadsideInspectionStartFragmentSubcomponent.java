/*
 * Lets Dagger Android inject RoadsideInspectionStartFragment; the nested Factory accepts the
 * instance and returns an injector that populates its injected dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent
        extends AndroidInjector<RoadsideInspectionStartFragment> {
    interface Factory extends AndroidInjector.Factory<RoadsideInspectionStartFragment> {}
}
