/*
 * Dagger Android injector type for EditLogFragment; the nested Factory builds it so the instance's
 * injected members can be filled.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.viewlog.EditLogFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent
        extends AndroidInjector<EditLogFragment> {
    interface Factory extends AndroidInjector.Factory<EditLogFragment> {}
}
