/*
 * Declares the Dagger Android subcomponent for SelectDvirFormFragment, whose nested Factory builds
 * the injector that fills an instance's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent
        extends AndroidInjector<SelectDvirFormFragment> {
    interface Factory extends AndroidInjector.Factory<SelectDvirFormFragment> {}
}
