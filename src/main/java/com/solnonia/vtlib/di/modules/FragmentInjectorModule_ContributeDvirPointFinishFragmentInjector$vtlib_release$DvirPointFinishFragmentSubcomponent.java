/*
 * Per-instance Dagger Android injector for DvirPointFinishFragment, created through the nested
 * Factory and applied to the same instance it was built from.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent
        extends AndroidInjector<DvirPointFinishFragment> {
    interface Factory extends AndroidInjector.Factory<DvirPointFinishFragment> {}
}
