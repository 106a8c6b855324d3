/*
 * Dagger Android injector type for ViewLogFragment; the nested Factory builds it per instance for
 * filling injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent
        extends AndroidInjector<ViewLogFragment> {
    interface Factory extends AndroidInjector.Factory<ViewLogFragment> {}
}
