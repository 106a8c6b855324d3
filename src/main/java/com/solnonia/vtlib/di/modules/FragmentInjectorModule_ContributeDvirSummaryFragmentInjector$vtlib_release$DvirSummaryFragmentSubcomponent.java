/*
 * Declares member injection for DvirSummaryFragment through Dagger Android, with the nested
 * Factory producing the injector for a given instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent
        extends AndroidInjector<DvirSummaryFragment> {
    interface Factory extends AndroidInjector.Factory<DvirSummaryFragment> {}
}
