/*
 * Injector interface for HosPreferenceFragment in Dagger Android; the nested Factory supplies the
 * injector that fills the instance's dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent
        extends AndroidInjector<HosPreferenceFragment> {
    interface Factory extends AndroidInjector.Factory<HosPreferenceFragment> {}
}
