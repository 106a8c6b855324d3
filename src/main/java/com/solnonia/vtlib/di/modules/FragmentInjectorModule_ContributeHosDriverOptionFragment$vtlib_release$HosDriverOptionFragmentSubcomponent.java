/*
 * Lets Dagger Android inject HosDriverOptionFragment, with a nested Factory that creates the typed
 * injector for each instance handed to it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent
        extends AndroidInjector<HosDriverOptionFragment> {
    interface Factory extends AndroidInjector.Factory<HosDriverOptionFragment> {}
}
