/*
 * Lets Dagger Android inject DriverOptionFragment: the nested Factory creates an injector typed to
 * that class, and its inject call fills the members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent
        extends AndroidInjector<DriverOptionFragment> {
    interface Factory extends AndroidInjector.Factory<DriverOptionFragment> {}
}
